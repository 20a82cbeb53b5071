/*
 * Changes either the login password or the payment password, chosen by the "AlterPoint" extra, and
 * sends one request that carries the encrypted old and new values. In login mode, onAlterCheck
 * reads and validates three text fields. In pay mode, a six-digit grid takes three entries (old,
 * new, repeat), and the progress is kept in shared fields. Both paths start a background thread
 * that runs onFinsihAlter, which posts a result code to myHandler on the main thread. The handler
 * then opens the success screen, or shows an error and calls onResetView so entry starts over.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.jungly.gridpasswordview.GridPasswordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function : 修改登录和支付密码界面
 * <p>
 * 对于修改登录密码，请求仅一次：
 * 确认旧的密码，设置新的密码。
 */

public class ActivityAlter extends ActivityBase {

    @BindView(R.id.alterTitle)
    TextView alterTitle;
    @BindView(R.id.alterPre)
    EditText alterPre;
    @BindView(R.id.alterNew)
    EditText alterNew;
    @BindView(R.id.alterAgain)
    EditText alterAgain;
    @BindView(R.id.alterLoginPsw)
    LinearLayout alterLoginPsw;
    @BindView(R.id.alterPayPsw)
    LinearLayout alterPayPsw;
    @BindView(R.id.alterPayHint)
    TextView alterPayHint;
    @BindView(R.id.alterPayInput)
    GridPasswordView alterPayInput;

    /**
     * Raw "AlterPoint" extra; only the value "1" selects pay-password mode.
     */
    private String point = "0";
    /**
     * Server action name, fixed by initView from the mode and sent with the request.
     */
    private String reqAction;
    private int colorText;
    private int colorWarming;

