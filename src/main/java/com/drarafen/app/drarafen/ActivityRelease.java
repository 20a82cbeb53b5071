/*
 * Lets the user release a chosen amount from their available balance over a term picked from a
 * server-supplied list, after confirming with a trade password. On start a worker thread fetches
 * the terms into the shared Deadline list and signals myHandler, which fills the spinner on the
 * main thread. Typing an amount or picking a term runs onCalculate, which fills the fee and the
 * net total from the shared poundAge rate and checks the total against the Maximum balance.
 * onRelease validates the inputs and opens the password view. Its onEnterFinish callback encrypts
 * the password and onReleasePost submits day, password and the displayed total.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyPoundageAdapter;
import com.drarafen.app.beans.PoundageBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.TradePassView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 平台放款
 * 　* 此类描述的是：发放交易金额（平台）
 * 　
 */

public class ActivityRelease extends ActivityBase implements TradePassView.OnFinishEnterListener {
    @BindView(R.id.releaseTitle)
    TextView releaseTitle;
    @BindView(R.id.moneyTitle)
    TextView moneyTitle;
    @BindView(R.id.releaseMoney)
    EditText releaseMoney;
    @BindView(R.id.releaseFee)
    TextView releaseFee;
    @BindView(R.id.releaseTotal)
    TextView releaseTotal;
    @BindView(R.id.deadLineList)
    Spinner deadLineList;
    @BindView(R.id.releaseBtn)
    Button releaseBtn;

    //交易密码
    private TradePassView passView;

    //放款期限列表
    private ArrayList<PoundageBean> Deadline = new ArrayList<>();

