/*
 * Resets a forgotten password in two server steps, using either a phone number or an email address
 * chosen in the forgetMethod spinner. onForgetCheck checks the contact field and calls
 * onGainForgetCode, which asks the server through xUtils to send a verification code. On success
 * it starts the countDown thread, which updates the forgetObtain label once a second through
 * myHandler message 99. onForgetFinish checks every field and runs onFinishForget on a worker
 * thread, which reports back only through myHandler with Code.SUCCESS, Code.CHECK_ERROR or
 * Code.ERROR. The spinner sets isPhone, which picks the contact field name in both requests.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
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

/**
 * 忘记密码
 */
public class ActivityForget extends ActivityBase {
    @BindView(R.id.forgetMethod)
    Spinner forgetMethod;
    @BindView(R.id.forgetType)
    EditText forgetType;
    @BindView(R.id.forgetCode)
    EditText forgetCode;
    @BindView(R.id.forgetObtain)
    TextView forgetObtain;
    @BindView(R.id.forgetNew)
    EditText forgetNew;
    @BindView(R.id.forgetAgain)
    EditText forgetAgain;
    /**
     * Read from resources in onInitView; message 99 shows remain, then the number, then seconds.
     */
    private String remain, seconds;// 获取验证码前面的前缀+秒+后缀
    /**
     * isPhone picks the prompts and the "telephone" or "email" key; isReducing keeps the countDown
     * loop running until the handler clears it at zero.
     */
    private boolean isPhone = true, isReducing = true;
    /**
     * The countDown thread decrements this and the handler displays it and resets it, so both
     * threads touch it.
     */
    private int second = 59;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        onInitView();
    }

    /**
     * 初始化view
     */
    private void onInitView() {
        // Spinner position 0 selects phone and 1 selects email; any other position is ignored.
        String[] verifyWay = getResources().getStringArray(R.array.forget_way);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_method, verifyWay);
        forgetMethod.setAdapter(adapter);

        forgetMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        onForgetPwdWay(true);
                        break;
                    case 1:
                        onForgetPwdWay(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        remain = getResources().getString(R.string.signup_remain);
        seconds = getResources().getString(R.string.signup_second);
    }

    /**
     * Switching method clears whatever was typed and changes the hint and the keyboard: numbers
     * only for phone, plain text for email.
     */
    private void onForgetPwdWay(boolean isPhoneWay) {
        isPhone = isPhoneWay;
        forgetType.setText(null);
        forgetType.setHint(isPhoneWay ? R.string.signup_verifyphone : R.string.signup_verifymsg);
        forgetType.setInputType(isPhoneWay ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void onForgetCheck(View v) {
        // Only an empty field is rejected; the number or address format is not checked here.
        if (forgetType.getText().length() == 0) {
            onShowPrompt(isPhone ? R.string.enter_phone : R.string.enter_email, true);
        } else {
            if (Manipulate.checkNetworkAvailable()) {
                onGainForgetCode();
            } else {
                onShowPrompt(R.string.no_network, true);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void onGainForgetCode() {
        // The dialog is hidden explicitly in onSuccess and onError because onFinished here does
        // nothing.
        showLoading(R.string.forgotten_verify_code_getting, false);
        Map<String, String> params = new HashMap<>();
        params.put("action", "send_forget_code");
        params.put(isPhone ? "telephone" : "email", forgetType.getText().toString());
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            onShowPrompt(isPhone ? R.string.code_phone_sent : R.string.code_email_sent, true);
                            // isReducing must be true again before the thread starts, because the
                            // last countdown set it to false when it reached zero and the loop
                            // checks it first.
                            isReducing = true;
                            new Thread(countDown).start();
                        } else {
                            // error_code 19 selects the phone-not-found text, 20 the
                            // email-not-found text, and any other code the generic error.
                            onShowPrompt(info.getInt("error_code") == 19 ? R.string.forgotten_phone_not_exist
                                    : info.getInt("error_code") == 20 ? R.string.forgotten_email_not_exist
                                    : R.string.forgotten_verify_code_get_error, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.forgotten_verify_code_get_error, true);
                    }
                } else {
                    // A null reply gets the same generic error as a parse failure.
                    onShowPrompt(R.string.forgotten_verify_code_get_error, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                onShowPrompt(R.string.forgotten_verify_code_get_error, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The checks run in order (contact, code, new password, confirmation, match, network), and
     * only the first failure is shown.
     */
    public void onForgetFinish(View v) {
        if (forgetType.getText().length() == 0) {
            onShowPrompt(isPhone ? R.string.enter_phone : R.string.enter_email, true);
        } else if (forgetCode.getText().length() == 0) {
            onShowPrompt(R.string.signup_code_enter, true);
        } else if (forgetNew.getText().length() == 0) {
            onShowPrompt(R.string.forgotten_new_psw_enter, true);
        } else if (forgetAgain.getText().length() == 0) {
            onShowPrompt(R.string.forgotten_new_psw_again_enter, true);
        } else if (!forgetAgain.getText().toString().equals(forgetNew.getText().toString())) {
            onShowPrompt(R.string.differ, true);
        } else if (Manipulate.checkNetworkAvailable()) {
            showLoading(R.string.forgotten_altering, false);
            // Manipulate.onNetRequest returns the reply directly, so the change runs on a worker
            // thread; the result comes back through myHandler.
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            // Same Looper steps as in ActivityFeedback: prepare, run the request, quitSafely, then
            // loop returns and the thread ends.
            if (ActivityForget.this != null) {
                Looper.prepare();
                onFinishForget();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * 完成修改
     */
    private void onFinishForget() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "forget_password");
        // The new password goes through Manipulate.Encrypt; the contact value is sent as typed.
        params.put("password", Manipulate.Encrypt(forgetNew.getText().toString()));
        params.put("code", forgetCode.getText().toString());// 用户输入的验证码，由后台校验
        params.put(isPhone ? "telephone" : "email", forgetType.getText().toString());

        String result = Manipulate.onNetRequest(params);

        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {
                    // Only a server error_code equal to Code.CHECK_ERROR is passed on as itself;
                    // every other failure becomes Code.ERROR.
                    myHandler.sendEmptyMessage(info.getInt("error_code") == Code.CHECK_ERROR ? Code.CHECK_ERROR : Code.ERROR);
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
     * The switch needs Code.SUCCESS, Code.ERROR, Code.CHECK_ERROR and 99 to be distinct constants;
     * only the three result messages hide the dialog.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityForget.this != null) {
                switch (msg.what) {
                    case Code.SUCCESS: // 修改成功
                        hideLoading();
                        Intent intent = new Intent(ActivityForget.this, ActivitySuccess.class);
                        // FromWhere 5 is the value ActivitySuccess receives for this flow.
                        intent.putExtra("FromWhere", 5);
                        startActivity(intent);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        hideLoading();
                        onShowPrompt(R.string.forgotten_alter_error, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.CHECK_ERROR: // 验证码错误
                        hideLoading();
                        onShowPrompt(R.string.signup_code_error, true);
                        myHandler.removeMessages(Code.CHECK_ERROR);
                        break;
                    case 99:
                        // Example: the first tick after 59 is decremented shows remain + 58 +
                        // seconds, and the label stays unclickable while counting.
                        forgetObtain.setText(remain + second + seconds);
                        forgetObtain.setClickable(false);
                        // At zero, second is reset to 60 so the next countdown's first decrement
                        // shows 59, the loop is stopped, and the label is emptied and made
                        // clickable again.
                        if (second == 0) {
                            second = 60;
                            isReducing = false;
                            forgetObtain.setText(null);
                            forgetObtain.setClickable(true);
                        }
                        // Drops any tick still queued so old values are not shown afterwards.
                        myHandler.removeMessages(99);
                        break;
                }
            }
        }
    };

    /**
     * The loop decrements, posts message 99, then sleeps one second. The first run therefore shows
     * 58 down to 0, and it ends after the handler sets isReducing to false. A value below zero is
     * clamped back to 0. An interrupt is only logged, and the loop continues.
     */
    private MyRunnable countDown = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityForget.this != null) {
                while (isReducing) {
                    try {
                        second--;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes only this screen and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacks(countDown);
        // Drops every pending message, including countdown ticks still queued, before the activity
        // unregisters from ExitApp.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