    //分别代表了，是否为修改支付密码，是否为针对支付密码输入的第一次，第二次输入
    private boolean isAlterPay;
    /**
     * Pay-mode progress: isOldHasInput becomes true once the old password is captured, then
     * isFirstInout becomes false after the first new entry; onResetView restores both.
     */
    private boolean isFirstInout = true;
    private boolean isOldHasInput = false;
    /**
     * Six-digit values captured from the grid in pay mode; onFinsihAlter sends these instead of
     * the text fields.
     */
    private String oldPsw;
    private String firstNewPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Views must be bound before initView touches them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        //初始化颜色
        colorWarming = ContextCompat.getColor(this, R.color.colorWarming);
        colorText = ContextCompat.getColor(this, R.color.colorText);
        point = getIntent().getStringExtra("AlterPoint");
        // Any extra other than "1" means login mode, so the title, the visible panel and the
        // action all follow this flag.
        isAlterPay = point.equals("1");
        reqAction = isAlterPay ? "alter_pay_password" : "alter_password";
        alterTitle.setText(isAlterPay ? R.string.alter_trade_pass : R.string.alter_login_pass);
        alterLoginPsw.setVisibility(isAlterPay ? View.GONE : View.VISIBLE);
        alterPayPsw.setVisibility(isAlterPay ? View.VISIBLE : View.GONE);
        alterPayInput.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String psw) {
                // Each full six-digit value advances one step: the old password, then the first
                // new one, then the repeat. Shorter lengths match no branch and are ignored.
                // Clearing the grid between steps lets the same control take each entry.
                if (psw.length() == 6 && !isOldHasInput) {
                    oldPsw = psw;
                    alterPayInput.clearPassword();
                    isOldHasInput = true;
                    alterPayHint.setText(R.string.new_pay_pass_enter);
                    alterPayHint.setTextColor(colorText);
                } else if (psw.length() == 6 && isFirstInout) {
                    firstNewPsw = psw;
                    alterPayInput.clearPassword();
                    isFirstInout = false;
                    alterPayHint.setText(R.string.new_pay_pass_enter_again);
                    alterPayHint.setTextColor(colorText);
                } else if (psw.length() == 6 && !isFirstInout) {
                    // Only a repeat equal to the first new entry submits. For example, 123456 then
                    // 654321 shakes the hint and sets isFirstInout back, so the next entry becomes
                    // the new first entry while the stored old password is kept.
                    if (psw.equals(firstNewPsw)) {
                        if (Manipulate.checkNetworkAvailable()) {
                            showLoading(R.string.alter_ing, false);
                            new Thread(runnable).start();
                        } else {
                            onShowPrompt(R.string.no_network, true);
                        }
                    } else {
                        alterPayHint.setText(R.string.new_pay_pass_enter_differ);
                        alterPayHint.setTextColor(colorWarming);
                        alterPayHint.startAnimation(AnimationUtils.loadAnimation(ActivityAlter.this, R.anim.animation_shake));
                        alterPayInput.clearPassword();
                        isFirstInout = true;
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });
    }

    /**
     * Click handler for the login panel. It checks the old, new and repeat fields in that order
     * and stops at the first empty one. It then requires new and repeat to match exactly before
     * starting the request thread.
     */
    public void onAlterCheck(View v) {
        if (alterPre.getText().length() == 0) {
            onShowPrompt(R.string.alter_old_password_enter, true);
        } else if (alterNew.getText().length() == 0) {
            onShowPrompt(R.string.alter_new_password_enter, true);
        } else if (alterAgain.getText().length() == 0) {
            onShowPrompt(R.string.alter_new_password_enter_again, true);
        } else if (!alterAgain.getText().toString().equals(alterNew.getText().toString())) {
            onShowPrompt(R.string.differ, true);
        } else {
            if (Manipulate.checkNetworkAvailable()) {
                showLoading(R.string.alter_ing, false);
                new Thread(runnable).start();
            } else {
                onShowPrompt(R.string.no_network, true);
            }
        }
    }

    /**
     * Runs on the worker thread and makes a blocking request through Manipulate.onNetRequest. Both
     * passwords go through Manipulate.Encrypt, and the stored token is Base64-decoded before
     * sending. The outcome becomes one of three codes posted to myHandler: SUCCESS; OLD_PASS_ERROR
     * when the server's error_code equals it; or ERROR for any other failure, a null response or
     * unparsable JSON.
     */
    private void onFinsihAlter() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("action", reqAction);
        reqParams.put("customer_id", userInfo.getString("customer_id", ""));
        reqParams.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        // Pay mode sends the grid values; login mode sends the text fields.
        reqParams.put("password", Manipulate.Encrypt(isAlterPay ? firstNewPsw : alterNew.getText().toString()));
        reqParams.put("old_password", Manipulate.Encrypt(isAlterPay ? oldPsw : alterPre.getText().toString()));
        String resultReq = Manipulate.onNetRequest(reqParams);
        JSONObject backJson;
        if (resultReq != null) {
            try {
                backJson = new JSONObject(resultReq);
                if (backJson.getBoolean("success")) {
                    if (!isAlterPay) {
                        //修改登录密码成功后，清空缓存的用户信息
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        // commit writes synchronously, so the cleared data is stored before the
                        // success message is posted.
                        editor.commit();
                    }
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {
                    // getInt throws JSONException when error_code is absent; that lands in the
                    // catch and still reports ERROR.
                    myHandler.sendEmptyMessage(backJson.getInt("error_code") == Code.OLD_PASS_ERROR ? Code.OLD_PASS_ERROR : Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }

    /**
     * 密码设置失败，重置密码输入框
     */
    private void onResetView() {
        // Returns the pay grid to asking for the old password and empties all three login fields,
        // so after any failure the user starts again from the old password in either mode.
        isFirstInout = true;
        isOldHasInput = false;
        alterPayInput.clearPassword();
        alterPayHint.setText(R.string.old_pay_pass_enter);
        alterPayHint.setTextColor(colorText);
        alterPre.setText(null);
        alterNew.setText(null);
        alterAgain.setText(null);
    }

    /**
     * 返回键直接关闭当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only an ACTION_DOWN of the back key is consumed here; returning true stops further
        // handling, and every other key goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Worker body, started on a new Thread by both submit paths. Looper.prepare gives the thread a
     * looper. Quitting it safely before loop makes loop return once already-due messages are
     * handled, so the thread ends after onFinsihAlter.
     */
    private MyRunnable runnable = new MyRunnable(this) {

        @Override
        public void run() {
            if (ActivityAlter.this != null) {
                Looper.prepare();
                onFinsihAlter();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };


    /**
     * Receives the result code on the main thread and hides the loading dialog first. FromWhere is
     * 2 for a pay change and 4 for a login change. Both error cases prompt and then reset the
     * inputs.
     */
    private MyHandler myHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            if (ActivityAlter.this != null) {
                hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS:
                        Intent intent = new Intent(ActivityAlter.this, ActivitySuccess.class);
                        intent.putExtra("FromWhere", isAlterPay ? 2 : 4);
                        startActivity(intent);
                        //跳转成功界面后，清空handler消息队列
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        onShowPrompt(R.string.alter_psw_error, true);
                        onResetView();
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.OLD_PASS_ERROR:
                        onShowPrompt(R.string.alter_old_password_error, true);
                        onResetView();
                        myHandler.removeMessages(Code.OLD_PASS_ERROR);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(runnable);
        // Dropping all queued messages keeps a late result from reaching the handler after the
        // activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
