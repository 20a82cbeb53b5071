/*
 * Lets a signed-in user change their phone number or email address. onVerifyCheck asks the server
 * to send a code to the entered address and, once the server confirms, starts a background
 * countdown that keeps the "obtain" button disabled. onCodeCheck then sends the address and the
 * typed code along with the stored customer id and token. On success it refreshes user info and
 * opens the success screen. The "verifyPhone" extra chooses phone or email for labels, input type,
 * request actions and parameter names.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityVerify extends ActivityBase {
    @BindView(R.id.verifyType)
    TextView verifyType;
    @BindView(R.id.verifyEnter)
    EditText verifyEnter;
    @BindView(R.id.verifyObtain)
    TextView verifyObtain;
    @BindView(R.id.Verification)
    EditText Verification;

    /**
     * Set once in onInitView; every request and prompt switches on this flag.
     */
    private boolean verifyPhone = false;

    /**
     * Shared between the countdown thread, which decrements second, and the handler on the main
     * thread, which shows it, resets it and clears isReducing.
     */
    private boolean isReducing = true;
    private int second = 59;
    private String remain, seconds;
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityVerify.this != null) {
                switch (msg.what) {
                    case 99:
                        // Shows text such as remain + "42" + seconds and keeps the button
                        // unclickable while the count runs.
                        verifyObtain.setText(remain + second + seconds);
                        verifyObtain.setClickable(false);
                        // At zero, second is reset to 60 because the thread decrements before it
                        // posts, so the next countdown first shows 59. Clearing isReducing ends
                        // the thread's loop after its current sleep.
                        if (second == 0) {
                            second = 60;
                            isReducing = false;
                            verifyObtain.setText(null);
                            verifyObtain.setClickable(true);
                        }
                        // Drops any 99 messages still queued, so stale counts are not redrawn
                        // after this one.
                        myHandler.removeMessages(99);
                        break;
                }
            }
        }
    };
    private MyRunnable countDown = new MyRunnable(ActivityVerify.this) {
        @Override
        public void run() {
            if (ActivityVerify.this != null) {
                // Ticks once per second: decrement, ask the handler to redraw, then sleep. A run
                // that starts with second at 59 therefore shows 58 first.
                while (isReducing) {
                    try {
                        second -= 1;
                        myHandler.sendEmptyMessage(99);
                        Thread.sleep(1000);
                        if (second < 0) {
                            second = 0;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // A missing extra defaults to email mode.
        verifyPhone = getIntent().getBooleanExtra("verifyPhone", false);
        verifyType.setText(verifyPhone ? R.string.account_phone : R.string.account_email);
        verifyEnter.setHint(verifyPhone ? R.string.account_phone_enter : R.string.account_email_enter);
        verifyEnter.setInputType(verifyPhone ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        remain = getResources().getString(R.string.signup_remain);
        seconds = getResources().getString(R.string.signup_second);
    }

    public void onVerifyCheck(View v) {
        // Only emptiness is checked on the device, and the address is sent as typed.
        if (verifyEnter.getText().length() == 0) {
            onShowPrompt(verifyPhone ? R.string.enter_phone : R.string.enter_email, true);
        } else {
            if (Manipulate.checkNetworkAvailable()) {
                onVerifyObtain();
            } else {
                onShowPrompt(R.string.no_network, true);
            }
        }
    }

    private void onVerifyObtain() {
        showLoading(R.string.account_verify_code_getting, false);
        Map<String, String> params = new HashMap<>();
        params.put("action", verifyPhone ? "send_verify_sms" : "send_verify_email");
        params.put(verifyPhone ? "telephone" : "email", verifyEnter.getText().toString());
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            onShowPrompt(verifyPhone ? R.string.code_phone_sent : R.string.code_email_sent, false);
                            isReducing = true;
                            // The countdown starts only after the server confirms the send.
                            // isReducing is set again because the previous countdown left it
                            // false.
                            new Thread(countDown).start();
                        } else {
                            int error_code = info.getInt("error_code");
                            // Error code 17 means the phone is already taken and 18 means the
                            // email is taken; any other code, a JSON error or a null body falls
                            // back to the generic prompt.
                            onShowPrompt(error_code == 17 ? R.string.account_phone_exist : error_code == 18 ? R.string.account_email_exist : R.string.account_obtain_error, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.account_obtain_error, true);
                    }
                } else {
                    onShowPrompt(R.string.account_obtain_error, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.account_obtain_error, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error and cancel alike, so this is the only place the
                // loading dialog is hidden.
                hideLoading();
            }
        });
    }

    public void onCodeCheck(View v) {
        if (verifyEnter.getText().length() == 0) {
            onShowPrompt(verifyPhone ? R.string.enter_phone : R.string.enter_email, true);
        } else {
            if (Verification.getText().length() == 0) {
                onShowPrompt(R.string.account_verify_code_error, true);
            } else {
                if (Manipulate.checkNetworkAvailable()) {
                    onUpdateData();
                } else {
                    onShowPrompt(R.string.no_network, true);
                }
            }
        }
    }

    public void onUpdateData() {
        showLoading(R.string.finish_set, false);
        Map<String, String> params = new HashMap<>();
        params.put("action", verifyPhone ? "update_telephone" : "update_email");
        // customer_id and customer_token come from the stored userInfo preferences; the token is
        // stored encoded and is passed through Manipulate.decryptBASE64 before it is sent.
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put(verifyPhone ? "telephone" : "email", verifyEnter.getText().toString());
        params.put("code", Verification.getText().toString());// 用户输入的验证码，由后台校验
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            // Starts InfoUpdateService and broadcasts the update action so other
                            // screens can reload the user's data, then opens the success screen
                            // with FromWhere 12. This activity is not finished here.
                            startService(new Intent(ActivityVerify.this, InfoUpdateService.class));
                            sendBroadcast(new Intent().setAction("com.drarafen.app.update.info"));
                            Intent intent = new Intent(ActivityVerify.this, ActivitySuccess.class);
                            intent.putExtra("FromWhere", 12);
                            startActivity(intent);
                        } else {
                            // Adds Code.CHECK_ERROR, shown as a wrong code, to the 17 and 18
                            // mappings used when requesting a code.
                            onShowPrompt(info.getInt("error_code") == 17 ? R.string.account_phone_exist : info.getInt("error_code") == 18 ? R.string.account_email_exist : info.getInt("error_code") == Code.CHECK_ERROR ? R.string.account_verify_code_error : R.string.account_verify_error, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.account_verify_error, true);
                    }
                } else {
                    onShowPrompt(R.string.account_verify_error, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.account_verify_error, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(countDown);
        // Removing every pending message with a null token stops any queued countdown redraw from
        // touching views after destroy.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
