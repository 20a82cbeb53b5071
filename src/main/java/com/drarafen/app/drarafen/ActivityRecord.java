/*
 * Shows a paged list of money records: balance changes for the signed-in user, or the investments
 * in one product when the isInvest extra is set. A worker thread builds request parameters, calls
 * Manipulate.onNetRequest, parses the JSON "data" array into RecordBean rows and posts them to
 * myHandler, which replaces the list for page 1 or appends later pages. Pull-to-refresh resets
 * page to 1 and load-more raises it; both start the same runnable, and a failed later page rolls
 * page back.
 */
package com.drarafen.app.drarafen;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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

import com.drarafen.app.beans.RecordBean;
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
 * Function : 资金、投资记录列表
 */

public class ActivityRecord extends ActivityBase {
    @BindView(R.id.recordRefresh)
    MyCommonRefreshView recordRefresh;
    @BindView(R.id.recordList)
    ListView recordList;
    @BindView(R.id.recordTitle)
    TextView recordTitle;
    @BindView(R.id.recordNone)
    TextView recordNone;

    /**
     * The adapter's backing list; only myHandler and onDestroy change it, while worker threads
     * fill separate lists.
     */
    private ArrayList<RecordBean> recordLists = new ArrayList<>();
    /**
     * reqAction picks the server action from isInvest; product_id is set only in invest mode.
     */
    private String product_id, reqAction;
    private int colorGreen, colorText, colorWarming;

    /**
     * hasMoreData is true only when the last load-more grew the list, and it is passed back to the
     * footer when load-more ends offline or on error.
     */
    private boolean isInvest, hasMoreData = false;
    /**
     * size is the row count after the last successful load and is used to see whether load-more
     * added rows; page is the page number sent with the next request, starting at 1.
     */
    private int size = 0, page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        isInvest = getIntent().getBooleanExtra("isInvest", false);

        reqAction = isInvest ? "investment_record" : "balance_list";
        colorGreen = ContextCompat.getColor(this, R.color.colorGreen);
        colorWarming = ContextCompat.getColor(this, R.color.colorWarming);
        colorText = ContextCompat.getColor(this, R.color.colorText);

        // Balance mode only: a header with the totals from the extras sits above the rows, amounts
        // prefixed with RMB; invest mode needs the productId extra instead.
        if (!isInvest) {
            View recordHeader = LayoutInflater.from(this).inflate(R.layout.record_header, null);
            ((TextView) recordHeader.findViewById(R.id.recordAll)).setText(getIntent().getStringExtra("recordAll"));
            ((TextView) recordHeader.findViewById(R.id.recordBalance)).setText(RMB + getIntent().getStringExtra("recordBalance"));
            ((TextView) recordHeader.findViewById(R.id.recordAssest)).setText(RMB + getIntent().getStringExtra("recordAsset"));
            recordList.addHeaderView(recordHeader);
        } else
            product_id = getIntent().getStringExtra("productId");
        recordList.setDivider(null);
        recordTitle.setText(isInvest ? R.string.record_invest : R.string.capital_record);

