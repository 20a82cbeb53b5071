/*
 * Shows the details of one wealth-management order and lets the user act on it. On each resume or
 * pull-to-refresh, onLoadData starts a worker thread that runs onInitAimInfo. That method sends an
 * order_info request, builds a Bundle of display strings and three computed income rows, and posts
 * them to myHandler, which fills the views. The order id comes from the launching Intent and is
 * shared by the assign, withdraw and coupon actions. incomeInfo, Transferable and aimTotal's tag
 * are set by a successful load and read later by those click handlers, so they need a load to have
 * finished first.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyAimAdapter;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.drarafen.party.ActivityCoupon;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyListView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 个人中心 -- 我的理财 -- 详情
public class ActivityAim extends ActivityBase {
    @BindView(R.id.aimNumber)
    TextView aimNumber;
    @BindView(R.id.aimName)
    TextView aimName;
    @BindView(R.id.aimRate)
    TextView aimRate;
    @BindView(R.id.aimTotal)
    TextView aimTotal;
    @BindView(R.id.aimRecycle)
    TextView aimRecycle;
    @BindView(R.id.aimStart)
    TextView aimStart;
    @BindView(R.id.aimStatus)
    TextView aimStatus;
    @BindView(R.id.aimInsert)
    TextView aimInsert;
    @BindView(R.id.aimReturn)
    TextView aimReturn;
    @BindView(R.id.aimList)
    MyListView aimList;
    @BindView(R.id.aimRefresh)
    MyCommonRefreshView aimRefresh;
    @BindView(R.id.aimAssignExit)
    TextView aimAssignExit;
    @BindView(R.id.aimExpire)
    LinearLayout aimExpire;

    /**
     * Reused by onAimCoupon on every call, so its extras carry over between launches; the other
     * handlers build their own Intent.
     */
    private Intent intent = new Intent();
    private String Transferable;                                // 转让/退出金额
    private String incomeInfo;                                  // 理财 -- 收益
    private String order_id;                                    // 订单号
    private AlertDialog assignExit;                             // 转让 退出理财 弹框显示

    /**
     * The adapter holds this same list instance. handleMessage clears and refills it rather than
     * replacing it, so notifyDataSetChanged shows the new rows.
     */
    private ArrayList<Map<String, String>> incomeList = new ArrayList<>();// 收益
    private MyAimAdapter adapter;

    /* 请求网络 */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityAim.this != null) {
                Looper.prepare();
                onInitAimInfo();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /* 业务处理 */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityAim.this != null) {
                hideLoading();
                aimRefresh.refreshComplete();
                switch (msg.what) {
                    case Code.INIT_SUCCESS:
                        incomeList.clear();
                        incomeList.addAll((ArrayList<Map<String, String>>) msg.obj);
                        // The third income row is the income still to come. With the RMB text
                        // stripped, it becomes the amount offered for transfer or exit. For an
                        // expired order that value is formatted 0.00, so the exit button is
                        // hidden. An empty string leaves the button's visibility unchanged.
                        Transferable = incomeList.get(2).get("value");// 转让/退出金额
                        Transferable = Transferable.replace(RMB, "");
                        if (!TextUtils.isEmpty(Transferable)) {
                            aimAssignExit.setVisibility(Double.parseDouble(Transferable.trim()) == 0 ? View.GONE : View.VISIBLE);
                        }
                        Bundle bundle = msg.getData();
                        // total_value is kept as the tag so that onAimCoupon can pass it on as the
                        // price, separate from the displayed total.
                        aimTotal.setTag(bundle.getString("total_value"));
                        aimExpire.setVisibility(bundle.getBoolean("show_button") ? View.VISIBLE : View.GONE);

                        aimNumber.setText(bundle.getString("order_code"));
                        aimName.setText(bundle.getString("name"));
                        aimRate.setText(bundle.getString("rate"));
                        aimTotal.setText(bundle.getString("total"));

                        aimRecycle.setText(bundle.getString("end_date"));
                        aimStart.setText(bundle.getString("start_date"));
                        aimStatus.setText(bundle.getString("status"));

                        aimInsert.setText(bundle.getString("date_insert"));
                        aimReturn.setText(bundle.getString("return"));

                        // Any other INIT_SUCCESS still queued, for example from an overlapping
                        // refresh, is discarded.
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        adapter.notifyDataSetChanged();
                        break;
                    case Code.INIT_ERROR:
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.INFO_EXIPRED:
                        onShowToast(R.string.info_expired);
                        // A session-expired code wipes all stored user data, not only the token,
                        // then opens the login screen with login set to 6.
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(ActivityAim.this, ActivityLogin.class);
                        intent.putExtra("login", "6");
                        startActivity(intent);
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aim);
        // Registered in ExitApp's list; onDestroy removes it again.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        omInitView();
    }

    /**
     * Sets up the adapter and pull-to-refresh and reads the order id. The first fetch is started
     * by onResume, which follows onCreate, not here.
     */
    private void omInitView() {
        adapter = new MyAimAdapter(this, incomeList);
        aimList.setAdapter(adapter);
        order_id = getIntent().getStringExtra("orderId");
        aimList.setFocusable(false);
        aimRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                onLoadData();
            }
        });
        // This indicator is hidden by myHandler or by the no-network branch of onLoadData.
        onShowLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the details whenever the screen comes back to the front.
        onLoadData();
    }

    /**
     * Without a network no request is made, so the indicators are reset here because myHandler
     * will get no message. Each call with a network starts a new thread, so a resume and a
     * pull-to-refresh can overlap.
     */
    private void onLoadData() {
        if (Manipulate.checkNetworkAvailable()) {
            new Thread(runnable).start();
        } else {
            hideLoading();
            onShowPrompt(R.string.no_network, true);
            aimRefresh.refreshComplete();
        }
    }

    /* 收益信息 */
    public void onIncomeInfo(View view) {
        Intent intent = new Intent(this, ActivityIncome.class);
        intent.putExtra("incomeInfo", incomeInfo);
        startActivity(intent);
    }

    /* 请求收益数据 */
    private void onInitAimInfo() {
        // Runs on the worker thread, so it only builds data and hands it to myHandler without
        // touching views. On success it sends INIT_SUCCESS with the rows as obj and the Bundle as
        // data. A failure flag sends INFO_EXIPRED when error_code equals that code, otherwise
        // INIT_ERROR. A null response or a JSONException also sends INIT_ERROR.
        Map<String, String> params = new HashMap<>();
        params.put("action", "order_info");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("order_id", order_id);
        params.put("language", Language.getString("req_language", "zh_cn"));
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    Bundle bundle = new Bundle();// 属性设置
                    String start_date = data.getString("start_date");
                    String end_date = data.getString("end_date");
                    String total = data.getString("total");
                    String rate = data.getString("rate");
                    bundle.putString("name", data.getString("name"));
                    bundle.putString("order_code", data.getString("order_code"));
                    bundle.putString("rate", rate + "%");
                    bundle.putString("total", total);
                    bundle.putString("end_date", end_date);
                    bundle.putString("start_date", start_date);
                    bundle.putString("status", data.getString("status"));
                    bundle.putString("date_insert", data.getString("date_insert"));
                    bundle.putString("return", data.getString("return"));
                    bundle.putString("total_value", data.getString("total_value"));
                    bundle.putBoolean("show_button", data.getBoolean("show_button"));
                    // Kept raw for onIncomeInfo to forward. It is written on this worker thread
                    // and read on the main thread.
                    incomeInfo = data.getString("return_lists");
                    // 收益
                    ArrayList<Map<String, String>> rows = new ArrayList<>();
                    // Three rows are built. The first is income for the full term. The second is
                    // income earned so far, counted to today, or to the end date once expired. The
                    // third is income still to come from today to the end date, fixed at 0.00 once
                    // expired. income_title must have at most three entries, because each index
                    // reads incomes[i].
                    boolean isExpired = isExpired(end_date);
                    String[] income_title = getResources().getStringArray(R.array.income_title);
                    String[] incomes = new String[3];
                    incomes[0] = onCalculateIncome(start_date, end_date, total, rate);
                    incomes[1] = onCalculateIncome(start_date, isExpired ? end_date : onToday(), total, rate);
                    incomes[2] = isExpired ? Manipulate.onFormatFareWithRMB("0.00") : onCalculateIncome(onToday(), end_date, total, rate);
                    for (int i = 0; i < income_title.length; i++) {
                        Map<String, String> bean = new HashMap<>();
                        bean.put("date", income_title[i]);
                        bean.put("value", incomes[i]);
                        rows.add(bean);
                    }
                    Message message = new Message();
                    message.what = Code.INIT_SUCCESS;
                    message.obj = rows;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {
                    myHandler.sendEmptyMessage(info.getInt("error_code") == Code.INFO_EXIPRED ? Code.INFO_EXIPRED : Code.INIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
        }
    }

    /* 转让/退出理财 */
    public void onAssignExit(View view) {
        // The layout is put on the window after show(), replacing the dialog's default content.
        // Yes passes the trimmed transferable amount from the last successful load to
        // ActivityAssign.
        assignExit = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        assignExit.setCancelable(true);
        assignExit.show();
        Window window = assignExit.getWindow();
        window.setContentView(R.layout.dialog_switch);
        ((TextView) window.findViewById(R.id.switchTitle)).setText(R.string.assignment_and_exit);
        ((TextView) window.findViewById(R.id.switchContent)).setText(R.string.assignment_and_exit_confirm);
        window.findViewById(R.id.switchNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignExit.dismiss();
            }
        });
        window.findViewById(R.id.switchYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignExit.dismiss();
                Intent intent = new Intent(ActivityAim.this, ActivityAssign.class);
                intent.putExtra("AimTotal", Transferable.trim());
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            }
        });
    }

    /* 提现 */
    public void onAimWithdraw(View v) {
        // Unlike the detail load, this request goes through xUtils asynchronously, and its
        // callbacks update views directly. On success it reloads this screen. It also broadcasts
        // investListRefreshAction with the position this screen was opened for, so a listener can
        // refresh that entry.
        showLoading(R.string.watttinh, false);
        Map<String, String> params = new HashMap<>();
        params.put("action", "transfer_balance");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("order_id", order_id);
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            onShowToast(R.string.wxapi_success);
                            onLoadData();
                            Intent intent = new Intent();
                            intent.putExtra("position", getIntent().getIntExtra("position", 0));
                            intent.setAction(investListRefreshAction);
                            sendBroadcast(intent);
                        } else {
                            switch (info.getInt("error_code")) {
                                case Code.INFO_EXIPRED:
                                    onShowToast(R.string.info_expired);
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.clear();
                                    editor.commit();
                                    Intent intent = new Intent(ActivityAim.this, ActivityLogin.class);
                                    intent.putExtra("login", "6");
                                    startActivity(intent);
                                    break;
                                default:
                                    onShowPrompt(R.string.loading_error, true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.loading_error, true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.loading_error, true);
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading indicator is also hidden
                // when onSuccess receives a null result.
                hideLoading();
            }
        });
    }

    /* 优惠 */
    public void onAimCoupon(View v) {
        // The price is the total_value tag from the last successful load; it is null until one has
        // arrived.
        intent.setClass(this, ActivityCoupon.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("price", (String) aimTotal.getTag());
        intent.putExtra("position", getIntent().getIntExtra("position", 0));
        startActivity(intent);
    }

    /* 按键返回 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen on key-down and consumes the event; other keys and actions get
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 计算收益 */
    private String onCalculateIncome(String startDate, String endDate, String amount, String rate) {
        // Returns an empty string when any input is empty or a date fails to parse. Days are the
        // whole days between the two yyyy-MM-dd dates, truncated. Daily income is amount × rate /
        // 100 / 365, rounded to two decimals before it is multiplied by the days. Example: amount
        // 10000 and rate 5 give 1.369…, rounded to 1.37; over 30 days that is 41.10, which is then
        // passed to Manipulate.onFormatFareWithRMB. An end date before the start gives a negative
        // day count and negative income.
        try {
            if (TextUtils.isEmpty(startDate)) {
                return "";
            } else if (TextUtils.isEmpty(endDate)) {
                return "";
            } else if (TextUtils.isEmpty(amount)) {
                return "";
            } else if (TextUtils.isEmpty(rate)) {
                return "";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(startDate));
                long start = calendar.getTimeInMillis();
                calendar.setTime(format.parse(endDate));
                long end = calendar.getTimeInMillis();
                long betweenDays = (end - start) / (1000 * 60 * 60 * 24);
                double oneDay = Double.parseDouble(amount) * Double.parseDouble(rate) / 100 / 365;
                double income = betweenDays * Double.parseDouble(decimalFormat.format(oneDay));
                return Manipulate.onFormatFareWithRMB(decimalFormat.format(income));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /* 获取当前日期 */
    public String onToday() {
        // Uses the same yyyy-MM-dd pattern the parsers expect, so it can stand in for a server
        // date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }

    /* 判断理财是否过期 */
    public boolean isExpired(String date) {
        // Starts as true, so a date that fails to parse counts as expired. Today is cut to
        // midnight by formatting and reparsing, then compared with the end date. An end date of
        // today gives 0 + 1 = 1, not expired; yesterday gives −1 + 1 = 0, expired.
        boolean expired = true;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(format.format(new Date())));
            long today = calendar.getTimeInMillis();
            calendar.setTime(format.parse(date));
            long recycleDate = calendar.getTimeInMillis();
            long diff = recycleDate - today;
            long betweenDays = diff / (1000 * 60 * 60 * 24) + 1;
            expired = betweenDays > 0 ? false : true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expired;
    }

    @Override
    protected void onDestroy() {
        // Drops handler messages still queued so they are not delivered to this destroyed screen,
        // and takes the activity off the ExitApp list it joined in onCreate.
        super.onDestroy();
        incomeList.clear();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
