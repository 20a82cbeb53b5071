/*
 * Runs a three-panel password recovery flow. First, the phone or e-mail entered in forgetWay is
 * sent with an asynchronous xUtils GET that asks for a code. On success the code panel is shown;
 * confirming a non-empty code opens the new-password panel. Finishing runs onFinishForget on a
 * worker thread, which posts a result code to myHandler for the UI. isPhone picks the request key
 * for both requests, and isChecking and isInputing record which panel is showing so that back
 * navigation can step back one panel at a time.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.drarafen.base.ActivityBase.MyHandler;
import com.drarafen.app.drarafen.base.ActivityBase.MyRunnable;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @describe 忘记密码
 */
public class ActivityForgotten extends ActivityBase implements View.OnClickListener {

    @BindView(R.id.forgetWay)
    EditText forgetWay;
    @BindView(R.id.forgetObtain)
    Button forgetObtain;
    @BindView(R.id.forgetCode)
    EditText forgetCode;
    @BindView(R.id.forgetConfirm)
    Button forgetConfirm;
    @BindView(R.id.forgetVerifier)
    LinearLayout forgetVerifier;
    @BindView(R.id.forgetChecker)
    LinearLayout forgetChecker;
    @BindView(R.id.forgetNewer)
    LinearLayout forgetNewer;
    @BindView(R.id.forgetNew)
    EditText forgetNew;
    @BindView(R.id.forgetAgain)
    EditText forgetAgain;
    @BindView(R.id.forgetClear)
    ImageView forgetClear;
    @BindView(R.id.forgotClear)
    ImageView forgotClear;

