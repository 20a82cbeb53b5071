/*
 * Lets the user link an unverified phone number or email to the account through three panels: the
 * display panel (accountShower), the entry panel (accountVerifier) for typing the address, and the
 * code panel (accountChecker). Tapping an unverified row sets isPhone and opens the entry panel.
 * The obtain button asks the server to send a code, and on success the code panel is shown.
 * Confirm sends the address, code, customer id and token; on success it restores the display
 * panel, starts InfoUpdateService and opens ActivitySuccess. isPhone picks the action names and
 * parameter keys for both requests, while isChecking and isInputing let back step out one panel at
 * a time.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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

/**
 * Acts as the click listener for both account rows and both buttons; initData registers it.
 */
public class ActivityAccount extends ActivityBase implements View.OnClickListener {
    //先声明控件
    @BindView(R.id.accountPhone)
    TextView accountPhone;
    @BindView(R.id.accountEmail)
    TextView accountEmail;
    @BindView(R.id.accountShower)
    LinearLayout accountShower;
    @BindView(R.id.accountVerifier)
    LinearLayout accountVerifier;
    @BindView(R.id.accountChecker)
    LinearLayout accountChecker;
    @BindView(R.id.AccountTel)
    LinearLayout AccountTel;
    @BindView(R.id.AccountEml)
    LinearLayout AccountEml;

    @BindView(R.id.accVerifyHint)
    TextView accVerifyHint;
    @BindView(R.id.accVerifyType)
    TextView accVerifyType;
    @BindView(R.id.accVerifyWay)
    EditText accVerifyWay;
    @BindView(R.id.accVerifyObtain)
    Button accVerifyObtain;

    @BindView(R.id.accVerifyCode)
    EditText accVerifyCode;
    @BindView(R.id.accVerifyConfirm)
    Button accVerifyConfirm;

    //参数设置
    private Animation viewEnter;//进入视图动画
    /**
     * Kept as a field because initView, which runs on every resume, paints verified values green.
     * Red is only needed once in initData, so it stays local there.
     */
    private int colorGreen;//验证通过后的文字颜色
    /**
     * Set by the row click and read later by both requests and their toasts. The parameter of
     * onAccountCheck(boolean) shadows it.
     */
    private boolean isPhone;//关联邮箱还是手机号
    /**
     * True while the entry or code panel is open; cleared by back or by a successful update.
     */
    private boolean isChecking = false;//判断目前是不是在输入验证信息
    /**
     * True only while the code panel is shown. Back checks it before isChecking because both are
     * true at that point.
     */
    private boolean isInputing = false;//判断目前是不是在输入验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // Registration with ExitApp, undone in onDestroy.
        ExitApp.getInstance().addActivity(this);
        // Must run before initData, which uses the bound views.
        ButterKnife.bind(this);
        Manipulate.setColor(this);//设置系统状态栏颜色

