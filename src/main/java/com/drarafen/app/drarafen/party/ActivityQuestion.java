/*
 * Shows a searchable list of frequently asked questions that can be pulled down to refresh and
 * extended with more rows at the bottom, and each row opens a web page when tapped. Every fetch
 * runs onInitQuestionList on a new thread. That thread reads keyword and page, asks the server
 * synchronously, and posts the parsed rows to myHandler as INIT_SUCCESS for page 1, LOAD_MORE for
 * later pages, or INIT_ERROR. The handler then updates questionLists and size on the main thread,
 * and the adapter shows only size rows. Callers set page and keyword before starting the thread,
 * because the worker reads them when it runs.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.NoticeBean;
import com.drarafen.app.drarafen.ActivityWeb;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.LVCircularZoom;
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
 * 常见问题：可搜索、可刷新的问题列表
 */
public class ActivityQuestion extends ActivityBase {

    /**
     * View holder kept in each row's tag, so a recycled row reuses its bound TextView instead of
     * binding it again.
     */
    static class QuestionHolder {

        @BindView(R.id.questionName)
        TextView questionName;

        public QuestionHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @BindView(R.id.questionRefresh)
    MyCommonRefreshView questionRefresh;

    @BindView(R.id.questionList)
    ListView questionList;

    @BindView(R.id.questionSearch)
    EditText questionSearch;

    @BindView(R.id.questionLoad)
    FrameLayout questionLoad;

    @BindView(R.id.questionPoint)
    LVCircularZoom questionPoint;

    @BindView(R.id.questionNone)
    ImageView questionNone;

    /**
     * Rows the list shows. Only myHandler writes them, on the main thread; the adapter and the
     * click listener read them.
     */
    private ArrayList<NoticeBean> questionLists = new ArrayList<>();

    /**
     * Search text sent with each request. It is empty until the user searches, and later refreshes
     * and pages keep using it.
     */
    private String keyword = "";
    /**
     * Whether the last load-more added rows; it is passed back to the refresh view when a page
     * ends or fails.
     */
    private boolean HasMoreData = false;
    /**
     * Row count the adapter reports. It changes together with questionLists, so the ListView never
     * asks for a row the list does not hold.
     */
    private int size = 0;
    /**
     * Page to fetch next, starting at 1. It is reset to 1 on search or refresh, raised before
     * load-more, and lowered again when that page fails.
     */
    private int page = 1;

