/*
 * Shows a paged, pull-to-refresh list of either system notices or the user's own messages, chosen
 * by the isNotice intent extra. Each load runs onInitNoticeList on a new thread. That method
 * requests the current page, parses its data array into NoticeBean rows and posts them to
 * myHandler as INIT_SUCCESS for page 1, LOAD_MORE for later pages, or INIT_ERROR on failure. The
 * handler replaces or appends to noticeLists, updates size (which the adapter reports as its
 * count) and ends the refresh or load-more state; page, size and HasMoreData are shared by the
 * listeners, the worker and the handler. Tapping a row opens ActivityWeb at a URL built from that
 * row's notice id.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.NoticeBean;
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

public class ActivityNotice extends ActivityBase {

    /**
     * Caches one row's two TextViews; getView creates it once per inflated row and keeps it in the
     * row's tag for reuse.
     */
    static class NoriceHolder {

        @BindView(R.id.noticeDate)
        TextView noticeDate;

        @BindView(R.id.noticeName)
        TextView noticeName;

        public NoriceHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @BindView(R.id.noticeRefresh)
    MyCommonRefreshView noticeRefresh;

    @BindView(R.id.noticeList)
    ListView noticeList;

    @BindView(R.id.noticeLoad)
    ProgressBar noticeLoad;

    @BindView(R.id.noticeTitle)
    TextView noticeTitle;

    @BindView(R.id.noticeNone)
    TextView noticeNone;

    /**
     * Rows currently shown; replaced by a page-1 result and appended to by later pages.
     */
    private ArrayList<NoticeBean> noticeLists = new ArrayList<>();

    /**
     * Chooses between system notices and the user's messages; set once from the intent and used
     * for the title, the request action and the row URL.
     */
    private boolean isNotice;

    /**
     * Recomputed on each load-more result and passed to loadMoreComplete, also when a load-more
     * fails or finds no network.
     */
    private boolean HasMoreData = false;
    private int size = 0;
    /**
     * Page the worker requests next; 1 means a full refresh, anything higher means load-more.
     */
    private int page = 1;

    /**
     * Started on a fresh Thread for each load, so the network request never runs on the thread
     * that triggered it.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityNotice.this != null) {
                Looper.prepare();
                onInitNoticeList();
                // Quitting before loop() makes loop() return straight away, so run() ends instead
                // of waiting on the queue.
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Receives the worker's results; every change to noticeLists, size and the views happens here.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityNotice.this != null) {
                noticeLoad.setVisibility(View.GONE);
                switch (msg.what) {
                    case Code.INIT_SUCCESS://获取消息成功
                        noticeLists.clear();
                        noticeLists.addAll((ArrayList<NoticeBean>) msg.obj);
                        size = noticeLists.size();
                        adapter.notifyDataSetChanged();
                        if (size == 0) {
                            noticeNone.setVisibility(View.VISIBLE);
                            noticeNone.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                        }
                        noticeRefresh.refreshComplete();
                        // Load-more is offered only after a full first page: 7 rows disables it,
                        // 10 or more enables it.
                        noticeRefresh.setLoadMoreEnable(size < 10 ? false : true);
                        // Removes any other queued INIT_SUCCESS, so a result still waiting in the
                        // queue is not applied on top of this one.
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR: //刷新过程中出现错误
                        noticeRefresh.refreshComplete();
                        // A failed load-more at page 3 resets page to 2, so the next attempt asks
                        // for page 3 again.
                        if (page > 1) { //加载更多失败：退回页码，结束加载
                            page--;
                            noticeRefresh.loadMoreComplete(HasMoreData);
                        }
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.LOAD_MORE://加载更多成功
                        noticeLists.addAll((ArrayList<NoticeBean>) msg.obj);
                        // Compares the old count with the new one: 10 rows plus 10 more gives
                        // true, while 10 plus an empty page gives false.
                        HasMoreData = size < noticeLists.size() ? true : false;
                        size = noticeLists.size();
                        noticeRefresh.loadMoreComplete(HasMoreData);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.LOAD_MORE);
                        break;
                }
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Uses size rather than noticeLists.size(), so the list reports only rows the handler
            // has counted.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return noticeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            NoriceHolder noticHolder;
            // A new row view gets a holder stored in its tag; a recycled view reuses its holder,
            // so only the texts change per position.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityNotice.this).inflate(R.layout.item_notice, parent, false);
                noticHolder = new NoriceHolder(convertView);
                convertView.setTag(noticHolder);
            } else
                noticHolder = (NoriceHolder) convertView.getTag();
            noticHolder.noticeDate.setText(noticeLists.get(position).getNoticeDate());
            noticHolder.noticeName.setText(noticeLists.get(position).getNoticeName());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        isNotice = intent.getBooleanExtra("isNotice", true);
        noticeTitle.setText(isNotice ? R.string.system_news : R.string.my_message);

        noticeList.setAdapter(adapter);
        noticeList.setDivider(null);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent intent = new Intent(ActivityNotice.this, ActivityWeb.class);
                intent.putExtra("showWhat", 3);
                // The URL is the current mode's prefix constant followed by the tapped row's
                // notice id.
                intent.putExtra("intoUrl", (isNotice ? SYSTEMNOTICE : MYMESSAGE) + noticeLists.get(position).getNoticeId());
                intent.putExtra("Title", noticeTitle.getText().toString());
                startActivity(intent);
            }
        });
        // Without network the first load never starts and only a prompt is shown; a later
        // pull-to-refresh can retry.
        if (Manipulate.checkNetworkAvailable()) {
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.no_network, true);
        }
        onSetListener();
    }

    private void onSetListener() {
        noticeRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                if (Manipulate.checkNetworkAvailable()) {
                    // Resetting page makes the worker post INIT_SUCCESS, which replaces the list
                    // instead of appending to it.
                    page = 1;
                    noticeNone.setVisibility(View.GONE);
                    new Thread(runnable).start();
                } else {
                    noticeRefresh.refreshComplete();
                }
            }
        });
        noticeRefresh.setOnLoadMoreListener(new OnLoadMoreListener() { //加载更多
            @Override
            public void loadMore() {
                if (Manipulate.checkNetworkAvailable()) {
                    // Advanced before the worker reads page; the handler steps it back if this
                    // load fails.
                    page++;
                    new Thread(runnable).start();
                } else {
                    noticeRefresh.loadMoreComplete(HasMoreData);
                }
            }
        });
    }

    //获取列表数据
    private void onInitNoticeList() {
        Map<String, String> params = new HashMap<>();
        params.put("action", isNotice ? "notice" : "customer_news");
        // Personal messages need the stored customer id and the decoded token; system notices send
        // neither.
        if (!isNotice) {
            params.put("customer_id", userInfo.getString("customer_id", ""));
            params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        }
        params.put("page", String.valueOf(page));
        params.put("language", Language.getString("req_language", "zh_cn"));

        String result = Manipulate.onNetRequest(params);

        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    ArrayList<NoticeBean> rows = new ArrayList<>();
                    // Parsing is the same either way; only the message type differs, so the
                    // handler knows whether to replace or append.
                    if (page == 1) {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                    } else {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.LOAD_MORE, rows).sendToTarget();
                    }
                } else {
                    // A false success flag, a JSON error (including a row missing a field) and a
                    // null response all end as INIT_ERROR.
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

    private void onDataDeal(JSONObject info, ArrayList<NoticeBean> rows) throws JSONException {
        // A missing "data" array, or a missing id, name or date in any item, throws, so one bad
        // item fails the whole page.
        JSONArray notices = info.getJSONArray("data");
        int pLength = notices.length();
        for (int j = 0; j < pLength; j++) {
            JSONObject item = notices.getJSONObject(j);
            NoticeBean bean = new NoticeBean(item.getString("id"), item.getString("name"), item.getString("date"));
            rows.add(bean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        noticeLists.clear();
        myHandler.removeCallbacks(runnable);
        // Drops every pending message and callback, so none is delivered to this handler after the
        // activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
