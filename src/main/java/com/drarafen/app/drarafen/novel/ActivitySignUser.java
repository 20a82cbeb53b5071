/*
 * Runs new-user registration, and also the first step of merchant sign-up when the starting intent
 * carries isMerchant. The user picks phone or email in the spinner and requests a verification
 * code, which starts a background countdown that ticks the code button through myHandler.
 * Submitting checks each field in order, validates a non-empty invite code against the server,
 * then either forwards everything to ActivitySignMerchant or registers on a worker thread. The
 * worker reports its outcome to myHandler as a Code message, and the handler updates the UI.
 */
package com.drarafen.app.drarafen.novel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.ActivityWeb;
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
 * 函数说明: 新用户注册
 */
public class ActivitySignUser extends ActivityBase {
    /**
     * Each annotated view field is filled by ButterKnife.bind in onCreate through the generated
     * ActivitySignUser_ViewBinding, and is null until then.
     */
    @BindView(R.id.userTitle)
    TextView userTitle;
    @BindView(R.id.userUserName)
    EditText userUserName;
    @BindView(R.id.userMethod)
    Spinner userMethod;
    @BindView(R.id.userType)
    EditText userType;
    @BindView(R.id.userCode)
    EditText userCode;
    @BindView(R.id.userObtain)
    TextView userObtain;
    @BindView(R.id.userNewPwd)
    EditText userNewPwd;
    @BindView(R.id.userAgain)
    EditText userAgain;
    @BindView(R.id.userInvite)
    EditText userInvite;
    @BindView(R.id.userCheck)
    CheckBox userCheck;
    @BindView(R.id.userBtn)
    Button userBtn;