        onSetListener();
        // Without a network the first load is skipped and only a prompt is shown.
        if (Manipulate.checkNetworkAvailable()) {
            onShowLoading(false);
            new Thread(runnable).start();
        } else
            onShowPrompt(R.string.no_network, true);
    }

    private void onSetListener() {
        recordRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                // Refresh restarts from page 1 and hides the empty notice; offline it only closes
                // the refresh header.
                if (Manipulate.checkNetworkAvailable()) {
                    page = 1;
                    recordNone.setVisibility(View.GONE);
                    new Thread(runnable).start();
                } else
                    recordRefresh.refreshComplete();
            }
        });
        recordRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                if (Manipulate.checkNetworkAvailable()) {
                    // page is raised before the request so onInitRecordList asks for the next
                    // page; offline the footer closes with the previous hasMoreData.
                    page++;
                    new Thread(runnable).start();
                } else
                    recordRefresh.loadMoreComplete(hasMoreData);
            }
        });
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityRecord.this != null) {
                // quitSafely comes before loop, so loop returns once queued messages are handled
                // and each start of this runnable runs one request on its own thread.
                Looper.prepare();
                onInitRecordList();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Balance requests send the stored customer_id and the BASE64-decoded token; invest requests
     * send only product_id. A null response, success false and bad JSON each post INIT_ERROR.
     */
    private void onInitRecordList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", reqAction);
        if (!isInvest) {
            params.put("customer_id", userInfo.getString("customer_id", ""));
            params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        } else
            params.put("product_id", product_id);
        params.put("page", String.valueOf(page));
        // Falls back to "zh_cn" when no language was stored.
        params.put("language", Language.getString("req_language", "zh_cn"));
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    ArrayList<RecordBean> rows = new ArrayList<>();
                    // Page 1 is posted as INIT_SUCCESS so the handler replaces the list; later
                    // pages go as LOAD_MORE and are appended.
                    if (page == 1) {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                    } else {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.LOAD_MORE, rows).sendToTarget();
                    }
                } else
                    myHandler.sendEmptyMessage(Code.INIT_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
    }

    /**
     * Invest rows get type 0, since their JSON carries no type, and the adapter draws them in
     * colorText; balance rows take their "type" field. A missing field throws JSONException, which
     * discards the whole page.
     */
    private void onDataDeal(JSONObject info, ArrayList<RecordBean> rows) throws JSONException {
        JSONArray records = info.getJSONArray("data");
        int pLength = records.length();
        for (int j = 0; j < pLength; j++) {
            JSONObject item = records.getJSONObject(j);
            if (isInvest) {
                RecordBean bean = new RecordBean(item.getString("name"), Manipulate.onFormatFareWithRMB(item.getString("total")), 0, item.getString("date"));
                rows.add(bean);
            } else {
                RecordBean bean = new RecordBean(item.getString("text"), Manipulate.onFormatFareWithRMB(item.getString("total")), item.getInt("type"), item.getString("date"));
                rows.add(bean);
            }
        }
    }

    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityRecord.this != null) {
                // Every result hides the loading indicator first; each case then drops further
                // queued messages with the same code.
                hideLoading();
                switch (msg.what) {
                    case Code.INIT_SUCCESS:
                        recordLists.clear();
                        recordLists.addAll((ArrayList<RecordBean>) msg.obj);
                        size = recordLists.size();
                        recordList.setAdapter(adapter);
                        if (size == 0) {
                            recordNone.setVisibility(View.VISIBLE);
                            recordNone.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                        }
                        recordRefresh.refreshComplete();
                        // Load-more is offered only when the first page has at least 10 rows: 7
                        // rows disable it, 10 enable it.
                        recordRefresh.setLoadMoreEnable(size >= 10);
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR:
                        onShowPrompt(R.string.loading_error, true);
                        recordRefresh.refreshComplete();
                        if (page > 1) { //加载更多失败：退回页码，结束加载
                            page--;
                            recordRefresh.loadMoreComplete(hasMoreData);
                        }
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.LOAD_MORE:
                        recordLists.addAll((ArrayList<RecordBean>) msg.obj);
                        // For example, with 10 rows shown, a page of 10 gives 20 > 10, so more may
                        // follow; an empty page leaves 10 and passes false to loadMoreComplete.
                        hasMoreData = recordLists.size() > size;
                        size = recordLists.size();
                        recordRefresh.loadMoreComplete(hasMoreData);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.LOAD_MORE);
                        break;
                }
            }
        }
    };

    /**
     * Rows map one to one onto recordLists and getItemId is the position; the balance header
     * belongs to the ListView and is not counted here.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return recordLists.size();
        }

        @Override
        public Object getItem(int position) {
            return recordLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordHolder recordHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityRecord.this).inflate(R.layout.item_record, parent, false);
                recordHolder = new RecordHolder(convertView);
                convertView.setTag(recordHolder);
            } else {
                recordHolder = (RecordHolder) convertView.getTag();
                // A recycled row is cleared first so no text or color from an earlier row remains.
                recordHolder.initView();
            }
            recordHolder.recordTotal.setText(Manipulate.onFormatFare(recordLists.get(position).getTotal()));
            recordHolder.recordText.setText(recordLists.get(position).getText());
            int type = recordLists.get(position).getType();
            // Only types 1 and 2 get a highlight color, so invest rows, built with type 0, stay in
            // colorText.
            recordHolder.recordTotal.setTextColor(type == 1 ? colorGreen : (type == 2 ? colorWarming : colorText));
            recordHolder.recordDate.setText(recordLists.get(position).getDate());
            return convertView;
        }
    };

    /**
     * Holds the three text views of one row; they are found once per inflated row and kept as the
     * row's tag.
     */
    static class RecordHolder {
        @BindView(R.id.recordTotal)
        TextView recordTotal;
        @BindView(R.id.recordText)
        TextView recordText;
        @BindView(R.id.recordDate)
        TextView recordDate;

        public RecordHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Blanks the texts and restores the default text color, read through the application
         * context because the holder is static.
         */
        public void initView() {
            recordTotal.setText(null);
            recordTotal.setTextColor(ContextCompat.getColor(x.app(), R.color.colorText));
            recordText.setText(null);
            recordDate.setText(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key finishes on key down; any other key gets the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recordLists.clear();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