    /**
     * One runnable serves every fetch; each trigger starts a new Thread around it.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityQuestion.this != null) {
                // prepare gives the worker a looper of its own. quitSafely is called before loop,
                // so loop returns at once on the empty queue instead of waiting.
                Looper.prepare();
                onInitQuestionList();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Receives fetch results on the main thread. Every message first hides the loading overlay and
     * stops its dots.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityQuestion.this != null) {
                questionLoad.setVisibility(View.GONE);
                questionPoint.stopAnim();
                switch (msg.what) {
                    case Code.INIT_SUCCESS://获取问题成功
                        // A first page replaces the list, so a search or refresh drops earlier
                        // pages.
                        questionLists.clear();
                        questionLists.addAll((ArrayList<NoticeBean>) msg.obj);
                        size = questionLists.size();
                        adapter.notifyDataSetChanged();
                        // With no rows the empty-state image fades in; the next search or refresh
                        // hides it again.
                        if (size == 0) {
                            questionNone.setVisibility(View.VISIBLE);
                            questionNone.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                        }
                        questionRefresh.refreshComplete();
                        // Load-more is allowed only when the first page brought 10 or more rows: 7
                        // rows disables it, 10 rows enables it.
                        questionRefresh.setLoadMoreEnable(size < 10 ? false : true);
                        // Drops any other queued message with the same code, so only this result
                        // is applied.
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR: //刷新过程中出现错误
                        questionRefresh.refreshComplete();
                        // A failed first page keeps the rows already shown. A failed later page
                        // steps page back, so the next load-more asks for the same page again: if
                        // page 3 fails, page returns to 2.
                        if (page > 1) { //加载更多失败：退回页码，结束加载
                            page--;
                            questionRefresh.loadMoreComplete(HasMoreData);
                        }
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.LOAD_MORE://加载更多成功
                        questionLists.addAll((ArrayList<NoticeBean>) msg.obj);
                        // Rows count as added only if the list grew past the old size. For
                        // example, 10 rows plus 5 gives 15 and true, while 10 plus 0 gives false,
                        // and that value goes to loadMoreComplete.
                        HasMoreData = size < questionLists.size() ? true : false;
                        size = questionLists.size();
                        questionRefresh.loadMoreComplete(HasMoreData);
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
            // Returns size rather than questionLists.size(), so the ListView sees new rows only
            // after the handler updates size and notifies.
            return size;
        }

        @Override
        public Object getItem(int position) {
            return questionLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            QuestionHolder questionHolder;
            // Inflates and binds only when no recycled row is given; otherwise the holder comes
            // from the row's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityQuestion.this).inflate(R.layout.item_question, parent, false);
                questionHolder = new QuestionHolder(convertView);
                convertView.setTag(questionHolder);
            } else
                questionHolder = (QuestionHolder) convertView.getTag();
            questionHolder.questionName.setText(questionLists.get(position).getNoticeName());
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        questionList.setAdapter(adapter);
        questionList.setDivider(null);
        questionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {  //列表点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent intent = new Intent(ActivityQuestion.this, ActivityWeb.class);
                intent.putExtra("showWhat", 3);
                // The question's id is appended to NORMAL_QUESTION to form the page address;
                // showWhat 3 and the title go along to ActivityWeb.
                intent.putExtra("intoUrl", NORMAL_QUESTION + questionLists.get(position).getNoticeId());
                intent.putExtra("Title", questionLists.get(position).getNoticeName());
                startActivity(intent);
            }
        });
        // The first page loads only when a network is reported. Otherwise the overlay is hidden, a
        // prompt is shown, and the list stays empty.
        if (Manipulate.checkNetworkAvailable()) {
            questionPoint.startAnim();
            new Thread(runnable).start();
        } else {
            questionLoad.setVisibility(View.GONE);
            onShowPrompt(R.string.no_network, true);
        }
        onSetListener();
    }

    private void onSetListener() {
        questionSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() { //搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query and is consumed; other editor
                // actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (Manipulate.checkNetworkAvailable()) {
                        // The trimmed text becomes the new keyword and page resets to 1, so the
                        // result replaces the list; an empty box searches with an empty keyword.
                        keyword = questionSearch.getText().toString().trim();
                        page = 1;
                        questionNone.setVisibility(View.GONE);
                        questionLoad.setVisibility(View.VISIBLE);
                        questionPoint.startAnim();
                        new Thread(runnable).start();
                    } else {
                        onShowPrompt(R.string.no_network, true);
                    }
                    return true;
                }
                return false;
            }
        });
        questionRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                if (Manipulate.checkNetworkAvailable()) {
                    // Pull-to-refresh fetches page 1 with the current keyword. Without a network
                    // it only closes the refresh indicator.
                    page = 1;
                    questionNone.setVisibility(View.GONE);
                    new Thread(runnable).start();
                } else {
                    questionRefresh.refreshComplete();
                }
            }
        });
        questionRefresh.setOnLoadMoreListener(new OnLoadMoreListener() { //加载更多
            @Override
            public void loadMore() {
                if (Manipulate.checkNetworkAvailable()) {
                    // page is raised before the thread starts, because the worker reads it to
                    // choose LOAD_MORE over INIT_SUCCESS. Without a network the load-more
                    // indicator closes with the last HasMoreData.
                    page++;
                    new Thread(runnable).start();
                } else {
                    questionRefresh.loadMoreComplete(HasMoreData);
                }
            }
        });
    }

    //获取问题列表
    private void onInitQuestionList() {
        // Runs on the worker thread. The request blocks, and results reach the UI only through
        // myHandler messages.
        Map<String, String> params = new HashMap<>();
        params.put("action", "faq");
        params.put("keyword", keyword);
        params.put("page", String.valueOf(page));
        params.put("language", Language.getString("req_language", "zh_cn"));

        String result = Manipulate.onNetRequest(params);

        // A null result, a reply whose success is false, and JSON that cannot be parsed all end in
        // INIT_ERROR.
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    ArrayList<NoticeBean> rows = new ArrayList<>();
                    // page decides the message: page 1 replaces the list, and any later page
                    // appends to it.
                    if (page == 1) {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                    } else {
                        onDataDeal(info, rows);
                        myHandler.obtainMessage(Code.LOAD_MORE, rows).sendToTarget();
                    }
                } else {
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
        // Expects a data array of objects with id and name. A missing key throws JSONException,
        // which the caller turns into INIT_ERROR.
        JSONArray questions = info.getJSONArray("data");
        int qLength = questions.length();
        for (int j = 0; j < qLength; j++) {
            JSONObject item = questions.getJSONObject(j);
            NoticeBean bean = new NoticeBean(item.getString("id"), item.getString("name"), "");
            rows.add(bean);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen as soon as the key goes down; other keys get the default
        // handling.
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
        questionLists.clear();
        myHandler.removeCallbacks(runnable);
        // Clears every pending result message, so none reaches this screen's views after it is
        // destroyed.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
