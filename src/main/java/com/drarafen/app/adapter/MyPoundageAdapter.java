/*
 * Shows a list of PoundageBean entries in a list-type view, each row with the entry's day text.
 * getView inflates a row only when no recycled view is passed, and it keeps a DayHolder in the
 * row's tag so reused rows skip the lookup. The caller's list is kept without copying, so count
 * and items track later changes to it.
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

import com.drarafen.app.beans.PoundageBean;
import com.drarafen.app.drarafen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyPoundageAdapter extends BaseAdapter {

    private ArrayList<PoundageBean> dataList;
    private WeakReference<Context> reference;


    public MyPoundageAdapter(Context context, ArrayList<PoundageBean> list) {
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
        // Position serves as the id, so ids are not tied to entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_poundage, parent, false);
            holder = new DayHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the DayHolder stored when it was first inflated.
            holder = (DayHolder) convertView.getTag();
        }
        holder.poundageDay.setText(dataList.get(position).getDay());
        return convertView;
    }

    static class DayHolder{
        @BindView(R.id.poundageDay)
        TextView poundageDay;

        public DayHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