    private boolean isPhone, isChecking = false, isInputing = false;
    private Animation viewEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotten_steps);
        // Registers this screen with ExitApp; the matching removeActivity call is in onDestroy.
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        initView();
    }

    /**
     * 初始化界面视图
     */
    private void initView() {
        // The same enter animation is reused for whichever panel becomes visible.
        viewEnter = AnimationUtils.loadAnimation(this, R.anim.animation_view_enter);
        forgetObtain.setOnClickListener(this);
        forgetConfirm.setOnClickListener(this);
        forgetClear.setOnClickListener(this);
        forgotClear.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the buttons must be disabled after their
        // listeners are attached, or they would start out enabled while the fields are empty.
        forgetObtain.setClickable(false);
        forgetConfirm.setClickable(false);
        // Keeps the obtain button and its clear icon in step with the field. beforeTextChanged
        // disables them on every edit and onTextChanged enables them again only if text remains,
        // so deleting the last character leaves the button grey and the icon hidden.
        forgetWay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                forgetObtain.setClickable(false);
                forgetClear.setVisibility(View.GONE);
                forgetObtain.setBackgroundResource(R.drawable.btn_unable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (forgetWay.getText().length() > 0) {
                    forgetObtain.setClickable(true);
                    forgetClear.setVisibility(View.VISIBLE);
                    forgetObtain.setBackgroundResource(R.drawable.btn_app);
                } else {
                    forgetObtain.setClickable(false);
                    forgetClear.setVisibility(View.GONE);
                    forgetObtain.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same enable and disable pattern for the code field, which drives the confirm button and
        // the forgotClear icon.
        forgetCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                forgetConfirm.setClickable(false);
                forgetConfirm.setBackgroundResource(R.drawable.btn_unable);
                forgotClear.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (forgetCode.getText().length() > 0) {
                    forgetConfirm.setClickable(true);
                    forgotClear.setVisibility(View.VISIBLE);
                    forgetConfirm.setBackgroundResource(R.drawable.btn_app);
                } else {
                    forgetConfirm.setClickable(false);
                    forgotClear.setVisibility(View.GONE);
                    forgetConfirm.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetObtain:  //验证账号
                onForgetCheck();
                break;
            case R.id.forgetConfirm: //输入验证码后设置新密码，验证码由后台校验
                // The code is only checked for being non-empty here; its correctness is judged
                // later by the server response handled in onFinishForget.
                if (forgetCode.getText().length() == 0) {
                    Manipulate.onToastShow(this, R.string.forgotten_verify_code_error);
                } else {
                    isInputing = true;
                    // Clears the password fields each time this panel opens, so values from an
                    // earlier visit are not resubmitted.
                    forgetNew.setText(null);
                    forgetAgain.setText(null);
                    forgetChecker.setVisibility(View.GONE);
                    forgetNewer.setVisibility(View.VISIBLE);
                    forgetNewer.startAnimation(viewEnter);
                }
                break;
            case R.id.forgetClear:
                forgetWay.setText(null);
                // Returns rather than breaks; either way nothing else runs after the switch.
                return;
            case R.id.forgotClear:
                forgetCode.setText(null);
                return;
        }
    }

    /**
     * 忘记验证
     */
    public void onForgetCheck() {
        // Worked out on every obtain attempt, before the network check. The stored value is then
        // reused by onFinishForget, so both requests send the account under the same key.
        isPhone = Manipulate.isNumeric(forgetWay.getText().toString());
        if (Manipulate.checkNetworkAvailable()) {
            onGainForgetCode();
        } else {
            Manipulate.onToastShow(ActivityForgotten.this, R.string.no_network);
        }
    }

    /**
     * 完成忘记密码
     */
    public void onForgetFinish(View view) {
        if (forgetNew.getText().length() == 0) {
            Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_new_psw_enter);
        } else if (forgetAgain.getText().length() == 0) {
            Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_new_psw_again_enter);
        } else if (!forgetAgain.getText().toString().equals(forgetNew.getText().toString())) {
            Manipulate.onToastShow(ActivityForgotten.this, R.string.differ);
        } else {
            if (Manipulate.checkNetworkAvailable()) {
                showLoading(R.string.forgotten_altering, false);
                new Thread(runnable).start();
            } else {
                Manipulate.onToastShow(ActivityForgotten.this, R.string.no_network);
            }
        }
    }

    /**
     * 获取忘记验证码
     */
    private void onGainForgetCode() {
        // The loading indicator is hidden again in onSuccess and onError.
        showLoading(R.string.forgotten_verify_code_getting, false);
        final Map<String, String> params = new HashMap<>();
        params.put("action", "send_forget_code");
        params.put(isPhone ? "telephone" : "email", forgetWay.getText().toString());
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            Manipulate.onToastShow(ActivityForgotten.this, isPhone ? R.string.code_phone_sent : R.string.code_email_sent);
                            // Setting isChecking makes the back key return from the code panel to
                            // the account panel.
                            isChecking = true;
                            forgetCode.setText(null);
                            forgetVerifier.setVisibility(View.GONE);
                            forgetChecker.setVisibility(View.VISIBLE);
                            forgetChecker.startAnimation(viewEnter);
                        } else {
                            // Error code 19 shows the phone-not-found message and 20 the
                            // e-mail-not-found message; any other code shows the generic failure.
                            // A missing error_code makes getInt throw, which the catch below turns
                            // into the generic message.
                            Manipulate.onToastShow(ActivityForgotten.this, info.getInt("error_code") == 19 ? R.string.forgotten_phone_not_exist
                                    : (info.getInt("error_code") == 20 ? R.string.forgotten_email_not_exist : R.string.forgotten_verify_code_get_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_verify_code_get_error);
                    }
                } else {
                    Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_verify_code_get_error);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_verify_code_get_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 完成修改密码
     */
    private void onFinishForget() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "forget_password");
        params.put(isPhone ? "telephone" : "email", forgetWay.getText().toString());
        // The new password goes through Manipulate.Encrypt before sending, while the account and
        // code are sent as typed.
        params.put("password", Manipulate.Encrypt(forgetNew.getText().toString()));
        params.put("code", forgetCode.getText().toString());// 用户输入的验证码，由后台校验
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    sendMsg(myHandler, Code.SUCCESS);
                } else {
                    // Only a server error_code equal to Code.CHECK_ERROR is kept apart; every
                    // other failure code is reduced to Code.ERROR.
                    sendMsg(myHandler, info.getInt("error_code") == Code.CHECK_ERROR ? Code.CHECK_ERROR : Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendMsg(myHandler, Code.ERROR);
            }
        } else {
            sendMsg(myHandler, Code.ERROR);
        }
    }

    /**
     * 忘记密码返回
     */
    public void onForgetReturn(View view) {
        if (isInputing) {
            forgetNewer.setVisibility(View.GONE);
            forgetChecker.setVisibility(View.VISIBLE);
            forgetChecker.startAnimation(viewEnter);
            isInputing = false;
        } else if (isChecking) {
            forgetChecker.setVisibility(View.GONE);
            forgetVerifier.setVisibility(View.VISIBLE);
            forgetVerifier.startAnimation(viewEnter);
            isChecking = false;
        } else {
            finish();
        }
    }

    /**
     * Body of the worker thread. It prepares a Looper for the thread, runs the blocking request,
     * then ends the looper so the thread can finish.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityForgotten.this != null) {
                Looper.prepare();
                onFinishForget();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Handles the result codes on the UI thread. It hides the loading indicator first, then either
     * opens the success screen or shows the matching error message.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityForgotten.this != null) {
                hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS: //找回密码成功
                        Intent intent = new Intent(ActivityForgotten.this, ActivitySuccess.class);
                        // The success screen is opened on top; this screen is not finished here.
                        intent.putExtra("FromWhere", 5);
                        startActivity(intent);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR: //找回密码失败
                        Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_alter_error);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.CHECK_ERROR: //验证码错误
                        Manipulate.onToastShow(ActivityForgotten.this, R.string.forgotten_verify_code_error);
                        myHandler.removeMessages(Code.CHECK_ERROR);
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // The back key is consumed and routed through the same panel-by-panel logic as
                // onForgetReturn, instead of closing the screen at once.
                onForgetReturn(forgetNewer);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending runnable and all queued messages, so no result message is handled
        // after the screen is destroyed.
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

}
