/*
 * Lists cashier entries from CashBean items, showing each one's name and a checked state taken
 * from the bean. getView inflates a row only when none is recycled and keeps a CashHolder in the
 * view's tag. On reuse it first resets the holder before writing the new item's values.
 */
package com.drarafen.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.CashBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.SmoothCheckBox;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCasherAdapter extends BaseAdapter{

    private ArrayList<CashBean> dataList;
    private WeakReference<Context> reference;


    public MyCasherAdapter(Context context, ArrayList<CashBean> list) {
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
        // Row ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashHolder cashHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_casher, parent, false);
            cashHolder = new CashHolder(convertView);
            convertView.setTag(cashHolder);
        } else {
            cashHolder = (CashHolder) convertView.getTag();
            // Clears the text and check state left over from the row this view showed before.
            cashHolder.onInitView();
        }
        cashHolder.cashierName.setText(dataList.get(position).getName());
        // Only the checked state uses the two-argument setChecked; the unchecked case uses the
        // one-argument form.
        if (dataList.get(position).isChecked()) {
            cashHolder.cashierChecked.setChecked(true, true);
        } else {
            cashHolder.cashierChecked.setChecked(false);
        }

        return convertView;
    }

    static class CashHolder{

        @BindView(R.id.cashierName)
        TextView cashierName;
        @BindView(R.id.cashierChecked)
        SmoothCheckBox cashierChecked;

        public CashHolder(View view) {
            ButterKnife.bind(this, view);
            cashierChecked.setVisibility(View.VISIBLE);
            // The box does not take taps itself, so its state changes only through getView, from
            // the bean's flag.
            cashierChecked.setClickable(false);
        }

        public void onInitView() {
            cashierName.setText(null);
            cashierChecked.setChecked(false);
        }
    }
}
