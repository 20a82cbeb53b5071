/*
 * Shows the signed-in customer's investment orders under a header of asset totals taken from the
 * starting Intent, with pull-to-refresh, paging and a reload when the refresh broadcast arrives.
 * Each fetch starts a new thread running runnable, which calls onInitInvestList to request the
 * current page. That method turns the JSON "data" array into InvestBean rows and posts them to
 * myHandler: INIT_SUCCESS for page 1, LOAD_MORE for later pages, or INIT_ERROR on any failure. The
 * handler replaces or extends InvestLists and updates size, the row count the adapter reports.
 * page, size and hasMoreData are shared by the listeners, the handler and the adapter.
 */
package com.drarafen.app.drarafen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.InvestBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;
import com.drarafen.app.views.refresh.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 资产信息 - 投资类活动列表页面
 */
public class ActivityMyinvest extends ActivityBase{
    @BindView(R.id.myInvestRefresh) MyCommonRefreshView myInvestRefresh;
    @BindView(R.id.myInvestNone) TextView myInvestNone;
    @BindView(R.id.myInvestList) ListView myInvestList;
    /**
     * Prefix and suffix text placed around each row's remaining-day value in getView.
     */
    private String remain, days;
    /**
     * Rows the adapter reads; cleared and refilled on INIT_SUCCESS, appended to on LOAD_MORE, and
     * cleared in onDestroy.
     */
    private ArrayList<InvestBean> InvestLists = new ArrayList<>();
    /**
     * True when the last load-more added at least one row; passed to loadMoreComplete, and left
     * unchanged when a load-more fails or there is no network.
     */
    private boolean hasMoreData = false;
    /**
     * size changes only in myHandler, so rows reach the list only after the handler copies them;
     * page is the 1-based page the next fetch requests; position holds the value from the last
     * refresh broadcast.
     */
    private int size = 0, page = 1, position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvest);

        // Paired with removeActivity in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this); //设定状态栏颜色
        // Runs after setContentView so the bound ids exist in the inflated layout.
        ButterKnife.bind(this);

        onInitView();
    }

    private void onInitView() {
        remain = getResources().getString(R.string.journal_date_remain);
        days = getResources().getString(R.string.journal_date_day);

        //列表头部显示资产汇总
        @SuppressLint("InflateParams") View recordHeader = LayoutInflater.from(this).inflate(R.layout.record_header, null);
        ((TextView) recordHeader.findViewById(R.id.recordAll)).setText(getIntent().getStringExtra("recordAll"));
        ((TextView) recordHeader.findViewById(R.id.recordBalance)).setText(RMB + getIntent().getStringExtra("recordBalance"));
        ((TextView) recordHeader.findViewById(R.id.recordAssest)).setText(RMB + getIntent().getStringExtra("recordAsset"));
        myInvestList.setDivider(null);
        // The header is added here, before the handler first calls setAdapter.
        myInvestList.addHeaderView(recordHeader);

        onSetListener();
        onInitData();
    }

    private void onSetListener(){
        //注册刷新广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(investListRefreshAction);
        // Must stay paired with unregisterReceiver in onDestroy, which unregisters this same
        // receiver.
        registerReceiver(refreshReceiver, intentFilter);

        myInvestRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override public void onRefreshBegin(MyRefreshLayout frame) {
                // Without a network, refreshComplete just ends the pull indicator and nothing is
                // fetched.
                if (Manipulate.checkNetworkAvailable()) {
                    // Resetting to page 1 makes the result come back as INIT_SUCCESS, so the list
                    // is replaced rather than extended.
                    page = 1;
                    myInvestNone.setVisibility(View.GONE);
                    new Thread(runnable).start();
                } else
                    myInvestRefresh.refreshComplete();
            }
        });
        myInvestRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override public void loadMore() {
                if (Manipulate.checkNetworkAvailable()) {
                    // page is raised before the fetch; INIT_ERROR lowers it again so the same page
                    // is requested on the next attempt.
                    page++;
                    new Thread(runnable).start();
                } else
                    myInvestRefresh.loadMoreComplete(hasMoreData);
            }
        });
    }

    private void onInitData() {
        if (Manipulate.checkNetworkAvailable()) {
            // The loading view shown here is hidden by hideLoading at the start of every message
            // the handler processes.
            onShowLoading(false);
            new Thread(runnable).start();
        } else
            onShowPrompt(R.string.no_network, true);
    }

    private void onInitInvestList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "order_lists");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("page", String.valueOf(page));
        params.put("language", Language.getString("req_language", "zh_cn"));
        // A null result, a false "success" flag and a JSONException each lead to INIT_ERROR.
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    ArrayList<InvestBean> rows = new ArrayList<>();
                    // Both branches parse rows the same way; only the message code differs, and
                    // the handler uses it to decide whether to replace or append.
                    if (page == 1) {
                        onDataDeal(info, rows); //刷新数据处理
                        myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                    } else {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.LOAD_MORE, rows).sendToTarget();
                    }
                } else myHandler.sendEmptyMessage(Code.INIT_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else myHandler.sendEmptyMessage(Code.INIT_ERROR);
    }

    private void onDataDeal(JSONObject info, ArrayList<InvestBean> rows) throws JSONException {
        JSONArray orders = info.getJSONArray("data");
        for (int j = 0, pLength = orders.length(); j < pLength; j++) {
            JSONObject item = orders.getJSONObject(j);
            String status_color = item.getJSONObject("status_color").getString("color");
            // Only 7-character values such as "#RRGGBB" are kept; anything else falls back to
            // "#111111", because getView passes this string to Color.parseColor.
            if(TextUtils.isEmpty(status_color) || status_color.length() != 7)
                status_color = "#111111";
            InvestBean bean = new InvestBean(item.getString("order_id"), item.getString("order_code"),
                    item.getString("name"), item.getString("rate") + "%",
                    Manipulate.onFormatFareWithRMB(item.getString("total")), item.getString("start_date"),
                    item.getString("status"), status_color, item.getString("remain_day"));
            rows.add(bean);
        }
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override public void run() {
            if (ActivityMyinvest.this != null) {
                // The thread gets its own Looper. quitSafely before loop makes loop return once
                // already-queued messages are handled, so the thread ends after the single
                // request.
                Looper.prepare();
                onInitInvestList();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    private MyHandler myHandler = new MyHandler(this) {
        @Override public void handleMessage(Message msg) {
            if (ActivityMyinvest.this != null) {
                hideLoading();
                switch (msg.what) {
                    case Code.INIT_SUCCESS:
                        // Replaces the whole list and sets the adapter again, so a refresh always
                        // starts from the first page's rows.
                        InvestLists.clear();
                        InvestLists.addAll((ArrayList<InvestBean>) msg.obj);
                        size = InvestLists.size();
                        myInvestList.setAdapter(adapter);
                        if (size == 0) {
                            myInvestNone.setVisibility(View.VISIBLE);
                            myInvestNone.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                        }
                        myInvestRefresh.refreshComplete();
                        // Load-more is enabled only when the first page returned at least 10 rows;
                        // for example, 7 rows leaves it off.
                        myInvestRefresh.setLoadMoreEnable(size >= 10);
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR:
                        myInvestRefresh.refreshComplete();
                        // Only a failed load-more rolls back page; for example, if page 3 fails,
                        // page returns to 2 and the next loadMore requests 3 again.
                        if (page > 1) { //加载更多失败：退回页码，结束加载
                            page--;
                            myInvestRefresh.loadMoreComplete(hasMoreData);
                        }
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.LOAD_MORE:
                        InvestLists.addAll((ArrayList<InvestBean>) msg.obj);
                        // Compares the old size with the new count. For example, 10 rows plus 10
                        // new ones gives 10 < 20, so true; a page with 0 rows gives 10 < 10, so
                        // false, and loading stops.
                        hasMoreData = (size < InvestLists.size());
                        size = InvestLists.size();
                        myInvestRefresh.loadMoreComplete(hasMoreData);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.LOAD_MORE);
                        break;
                }
            }
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {

        // Returns size rather than InvestLists.size(), so the list only grows when the handler
        // updates size.
        @Override public int getCount() {return size;}
        @Override public Object getItem(int position) {return InvestLists.get(position);}
        @Override public long getItemId(int position) {return position;}
        @Override public View getView(final int position, View convertView, ViewGroup parent) {

            InvestHolder investHolder;
            // A new row is inflated only when there is no view to recycle; recycled rows reuse the
            // InvestHolder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityMyinvest.this).inflate(R.layout.item_myinvest, parent, false);
                investHolder = new InvestHolder(convertView);
                convertView.setTag(investHolder);
            } else
                investHolder = (InvestHolder) convertView.getTag();

            investHolder.myInvestNum.setText(InvestLists.get(position).getOrder_code());
            investHolder.myInvestPosi.setText(InvestLists.get(position).getStatus());
            // Relies on the colour string checked in onDataDeal.
            investHolder.myInvestPosi.setTextColor(Color.parseColor(InvestLists.get(position).getColor()));
            investHolder.myInvestName.setText(InvestLists.get(position).getName());
            investHolder.myInvestRate.setText(InvestLists.get(position).getRate());
            investHolder.myInvestDate.setText(InvestLists.get(position).getStart_date());
            investHolder.myInvestPrice.setText(InvestLists.get(position).getTotal());
            // Builds the remaining-days label as remain + value + days, using the strings loaded
            // in onInitView.
            investHolder.myInvestRemain.setText(remain + InvestLists.get(position).getRemain() + days);

            // The listener is replaced on every bind, so a recycled row opens the order it
            // currently shows; ActivityAim receives its orderId and adapter position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(ActivityMyinvest.this, ActivityAim.class);
                    intent.putExtra("orderId", InvestLists.get(position).getOrder_id());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // Stores the broadcast's position (0 if absent), resets page to 1 and reloads through
            // onInitData, which shows the loading view again.
            if(intent.getAction().equals(investListRefreshAction)){
                position = intent.getIntExtra("position", 0);
                page = 1;
                onInitData();
            }
        }
    };

    //响应返回键
    @Override public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean flat;
        // Back is handled only on ACTION_DOWN; every other key or action goes to the superclass.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            flat = true;
        } else flat = super.onKeyDown(keyCode, keyEvent);
        return flat;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        InvestLists.clear();
        myHandler.removeCallbacks(runnable);
        // Drops pending messages so the handler does not update views after destroy.
        myHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(refreshReceiver);
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Holds one row's seven TextViews, bound by ButterKnife in the constructor and kept in the
     * row's tag.
     */
    static class InvestHolder {
        @BindView(R.id.myInvestNum) TextView myInvestNum;
        @BindView(R.id.myInvestPosi) TextView myInvestPosi;
        @BindView(R.id.myInvestName) TextView myInvestName;
        @BindView(R.id.myInvestRate) TextView myInvestRate;
        @BindView(R.id.myInvestDate) TextView myInvestDate;
        @BindView(R.id.myInvestPrice) TextView myInvestPrice;
        @BindView(R.id.myInvestRemain) TextView myInvestRemain;
        public InvestHolder(View view) {ButterKnife.bind(this, view);}

        public void initView() {
            myInvestNum.setText(null);
            myInvestPosi.setText(null);
            myInvestName.setText(null);
            myInvestRate.setText(null);
            myInvestDate.setText(null);
            myInvestPrice.setText(null);
            myInvestRemain.setText(null);
        }
    }
}
