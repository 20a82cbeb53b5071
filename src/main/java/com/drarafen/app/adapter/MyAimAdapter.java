/*
 * Feeds a list view with income rows, each a map read for its "date" and "value" strings. getView
 * inflates a row only when no recycled view is passed in and stores a holder in the view's tag. It
 * later reuses that holder to set both texts, so each row looks up its TextViews only once.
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

import com.drarafen.app.drarafen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class MyAimAdapter extends BaseAdapter {

    private ArrayList<Map<String,String>> incomeList;
    /**
     * Held weakly so the adapter does not keep the context alive; it is read only when a new row
     * is inflated.
     */
    private WeakReference<Context> reference;


    public MyAimAdapter(Context context, ArrayList<Map<String, String>> incomeList) {
        this.incomeList = incomeList;
        reference = new WeakReference<Context>(context);
    }

    @Override
    public int getCount() {
        return incomeList.size();
    }

    @Override
    public Object getItem(int position) {
        return incomeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeHolder incomeHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_income, parent, false);
            incomeHolder = new IncomeHolder(convertView);
            convertView.setTag(incomeHolder);
        } else {
            incomeHolder = (IncomeHolder) convertView.getTag();
        }
        // A map without the "date" or "value" key gives null, which the TextView shows as empty
        // text.
        incomeHolder.incomeDate.setText(incomeList.get(position).get("date"));
        incomeHolder.incomeIncome.setText(incomeList.get(position).get("value"));
        return convertView;
    }

    static class IncomeHolder{

        @BindView(R.id.incomeDate)
        TextView incomeDate;
        @BindView(R.id.incomeIncome)
        TextView incomeIncome;

        public IncomeHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
