/*
 * Lists payment choices from PaymentBean items, each row showing an icon, a name and a check state
 * from the bean. getView inflates a row only when no recycled view comes in and keeps a CardHolder
 * in its tag. On reuse it resets the holder first, then writes the item's image, name and check.
 */
package com.drarafen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.PaymentBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.SmoothCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyPaymentAdapter extends BaseAdapter {

    private ArrayList<PaymentBean> dataList;
    /**
     * Held weakly so the adapter does not keep the context alive; it is read only when inflating a
     * new row.
     */
    private WeakReference<Context> reference;


    public MyPaymentAdapter(Context context, ArrayList<PaymentBean> list) {
        this.dataList = list;
        reference = new WeakReference<Context>(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardHolder cardHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_payment, parent, false);
            cardHolder = new CardHolder(convertView);
            convertView.setTag(cardHolder);
        } else {
            cardHolder = (CardHolder) convertView.getTag();
            cardHolder.onInitView();
        }
        cardHolder.investPayName.setText(dataList.get(position).getName());
        // The value from getRes is passed to the ImageView as a resource id.
        cardHolder.investPayImg.setImageResource(dataList.get(position).getRes());
        if (dataList.get(position).isChecked()) {
            cardHolder.investPayCheck.setChecked(true, true);
        } else {
            cardHolder.investPayCheck.setChecked(false);
        }

        return convertView;
    }

    static class CardHolder{
        @BindView(R.id.investPayImg)
        ImageView investPayImg;
        @BindView(R.id.investPayName)
        TextView investPayName;
        @BindView(R.id.investPayCheck)
        SmoothCheckBox investPayCheck;

        public CardHolder(View view) {
            ButterKnife.bind(this, view);
            // The check box ignores taps; its state comes only from the bean's flag in getView.
            investPayCheck.setClickable(false);
        }

        public void onInitView() {
            // Dropping the old drawable keeps a recycled row from showing the previous item's icon
            // until setImageResource runs.
            investPayImg.setImageDrawable(null);
            investPayName.setText(null);
            investPayCheck.setChecked(false);
        }
    }
}
