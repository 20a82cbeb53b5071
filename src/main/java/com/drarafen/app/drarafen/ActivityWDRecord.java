/*
 * Shows a paged list of withdrawal records under a header whose totals come from intent extras.
 * Each load starts a new thread that sends the current page to the server, parses the JSON reply
 * into WithDrawBean rows and posts a result code to myHandler. The handler replaces the list for
 * page 1, appends to it for later pages, or rolls the page back on an error. Pull to refresh sets
 * page to 1, and load more raises it before starting the same runnable, so page is shared between
 * the UI and the worker. The adapter reports size, not the list length, so new rows appear only
 * after the handler updates size.
 */
package com.drarafen.app.drarafen;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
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

import com.drarafen.app.beans.WithDrawBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.RoundImageView;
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

public class ActivityWDRecord extends ActivityBase {

    /**
     * Backing rows for the adapter; getView reads them by position, up to size.
     */
    private ArrayList<WithDrawBean> WithDrawList = new ArrayList<>();

    @BindView(R.id.wdRefresh)
    MyCommonRefreshView wdRefresh;
    @BindView(R.id.withdrawList)
    ListView withdrawList;
    @BindView(R.id.wdNone)
    TextView wdNone;

    /**
     * Row count the adapter reports. It is set only in the handler, right after the list changes,
     * so getView never asks for a position past the end of the list.
     */
    private int size = 0;
    /**
     * Page number sent with each request, starting at 1. Page 1 replaces the list; any higher page
     * appends to it.
     */
    private int page = 1;
    /**
     * True when the last load more added rows; it tells loadMoreComplete whether more may follow.
     */
    private boolean hasMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdrecord);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        withdrawList.setDivider(null);
        // The header is added here, before the handler first calls setAdapter, and the header
        // texts come straight from the recordAll, recordBalance and recordAsset extras.
        View recordHeader = LayoutInflater.from(this).inflate(R.layout.record_header, null);
        ((TextView)recordHeader.findViewById(R.id.recordAll)).setText(getIntent().getStringExtra("recordAll"));
        ((TextView)recordHeader.findViewById(R.id.recordBalance)).setText(RMB + getIntent().getStringExtra("recordBalance"));
        ((TextView)recordHeader.findViewById(R.id.recordAssest)).setText(RMB + getIntent().getStringExtra("recordAsset"));
        withdrawList.addHeaderView(recordHeader);
        onSetListener();
        // Without a network only a prompt is shown, and no thread is started.
        if (Manipulate.checkNetworkAvailable()) {
            onShowLoading(false);
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    private void onSetListener() {
        wdRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                if (Manipulate.checkNetworkAvailable()) {
                    // Resetting page to 1 makes onInitRecordList post INIT_SUCCESS, so the
                    // refreshed result replaces the list instead of being appended.
                    page = 1;
                    wdNone.setVisibility(View.GONE);
                    new Thread(runnable).start();
                } else {
                    // Ends the refresh animation at once, since no request will finish it.
                    wdRefresh.refreshComplete();
                }
            }
        });

        wdRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (Manipulate.checkNetworkAvailable()) {
                    // Page is raised before the thread reads it. If the request fails, the
                    // INIT_ERROR branch lowers it back.
                    page++;
                    new Thread(runnable).start();
                } else {
                    wdRefresh.loadMoreComplete(hasMoreData);
                }
            }
        });
    }
    //在子线程中加载提现记录
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityWDRecord.this != null) {
                // quitSafely is called before loop, so loop finds the queue already quitting and
                // returns at once, and the thread can end after the one load.
                Looper.prepare();
                onInitRecordList();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    //在主线程中处理加载结果
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message message) {
            if (ActivityWDRecord.this != null) {
                // hideLoading runs for every result code, whether the load worked or failed.
                hideLoading();
                switch (message.what) {
                    case Code.INIT_SUCCESS:
                        WithDrawList.clear();
                        WithDrawList.addAll((ArrayList<WithDrawBean>) message.obj);
                        size = WithDrawList.size();
                        // The adapter is set again on each first page load, which makes the list
                        // rebuild from the new size.
                        withdrawList.setAdapter(adapter);
                        if (size == 0) {
                            wdNone.setVisibility(View.VISIBLE);
                            wdNone.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                        }
                        wdRefresh.refreshComplete();
                        // Load more is offered only when the first page held at least 10 rows,
                        // e.g. 7 rows leave it off, 10 turn it on.
                        wdRefresh.setLoadMoreEnable(size < 10 ? false:true);
                        // Drops any queued message with the same code, so an older duplicate
                        // result does not run again.
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR:
                        wdRefresh.refreshComplete();
                        // A failed first page only ends the refresh and shows the prompt; the rows
                        // already shown stay in place.
                        if (page > 1) { //加载更多失败：退回页码，结束加载
                            page--;
                            wdRefresh.loadMoreComplete(hasMoreData);
                        }
                        onShowPrompt(R.string.loading_error,true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.LOAD_MORE:
                        WithDrawList.addAll((ArrayList<WithDrawBean>) message.obj);
                        // Compares the old size with the new list length before size is updated:
                        // 10 rows plus 10 new gives 20 > 10, so true; an empty batch leaves 10 >=
                        // 10, so false. Swapping these two lines would always give false.
                        hasMoreData = size >= WithDrawList.size() ? false:true;
                        size = WithDrawList.size();
                        wdRefresh.loadMoreComplete(hasMoreData);
                        // Runs after size is updated, so getCount already returns the new count
                        // when the list redraws.
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.LOAD_MORE);
                        break;
                }
            }
        }
    };

    /**
     * Row count comes from size, and getItem returns null, so rows are read only inside getView.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            getItemViewType(i);

            WithDrawHolder withDrawHolder;
            // A new row view gets a holder stored in its tag; a recycled view reuses that holder,
            // so the views are bound only once per row view.
            if (view == null) {
                view = LayoutInflater.from(ActivityWDRecord.this).inflate(R.layout.item_withdraw, viewGroup, false);
                withDrawHolder = new WithDrawHolder(view);
                view.setTag(withDrawHolder);
            } else {
                withDrawHolder = (WithDrawHolder) view.getTag();
            }
            withDrawHolder.wdBankName.setText(WithDrawList.get(i).getBank_name());
            withDrawHolder.wdStatus.setText(WithDrawList.get(i).getStatus());
            withDrawHolder.wdbakCode.setText(WithDrawList.get(i).getBank_card());
            withDrawHolder.wdNumber.setText(WithDrawList.get(i).getTotal());
            withDrawHolder.wdDate.setText(WithDrawList.get(i).getDate());
            // Loads the bank logo from its URL into the round image through the xUtils image
            // loader, using the inherited normalOption settings.
            x.image().bind(withDrawHolder.wdBankImg,WithDrawList.get(i).getBank_image(), normalOption);
            return view;
        }
    };

    /**
     * Runs on the worker thread. The stored token is base64 decoded before sending, and the
     * language falls back to zh_cn. The message code depends on page as read here: 1 gives
     * INIT_SUCCESS, anything higher gives LOAD_MORE.
     */
    private void onInitRecordList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "deposit_lists");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("page",String.valueOf(page));
        params.put("language", Language.getString("req_language", "zh_cn"));
        String result = Manipulate.onNetRequest(params);
        JSONObject info;
        if (result != null) {
            try {
                info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    ArrayList<WithDrawBean> rows = new ArrayList<>();
                    if (page == 1) {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                    } else {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.LOAD_MORE, rows).sendToTarget();
                    }
                } else {
                    // A null reply, a success flag of false and a JSON parse error all end in
                    // INIT_ERROR, so the UI handles them the same way.
                    myHandler.sendEmptyMessage(Code.INIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
        }
    }

    /**
     * Turns each entry of the data array into a bean. Any missing key throws a JSONException, so
     * the whole page is dropped as an error, not loaded in part.
     */
    private void onDataDeal(JSONObject info, ArrayList<WithDrawBean> rows) throws JSONException {
        JSONArray records = info.getJSONArray("data");
        int pLength = records.length();
        for (int j = 0; j < pLength; j++) {
            JSONObject item = records.getJSONObject(j);
            String bank_card = item.getString("bank_card");
            // Cards longer than 5 characters keep only their last 4, e.g. 6222021234567890 becomes
            // **** **** **** 7890. Cards of 5 characters or fewer are shown unchanged.
            if(bank_card.length() > 5){
                bank_card = "**** **** **** "+bank_card.substring(bank_card.length() - 4,bank_card.length());
            }
            WithDrawBean bean = new WithDrawBean(item.getString("date"),
                                                 Manipulate.onFormatFareWithRMB(item.getString("total")),
                                                 item.getString("status"),
                                                 item.getString("bank_image"),
                                                 item.getString("bank_name"),
                                                 bank_card);
            rows.add(bean);
        }
    }
    /**
     * 重写该方法,来监听用户点击手机返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity on key down and returns true, so the base class never sees
        // that key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WithDrawList.clear();
        myHandler.removeCallbacks(runnable);
        // A null token removes every queued callback and message, so no queued result is applied
        // after the activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Row holder kept in each row view's tag; its constructor binds the six fields through the
     * generated view binding.
     */
    static class WithDrawHolder {

        @BindView(R.id.wdBankImg)
        RoundImageView wdBankImg;
        @BindView(R.id.wdBankName)
        TextView wdBankName;
        @BindView(R.id.wdStatus)
        TextView wdStatus;
        @BindView(R.id.wdbakCode)
        TextView wdbakCode;
        @BindView(R.id.wdNumber)
        TextView wdNumber;
        @BindView(R.id.wdDate)
        TextView wdDate;

        public WithDrawHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