    /**
     * Term of the selected spinner item, sent as "day" by onReleasePost; it stays null until a
     * term is selected.
     */
    private String day;
    /**
     * "-1" means no term chosen; the placeholder first item also carries "-1", so selecting it
     * keeps both the fee calculation and onRelease blocked.
     */
    private String poundAge = "-1";//手续费比率
    /**
     * Available balance, read once in initView from the "customer_balance_available" preference (0
     * if absent); a net total above it is rejected by onCalculate.
     */
    private double Maximum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        //注册Activity
        ExitApp.getInstance().addActivity(this);
        //沉浸式通知栏
        Manipulate.setColor(this);
        // Binding must follow setContentView and come before initView, which reads the bound views
        // straight away.
        ButterKnife.bind(this);
        initView();
    }

    //初始化界面
    private void initView() {
        // The password view reports back through onEnterFinish and onNothingEnter on this
        // activity.
        passView = new TradePassView(this);
        passView.setOnFinishEnterListener(this);
        releaseTitle.setText(R.string.journal_return_two);
        moneyTitle.setText(R.string.casher_input);
        releaseBtn.setText(R.string.release);

        //金额监听事件
        Maximum = Double.parseDouble(userInfo.getString("customer_balance_available", "0"));
        // Keeps the fee and total fields in step with every edit of the amount.
        releaseMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing first means an edit that leaves the field empty also leaves fee and
                // total empty, since onTextChanged then skips the recalculation.
                releaseFee.setText(null);
                releaseTotal.setText(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (releaseMoney.getText().length() > 0) onCalculate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //放款期限监听事件
        deadLineList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes Deadline directly because the spinner adapter is built over
                // that same list; position 0 is the placeholder, whose "-1" surcharge resets
                // poundAge to the unselected state.
                poundAge = Deadline.get(position).getSurcharge();
                day = Deadline.get(position).getDay();
                onCalculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //开启线程加载期限
        if (Manipulate.checkNetworkAvailable()) new Thread(runnable).start();
    }

    //初始化手续费
    private void onInitPoundage() {
        // Runs on the worker thread started from initView and only reports back through myHandler;
        // the spinner itself is touched on the main thread.
        Map<String, String> params = new HashMap<>();
        params.put("action", "surcharge");
        params.put("language", Language.getString("req_language", "zh_cn"));
        /*加载返回值*/
        String result = Manipulate.onNetRequest(params);
        // A null result, a false "success" or malformed JSON each end in Code.ERROR, which shows
        // the loading-error prompt.
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONArray data = info.getJSONArray("data");
                    //先清除列表
                    Deadline.clear();
                    //第一个添加"请选择"
                    PoundageBean first = new PoundageBean(getResources().getString(R.string.days_select), "-1");
                    // The placeholder's "-1" surcharge is the same sentinel poundAge starts with,
                    // so onCalculate and onRelease treat it as "no term".
                    Deadline.add(first);

                    int length = data.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Each item must carry "day" and "surcharge" as strings; a missing key
                        // throws JSONException and is reported as an error.
                        PoundageBean bean = new PoundageBean(item.getString("day"), item.getString("surcharge"));
                        Deadline.add(bean);
                    }
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {
                    myHandler.sendEmptyMessage(Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }


    //点击放款
    public void onRelease(View view) {
        // Checks run in order: amount entered, term chosen, trade password set, and only then the
        // password prompt.
        if (releaseMoney.getText().length() == 0) { //无输入金额
            onShowPrompt(R.string.release_monry, true);
        } else if (poundAge.equals("-1")) {//无放款期限
            onShowPrompt(R.string.days_select, true);
        } else if (userInfo.getBoolean("customer_pay_password", true)) { //无交易密码
            onShowToast(R.string.has_no_pay_psw);
            startActivity(new Intent(this, ActivityTrade.class));
        } else {  //开启确认界面
            onShowLoading(false);
            // The loading indicator shows for 1000 ms before the password view opens; onDestroy
            // removes this pending runnable if the screen closes first.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    passView.onShowView();
                }
            }, 1000);
        }
    }


    //手续费计算
    private void onCalculate() {
        // An empty amount or the "-1" term clears both results instead of computing them.
        if (releaseMoney.getText().length() <= 0 || poundAge.equals("-1")) {
            releaseFee.setText(null);
            releaseTotal.setText(null);
            return;
        }
        double money;
        try {
            // Input such as "." fails to parse and is treated like an empty amount.
            money = Double.parseDouble(releaseMoney.getText().toString());
        } catch (NumberFormatException e) { //只输入了小数点等不完整金额，按无输入金额处理
            releaseFee.setText(null);
            releaseTotal.setText(null);
            return;
        }
        // The surcharge is a percentage deducted from the amount. For example, amount 200 with
        // surcharge "1.5" gives a fee of 200 × 1.5 / 100 = 3 and a total of 197.
        double poundage = Double.parseDouble(poundAge);
        double PoundAge = money * poundage / 100;
        double Total = money - PoundAge;
        // Only the net total after the fee is compared with the balance. Clearing the amount fires
        // the text watcher again, which empties fee and total without recalculating.
        if (Total > Maximum) {
            releaseMoney.setText(null);
            onShowPrompt(R.string.release_error, true);
        } else {
            releaseFee.setText(format.format(PoundAge));
            releaseTotal.setText(format.format(Total));
        }
    }

    //加载放款期限
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityRelease.this != null) {
                // Gives this worker thread a Looper for the request. quitSafely is called before
                // loop, so loop handles only messages already due and then returns, letting the
                // thread end.
                Looper.prepare();
                onInitPoundage();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };


    //消息传递
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityRelease.this != null) {
                switch (msg.what) {
                    case Code.SUCCESS://填充数据
                        // The adapter is built here, on the handler's thread, from the list the
                        // worker thread filled before sending SUCCESS.
                        deadLineList.setAdapter(new MyPoundageAdapter(ActivityRelease.this, Deadline));
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR://加载失败
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;

                }
            }
        }
    };

    /*交易密码控制*/
    private void onReleasePost(final String psw) {
        showLoading(R.string.release_submit, false);

        Map<String, String> params = new HashMap<>();
        params.put("action", "post");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // The token is kept Base64-encoded in preferences and decoded before sending.
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("day", day);
        // Receives the value already encrypted by onEnterFinish.
        params.put("pay_password", psw);
        // The posted total is the formatted net amount shown on screen, not the raw amount typed,
        // so it depends on onCalculate having filled the field.
        params.put("total", releaseTotal.getText().toString());

        RequestParams reqParams = Manipulate.gainPostParams(params);
        x.http().post(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            // On success all three fields are cleared before ActivitySuccess
                            // opens, so returning here shows an empty form.
                            releaseMoney.setText(null);
                            releaseFee.setText(null);
                            releaseTotal.setText(null);
                            Intent intent = new Intent(ActivityRelease.this, ActivitySuccess.class);
                            intent.putExtra("FromWhere", 13);
                            startActivity(intent);

                        } else {
                            // A missing "error_code" throws JSONException and shows release_fail;
                            // codes not listed below show nothing beyond the hidden loading
                            // indicator.
                            final int error_code = info.getInt("error_code");
                            switch (error_code) {
                                case Code.INFO_EXIPRED://登录信息过期
                                    onShowToast(R.string.info_expired);
                                    // An expired login wipes every stored user preference and then
                                    // opens the login screen.
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.clear();
                                    editor.commit();
                                    Intent intent = new Intent(ActivityRelease.this, ActivityLogin.class);
                                    intent.putExtra("login", "6");
                                    startActivity(intent);
                                    break;
                                case 21://交易密码错误
                                    onShowPrompt(R.string.trade_pass_error, true);
                                    break;
                                case 22://出款错误
                                    onShowPrompt(R.string.release_error, true);
                                    break;
                                case 23://选择期限有误
                                    onShowPrompt(R.string.release_dayerror, true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        onShowPrompt(R.string.release_fail, true);
                    }
                } else {
                    onShowPrompt(R.string.release_fail, true);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures hide the loader and show the same release_fail prompt as a
                // bad response.
                hideLoading();
                onShowPrompt(R.string.release_fail, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //密码输入完成
    @Override
    public void onEnterFinish(String pass) {
        // Without a network the password is dropped and only a toast is shown; the user has to
        // start the release again.
        if (Manipulate.checkNetworkAvailable()) {
            onReleasePost(Manipulate.Encrypt(pass));
        } else {
            Toast.makeText(x.app(), R.string.no_network, Toast.LENGTH_SHORT).show();

        }
    }

    //密码输入取消
    @Override
    public void onNothingEnter() {
        Toast.makeText(x.app(), R.string.release_cancel, Toast.LENGTH_SHORT).show();
    }

    //重写Activity的onKeyDow()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly on key down.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //重写基类的onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(runnable);
        // A null token removes every pending callback and message, including the delayed
        // password-view runnable and any late SUCCESS or ERROR from the worker thread.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
