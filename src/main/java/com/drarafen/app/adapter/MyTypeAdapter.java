/*
 * Shows a list of TypeBean entries in a list-type view, each row showing the entry's name. getView
 * inflates a row only when no recycled view is passed, and it keeps a TypeHolder in the row's tag
 * so reused rows skip the lookup. The caller's list is kept without copying, so count and items
 * track later changes to it.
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

import com.drarafen.app.beans.TypeBean;
import com.drarafen.app.drarafen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyTypeAdapter extends BaseAdapter {

    private ArrayList<TypeBean> dataList;
    private WeakReference<Context> reference;


    public MyTypeAdapter(Context context, ArrayList<TypeBean> list) {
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
        // Position is returned as the id, so an id names a slot, not an entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(reference.get()).inflate(R.layout.item_id_type, parent, false);
            holder = new TypeHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row brings back the TypeHolder stored when it was inflated.
            holder = (TypeHolder) convertView.getTag();
        }
        holder.idTypeName.setText(dataList.get(position).getName());
        return convertView;
    }

    static class TypeHolder{
        @BindView(R.id.idTypeName)
        TextView idTypeName;

        public TypeHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
