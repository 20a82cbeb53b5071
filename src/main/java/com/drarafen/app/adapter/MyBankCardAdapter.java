/*
 * Feeds a list of CardBean entries to a list-type view, one row per entry, with its name and an
 * icon loaded from its image value. getView inflates a row only when no recycled one is given, and
 * it stores a BankHolder in the row's tag so reused rows skip the view lookups. The caller's list
 * is kept, not copied, so count and items follow later changes to it.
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

import com.drarafen.app.beans.CardBean;
import com.drarafen.app.drarafen.R;

import org.xutils.x;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyBankCardAdapter extends BaseAdapter {

    private ArrayList<CardBean> dataList;
    /**
     * Held weakly so this adapter alone does not keep the context alive.
     */
    private WeakReference<Context> reference;


    public MyBankCardAdapter(Context context, ArrayList<CardBean> list) {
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
        // The position is the id, so an id follows the slot, not the entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankHolder bankHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_bank_choice, parent, false);
            bankHolder = new BankHolder(convertView);
            convertView.setTag(bankHolder);
        } else {
            bankHolder = (BankHolder) convertView.getTag();
        }
        bankHolder.bankChoiceName.setText(dataList.get(position).getName());
        x.image().bind(bankHolder.bankChoiceImg, dataList.get(position).getImage());
        return convertView;
    }

    static class BankHolder{
        @BindView(R.id.bankChoiceImg)
        ImageView bankChoiceImg;
        @BindView(R.id.bankChoiceName)
        TextView bankChoiceName;

        public BankHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