        // Runs once per creation and sets both rows to the red "not set" text. initView in
        // onResume then overwrites any verified value.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints from userInfo on every resume, so returning from another screen shows the
        // current stored values.
        initView();
    }

    //初始化参数与数据
    private void initData() {
        //声明一些会用到的参数
        viewEnter = AnimationUtils.loadAnimation(this, R.anim.animation_view_enter);
        int colorRed = ContextCompat.getColor(x.app(), R.color.colorRed);
        colorGreen = ContextCompat.getColor(x.app(), R.color.colorGreen);

        //显示给用户点击的手机和邮箱框
        accountPhone.setText(R.string.account_not_setting);
        accountPhone.setTextColor(colorRed);
        accountEmail.setText(R.string.account_not_setting);
        accountEmail.setTextColor(colorRed);
        AccountTel.setOnClickListener(this);
        AccountEml.setOnClickListener(this);

        accVerifyObtain.setOnClickListener(this);
        accVerifyConfirm.setOnClickListener(this);

        //监听文本变化
        accVerifyWay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first disables the button, then onTextChanged re-enables it only if
                // the field is non-empty. Emptying the field therefore leaves the button disabled.
                accVerifyObtain.setClickable(false);
                accVerifyObtain.setBackgroundResource(R.drawable.btn_unable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (accVerifyWay.getText().length() > 0) {
                    accVerifyObtain.setClickable(true);
                    accVerifyObtain.setBackgroundResource(R.drawable.btn_app);
                } else {
                    accVerifyObtain.setClickable(false);
                    accVerifyObtain.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //监听文本变化
        accVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                accVerifyConfirm.setClickable(false);
                accVerifyConfirm.setBackgroundResource(R.drawable.btn_unable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the address field: confirm is clickable only while a code has been
                // typed.
                if (accVerifyCode.getText().length() > 0) {
                    accVerifyConfirm.setClickable(true);
                    accVerifyConfirm.setBackgroundResource(R.drawable.btn_app);
                } else {
                    accVerifyConfirm.setClickable(false);
                    accVerifyConfirm.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //初始化视图
    private void initView() {
        //判断当前手机号和邮箱是否已经关联
        if (userInfo.getBoolean("customer_telephone_valid", false)) {
            // Falls back to a single space if the number is missing while the valid flag is true.
            accountPhone.setText(userInfo.getString("customer_telephone", " "));
            accountPhone.setTextColor(colorGreen);
        }
        if (userInfo.getBoolean("customer_email_valid", false)) {
            accountEmail.setText(userInfo.getString("customer_email", " "));
            accountEmail.setTextColor(colorGreen);
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击手机验证框
            case R.id.AccountTel:
                // Only an unverified row opens the flow; tapping a verified row does nothing.
                if (!userInfo.getBoolean("customer_telephone_valid", false)) {
                    isPhone = true;
                    onAccountCheck(true);
                }
                break;

            //点击邮箱验证框
            case R.id.AccountEml:
                if (!userInfo.getBoolean("customer_email_valid", false)) {
                    isPhone = false;
                    onAccountCheck(false);
                }
                break;

            //点击获取验证码按钮
            case R.id.accVerifyObtain:
                // The network check is made only before requesting a code; the confirm step sends
                // its request without one.
                if (Manipulate.checkNetworkAvailable()) {
                    onAccountCheck();
                } else {
                    Manipulate.onToastShow(this, R.string.no_network);
                }
                break;

            //验证码确认
            case R.id.accVerifyConfirm:
                // The length is checked again here even though the watcher already disables the
                // button on empty input.
                if (accVerifyCode.getText().length() > 0) {
                    onUpdateMag();//提交手机号或邮箱及验证码至后台，由后台校验验证码
                } else {
                    Manipulate.onToastShow(this, R.string.account_verify_code_error);
                }
                break;
        }
    }

    //显示输入手机或者邮箱界面
    public void onAccountCheck(boolean isPhone) {
        // Clears the previous entry. Through the watcher, this also disables the obtain button
        // until something is typed.
        accVerifyWay.setText(null);
        //根据手机号或邮箱修改界面显示
        accVerifyHint.setText(isPhone ? R.string.account_phone_verify_hint : R.string.account_email_verify_hint);
        accVerifyType.setText(isPhone ? R.string.account_phone : R.string.account_email);
        accVerifyWay.setHint(isPhone ? R.string.account_phone_enter : R.string.account_email_enter);
        // Phone entry gets a numeric keyboard; email uses plain text.
        accVerifyWay.setInputType(isPhone ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        //隐藏当前区域弹出验证框
        isChecking = true;
        accountShower.setVisibility(View.GONE);
        accountVerifier.setVisibility(View.VISIBLE);
        accountVerifier.startAnimation(viewEnter);
    }

    //获取验证码数据
    private void onAccountCheck() {
        showLoading(R.string.account_verify_code_getting, false);

        // 需要提交的参数，参数（键值对）
        Map<String, String> params = new HashMap<>();
        params.put("action", isPhone ? "send_verify_sms" : "send_verify_email");
        // The key is "telephone" or "email", and the value is sent as typed with no local format
        // check.
        params.put(isPhone ? "telephone" : "email", accVerifyWay.getText().toString());

        // Manipulate.gainReqURL builds the URL from the map, and the request goes out as a GET.
        RequestParams reqParmas = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParmas, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        // A response without a "success" field throws JSONException and falls to
                        // the generic error toast.
                        if (info.getBoolean("success")) {
                            //显示提示条
                            Manipulate.onToastShow(ActivityAccount.this, isPhone ? R.string.code_phone_sent : R.string.code_email_sent);

                            //输入框True
                            isInputing = true;
                            // Clears any code left from an earlier attempt before the code panel
                            // appears. The address field is kept, because onUpdateMag reads it
                            // again.
                            accVerifyCode.setText(null);

                            //显示验证码输入框
                            accountVerifier.setVisibility(View.GONE);
                            accountChecker.setVisibility(View.VISIBLE);
                            accountChecker.startAnimation(viewEnter);//动画
                        } else {
                            // Example: error_code 17 shows the phone-exists message and 18 the
                            // email-exists message; any other value, such as 5, shows the generic
                            // obtain error. A missing code throws and lands in the catch block.
                            int error_code = info.getInt("error_code");
                            //显示提示条
                            Manipulate.onToastShow(ActivityAccount.this, error_code == 17 ? R.string.account_phone_exist : (error_code == 18 ? R.string.account_email_exist : R.string.account_obtain_error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Manipulate.onToastShow(ActivityAccount.this, R.string.account_obtain_error);
                    }
                } else {
                    Manipulate.onToastShow(ActivityAccount.this, R.string.account_obtain_error);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                Manipulate.onToastShow(ActivityAccount.this, R.string.account_obtain_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //更新信息
    public void onUpdateMag() {
        //显示等待界面
        showLoading(R.string.finish_set, false);

        // 需要提交的参数，参数（键值对）
        Map<String, String> params = new HashMap<>();
        // Uses the same isPhone flag as the obtain step, so the update goes to the channel the
        // code was sent to.
        params.put("action", isPhone ? "update_telephone" : "update_email");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // The stored token is passed through Manipulate.decryptBASE64 before sending.
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        // Resends the address from the entry panel, which stays filled while the code panel is
        // shown.
        params.put(isPhone ? "telephone" : "email", accVerifyWay.getText().toString());
        params.put("code", accVerifyCode.getText().toString());

        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                if (s != null) {
                    try {
                        JSONObject info = new JSONObject(s);
                        if (info.getBoolean("success")) {
                            // Both flags are reset, so the next back finishes the activity instead
                            // of reopening a panel.
                            isChecking = false;
                            isInputing = false;
                            //隐藏
                            accountVerifier.setVisibility(View.GONE);
                            accountChecker.setVisibility(View.GONE);
                            accountShower.setVisibility(View.VISIBLE);

                            //更新用户数据
                            startService(new Intent(ActivityAccount.this, InfoUpdateService.class));

                            //页面跳转
                            Intent intent = new Intent();
                            intent.setClass(ActivityAccount.this, ActivitySuccess.class);
                            // Tells ActivitySuccess which screen opened it.
                            intent.putExtra("FromWhere", 12);
                            ActivityAccount.this.startActivity(intent);
                        } else {
                            // Maps 17 to phone exists, 18 to email exists, and Code.CHECK_ERROR to
                            // a wrong code; anything else shows the general verify error. If
                            // error_code is absent, getInt throws and the catch shows the general
                            // error.
                            Manipulate.onToastShow(ActivityAccount.this, info.getInt("error_code") == 17 ? R.string.account_phone_exist : (info.getInt("error_code") == 18 ? R.string.account_email_exist : (info.getInt("error_code") == Code.CHECK_ERROR ? R.string.account_verify_code_error : R.string.account_verify_error)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Manipulate.onToastShow(ActivityAccount.this, R.string.account_verify_error);
                    }
                } else {
                    Manipulate.onToastShow(ActivityAccount.this, R.string.account_verify_error);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                hideLoading();
                Manipulate.onToastShow(ActivityAccount.this, R.string.account_verify_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //返回按键
    public void onAccountReturn(View view) {
        // Steps back one panel: code panel to entry panel, entry panel to display panel, and from
        // the display panel it finishes.
        if (isInputing) {
            accountChecker.setVisibility(View.GONE);
            accountVerifier.setVisibility(View.VISIBLE);
            accountVerifier.startAnimation(viewEnter);
            isInputing = false;
        } else if (isChecking) {
            accountVerifier.setVisibility(View.GONE);
            accountShower.setVisibility(View.VISIBLE);
            accountShower.startAnimation(viewEnter);
            isChecking = false;
        } else {
            finish();
        }
    }

    //监听Back按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onAccountReturn so it steps through the panels. That method
        // ignores its view argument, so any view works here.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            onAccountReturn(accountEmail);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //销毁Activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }
}
