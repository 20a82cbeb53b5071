/*
 * Lists one voucher entry per month, each with its own color, and opens ActivityMonth for the
 * tapped entry. onInitView builds VoucherData from two parallel string-array resources, then
 * attaches an adapter whose rows are recycled through VoucherHolder. Tapping a row sends that
 * row's color and topic text to ActivityMonth, while onVoucherNew shows a VoucherNewView over the
 * root layout. Back first dismisses that view if it is showing and only otherwise finishes the
 * activity. Pull-to-refresh ends at once.
 */
package com.drarafen.app.drarafen.accounting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.VoucherBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.views.VoucherNewView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

import java.util.ArrayList;

public class ActivityVoucher extends ActivityBase {

    @BindView(R.id.voucherRoot)
    RelativeLayout voucherRoot;
    @BindView(R.id.voucherRefresh)
    MyCommonRefreshView voucherRefresh;
    @BindView(R.id.voucherList)
    ListView voucherList;

    /**
     * Filled once in onInitView; the adapter and the item click handler both index into it by
     * position.
     */
    private ArrayList<VoucherBean> VoucherData = new ArrayList<>();
    /**
     * Created in onInitView; onKeyDown still checks for null before using it.
     */
    private VoucherNewView voucherNewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        // The translucent status flag is only applied from KitKat on; older versions skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        onInitView();
    }

    private void onInitView(){

        voucherNewView = new VoucherNewView(this);
        // A null divider removes the separator lines between rows.
        voucherList.setDivider(null);

        voucherRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                voucherRefresh.refreshComplete();
            }
        });

        // The two arrays are read in parallel: color must have at least as many entries as months,
        // and each color entry must be a string Color.parseColor accepts, or building the list
        // throws.
        String[] months = getResources().getStringArray(R.array.voucher_month);
        String[] color = getResources().getStringArray(R.array.voucher_color);

        for(int i=0;i<months.length;i++) {
            // For example, months[0] pairs with color[0], giving a bean with that month text and
            // the parsed color int.
            VoucherBean bean = new VoucherBean(months[i], Color.parseColor(color[i]));
            VoucherData.add(bean);
        }

        // adapter is a field initialized at construction, so it exists before this call.
        voucherList.setAdapter(adapter);
        voucherList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title comes from the row's displayed topic text, not from VoucherData, so it
                // matches what VoucherHolder.onSetData wrote.
                TextView voucherTopic = (TextView) view.findViewById(R.id.voucherTopic);
                Intent intent = new Intent(ActivityVoucher.this,ActivityMonth.class);
                intent.putExtra("color",VoucherData.get(position).getColor());
                intent.putExtra("title",voucherTopic.getText().toString());
                startActivity(intent);
            }
        });

    }

    public void onVoucherNew(View v) {

        voucherNewView.onShowNew(voucherRoot);
    }


    /**
     * Reads VoucherData live, so the count and items follow the list as filled in onInitView.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return VoucherData.size();
        }

        @Override
        public Object getItem(int position) {
            return VoucherData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because rows have no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            VoucherHolder voucherHolder;
            // New rows are inflated and tagged with their holder; recycled rows get the holder
            // back from the tag and are cleared before being refilled.
            if(convertView == null) {
                convertView = LayoutInflater.from(ActivityVoucher.this).inflate(R.layout.item_voucher,parent,false);
                voucherHolder = new VoucherHolder(convertView);
                convertView.setTag(voucherHolder);
            }else {
                voucherHolder = (VoucherHolder) convertView.getTag();
                voucherHolder.onInitView();
            }

            voucherHolder.voucherMonth.setText(VoucherData.get(position).getMonth());
            // The topic text comes from the holder's own table, indexed by the same position as
            // VoucherData.
            voucherHolder.onSetData(position);
            // The background is set on every call, so a recycled row does not keep a previous
            // row's color.
            voucherHolder.voucherMonth.setBackgroundColor(VoucherData.get(position).getColor());

            return convertView;
        }
    };


    /**
     * Static, so it holds no reference to the activity; one is made per inflated row and stored as
     * its tag.
     */
    static class VoucherHolder {
        @BindView(R.id.voucherMonth)
        TextView voucherMonth;
        @BindView(R.id.voucherTopic)
        TextView voucherTopic;

        /**
         * Twelve fixed topic strings indexed by list position; onSetData needs a position from 0
         * to 11.
         */
        String[] month = {
                "一月的账套","二月的账套","三月的账套","四月的账套",
                "五月的账套","六月的账套","七月的账套","八月的账套",
                "九月的账套","十月的账套","十一月的账套","十二月的账套"
        };

        public VoucherHolder(View v){
            ButterKnife.bind(this,v);
        }

        /**
         * Clears both texts before reuse so a recycled row starts blank.
         */
        public void onInitView() {
            voucherMonth.setText(null);
            voucherTopic.setText(null);
        }

        public void onSetData(int position) {
            voucherTopic.setText(month[position]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            // If the new-voucher view is showing, Back closes only that view and stays on this
            // screen; Back down is consumed either way.
            if(voucherNewView != null && voucherNewView.isShowing()){
                voucherNewView.onDismissView();
            }else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