    // region Definition
    private boolean isReducing = true;
    /**
     * True when the contact field holds a phone number, false for email; it picks the request keys
     * and prompts in every network call.
     */
    private boolean isPhone = true;
    /**
     * Read once from the starting intent; when true, submitting hands off to ActivitySignMerchant
     * instead of registering here.
     */
    private boolean isMerchant = false;
    /**
     * Countdown value shared between the countdown thread, which decrements it, and myHandler,
     * which shows it and resets it to 60 when it reaches 0.
     */
    private int second = 59;
    /**
     * Text placed before and after the seconds value on the code button, loaded in onInitView.
     */
    private String remain;
    private String seconds;
    // endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_user);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Must run after setContentView so the views exist, and before onInitView, which uses the
        // bound fields.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        isMerchant = getIntent().getBooleanExtra("isMerchant", false);
        userTitle.setText(isMerchant ? R.string.merchant_title : R.string.user_register_title);
        userBtn.setText(isMerchant ? R.string.app_next_step : R.string.app_finish);
        // Submit starts disabled and is only enabled by the listener below once the agreement box
        // is checked.
        userBtn.setClickable(false);
        userBtn.setBackgroundResource(R.drawable.btn_unable);
        // Taps on the box itself are turned off; its state changes through onUserItemCheck, which
        // fires the listener below.
        userCheck.setClickable(false);
        userCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                userBtn.setClickable(isChecked);
                userBtn.setBackgroundResource(isChecked ? R.drawable.btn_app : R.drawable.btn_unable);
            }
        });
        String[] verifyWay = getResources().getStringArray(R.array.forget_way);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_method, verifyWay);
        userMethod.setAdapter(adapter);
        userMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means phone and position 1 means email; any other position leaves the
                // current mode unchanged.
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
     * 函数说明: 设置忘记密码的验证类型
     *
     * @param isPhoneWay : 是否为电话
     */
    private void onForgetPwdWay(boolean isPhoneWay) {
        isPhone = isPhoneWay;
        // Text typed for the other mode is cleared so a phone number is never sent as an email or
        // the reverse.
        userType.setText(null);
        userType.setHint(isPhoneWay ? R.string.signup_verifyphone : R.string.signup_verifymsg);
        userType.setInputType(isPhoneWay ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    /**
     * 函数说明: 用户手册的选择更改
     */
    public void onUserItemCheck(View v) {
        // Toggling setChecked fires the listener set in onInitView, which enables or disables
        // submit.
        userCheck.setChecked(!userCheck.isChecked());
    }

    /**
     * 函数说明: 显示用户协议
     */
    public void onShowUserItem(View v) {
        Intent intent = new Intent(this, ActivityWeb.class);
        intent.putExtra("showWhat", 1);
        startActivity(intent);
    }

    /**
     * 函数说明: 校验输入条目并获取验证码
     */
    public void onForgetCheck(View v) {
        // An empty contact field is reported before the network is checked, so no request goes out
        // without a target.
        if (userType.getText().length() == 0)
            onShowPrompt(isPhone ? R.string.enter_phone : R.string.enter_email, true);
        else if (Manipulate.checkNetworkAvailable())
            onGainForgetCode();
        else
            onShowPrompt(R.string.no_network, true);
    }

    /***
     * 函数说明: 根据忘记密码的验证类型获取验证码
     */
    private void onGainForgetCode() {
        showLoading(R.string.forgotten_verify_code_getting, false);
        Map<String, String> params = new HashMap<>();
        // Phone mode sends action send_verify_sms with key telephone; email mode sends
        // send_verify_email with key email.
        params.put("action", isPhone ? "send_verify_sms" : "send_verify_email");
        params.put(isPhone ? "telephone" : "email", userType.getText().toString());
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        // Asynchronous GET through xUtils; onFinished hides the loading dialog on both the success
        // and the error path.
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            onShowPrompt(isPhone ? R.string.code_phone_sent : R.string.code_email_sent, false);
                            // Setting isReducing before starting the thread lets the countdown
                            // loop run until myHandler clears it at zero.
                            isReducing = true;
                            new Thread(countDown).start();
                        } else {
                            int error_code = info.getInt("error_code");
                            switch (error_code) {
                                // Server error 17 means the phone is already registered and 18
                                // means the email is; any other code gets a generic failure
                                // prompt.
                                case 17:
                                    onShowPrompt(R.string.signup_phone_exist, true);
                                    break;
                                case 18:
                                    onShowPrompt(R.string.signup_email_exist, true);
                                    break;
                                default:
                                    onShowPrompt(R.string.signup_obtain_error, true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks success or error_code, is reported
                        // the same way as a failed request.
                        e.printStackTrace();
                        onShowPrompt(R.string.forgotten_verify_code_get_error, true);
                    }
                } else
                    onShowPrompt(R.string.forgotten_verify_code_get_error, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.forgotten_verify_code_get_error, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                hideLoading();
            }
        });
    }

    /**
     * 函数说明: 校验用户输入的各条目
     */
    public void onForgetFinish(View v) {
        // Fields are checked top to bottom and only the first problem is shown; the confirmation
        // must match the password exactly as typed.
        if (userUserName.getText().length() == 0)
            onShowPrompt(R.string.signup_username_enter, true);
        else if (userType.getText().length() == 0)
            onShowPrompt(isPhone ? R.string.enter_phone : R.string.enter_email, true);
        else if (userCode.getText().length() == 0)
            onShowPrompt(R.string.signup_code_enter, true);
        else if (userNewPwd.getText().length() == 0)
            onShowPrompt(R.string.signup_password_enter, true);
        else if (userAgain.getText().length() == 0)
            onShowPrompt(R.string.signup_password_confirm, true);
        else if (!userAgain.getText().toString().equals(userNewPwd.getText().toString()))
            onShowPrompt(R.string.differ, true);
        else if (Manipulate.checkNetworkAvailable()) {
            // With an invite code the referee check runs first, and only a valid one continues to
            // onFinishSignUp; without one, sign-up goes straight on.
            if (userInvite.getText().length() > 0) {
                showLoading(R.string.signup_checkin, false);
                onCheckReferee();
            } else
                onFinishSignUp();
        } else
            onShowPrompt(R.string.no_network, true);
    }

    // region Network

    /**
     * 函数说明: 注册新用户,若有推荐人,则将推荐人一并纳入账号
     */
    private MyRunnable runnable = new MyRunnable(this) {
        // Runs on a plain worker thread because onFinishRegister makes a blocking request.
        @Override
        public void run() {
            if (ActivitySignUser.this != null) {
                // Gives this worker thread a Looper; calling quitSafely before loop makes loop
                // process whatever is already queued on it and then return, so the thread ends.
                Looper.prepare();
                onFinishRegister();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * 函数说明: 注册新账号并传递相应的信息
     */
    private void onFinishRegister() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "register_new");
        params.put("username", userUserName.getText().toString());
        // Only the password is passed through Manipulate.Encrypt; the other fields go as typed.
        params.put("password", Manipulate.Encrypt(userNewPwd.getText().toString()));
        // Exactly one of telephone or email is filled, depending on isPhone, and the other is sent
        // empty.
        params.put("telephone", isPhone ? userType.getText().toString() : "");
        params.put("email", !isPhone ? userType.getText().toString() : "");
        params.put("referer", userInvite.getText().toString());
        params.put("saler", "0");
        params.put("code", userCode.getText().toString());// 用户输入的验证码，由后台校验
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success"))
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                else {
                    int error_code = info.getInt("error_code");
                    // Maps the server's error_code to one of the three failure messages myHandler
                    // handles; an unrecognised code becomes Code.ERROR.
                    myHandler.sendEmptyMessage(error_code == Code.EXISTANCE ? Code.EXISTANCE : error_code == Code.CHECK_ERROR ? Code.CHECK_ERROR : Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Every outcome of this method, including parse errors and a null reply, posts one
                // message so the handler always hides the loading dialog.
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        } else
            myHandler.sendEmptyMessage(Code.ERROR);
    }


    /**
     * 函数说明: 如果用户输入了推荐人,在建立新用户前看推荐人是否存在
     */
    private void onCheckReferee() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "check_referer_exists");
        params.put("code", userInvite.getText().toString());
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog shown in onForgetFinish is hidden on success, error and
                // cancel; onFinished is left empty because those three paths already cover it.
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            // A valid referee needs success true and data.exists true; success
                            // false and a parse error both give the same failure prompt.
                            JSONObject data = info.getJSONObject("data");
                            boolean exists = data.getBoolean("exists");
                            if (exists) {
                                onShowToast(R.string.user_register_invite_valid);
                                // Continues sign-up straight after the toast, which for
                                // non-merchants shows a new loading dialog.
                                onFinishSignUp();
                            } else
                                onShowPrompt(R.string.signup_checkin_invalid, true);
                        } else
                            onShowPrompt(R.string.signup_checkin_failure, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.signup_checkin_failure, true);
                    }
                } else
                    onShowPrompt(R.string.signup_checkin_failure, true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                onShowPrompt(R.string.signup_checkin_failure, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                hideLoading();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 函数说明: 倒计时进行规定的秒数
     */
    private MyRunnable countDown = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivitySignUser.this != null) {
                // Each pass decrements second, asks myHandler to redraw, then sleeps one second;
                // the loop stops only when the handler clears isReducing.
                while (isReducing) {
                    try {
                        // From the initial 59 the first tick shows 58; after the handler resets it
                        // to 60, the next countdown's first tick shows 59.
                        second--;
                        myHandler.sendEmptyMessage(99);
                        Thread.sleep(1000);
                        // Keeps second from going negative between the last tick and the handler
                        // clearing isReducing.
                        if (second < 0)
                            second = 0;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    // endregion

    /**
     * 函数说明: 真正的提交
     */
    private void onFinishSignUp() {
        if (isMerchant) {
            // Uses the inherited intent; the merchant screen gets the password as typed, since
            // encryption happens only in onFinishRegister.
            intent.setClass(this, ActivitySignMerchant.class);
            intent.putExtra("USER_NAME", userUserName.getText().toString());
            intent.putExtra("PASSWORD", userNewPwd.getText().toString());
            intent.putExtra("USER_PHONE", isPhone ? userType.getText().toString() : "");
            intent.putExtra("USER_EMAIL", !isPhone ? userType.getText().toString() : "");
            intent.putExtra("REFEREE", userInvite.getText().toString());
            intent.putExtra("VERIFY_CODE", userCode.getText().toString());
            startActivity(intent);
        } else {
            // Non-merchant path: the loading dialog stays up until myHandler receives the
            // registration result.
            showLoading(R.string.signup_finishsign, false);
            new Thread(runnable).start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back simply finishes the screen, and the entered data is discarded.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(runnable);
        // Passing null drops every pending message, so queued results or countdown ticks are not
        // handled after the screen is gone.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

    // region Handler
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Every result branch hides the loading dialog before reacting; the countdown branch
            // does not, since no dialog is shown during it.
            if (ActivitySignUser.this != null)
                switch (msg.what) {
                    case Code.SUCCESS:
                        hideLoading();
                        // FromWhere 6 is passed to ActivitySuccess in the inherited intent.
                        intent.setClass(ActivitySignUser.this, ActivitySuccess.class);
                        intent.putExtra("FromWhere", 6);
                        startActivity(intent);
                        // Each branch removes any queued duplicates of its own message type after
                        // handling it.
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        hideLoading();
                        onShowPrompt(R.string.signup_failure, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.EXISTANCE:
                        hideLoading();
                        onShowPrompt(R.string.signup_username_existance, true);
                        myHandler.removeMessages(Code.EXISTANCE);
                        break;
                    case Code.CHECK_ERROR:
                        hideLoading();
                        onShowPrompt(R.string.signup_code_error, true);
                        myHandler.removeMessages(Code.CHECK_ERROR);
                        break;
                    case 99:
                        // Shows remain, the number and seconds joined, e.g. remain + "42" +
                        // seconds, and keeps the button unclickable while counting.
                        userObtain.setText(remain + second + seconds);
                        userObtain.setClickable(false);
                        // At zero the countdown stops, the text is cleared and the button can be
                        // tapped again; second is set to 60 for the next run.
                        if (second == 0) {
                            second = 60;
                            isReducing = false;
                            userObtain.setText(null);
                            userObtain.setClickable(true);
                        }
                        myHandler.removeMessages(99);
                        break;
                }
        }
    };
    // endregion
}
