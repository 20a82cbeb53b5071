/*
 * Runs the login screen: it signs a user in with either a name and password or WeChat
 * authorization, stores the returned customer id and token in the userInfo preferences, and then
 * opens the gesture password screen. Password login runs its blocking request on a worker thread.
 * WeChat login sends an auth request, waits for an in-app local broadcast carrying the profile,
 * and then posts that profile with xUtils. Both paths report only through myHandler with one of
 * three Code values, and only the handler updates the UI. The optional "login" extra names a main
 * tab to reopen after success; "6" means none.
 */
package com.drarafen.app.drarafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.drarafen.novel.ActivitySignUser;
import com.drarafen.app.drarafen.party.ActivityForget;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录
 */
public class ActivityLogin extends ActivityBase {

    /**
     * These are filled by ButterKnife.bind in onCreate, so onLogin and onFinsihLogin depend on
     * onCreate having run first.
     */
    @BindView(R.id.loginUserName)
    EditText loginUserName;//用户名
    @BindView(R.id.loginPass)
    EditText loginPass;//登录密码

    /**
     * Tab index to broadcast after a successful login, kept as a string. The default "6"
     * suppresses the broadcast; ActivityMain passes "2" when its finance tab is opened without a
     * token.
     */
    private String point = "6";
    /**
     * Created in onCreate and used to check that WeChat is installed and to send the auth request.
     */
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ExitApp.getInstance().addActivity(this);

        Manipulate.setColor(this);
        // Bind must come after setContentView, because it looks up the views in the inflated
        // layout.
        ButterKnife.bind(this);
        overridePendingTransition(R.anim.animation_bottom_up, R.anim.animation_nothing);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//创建微信接口


        if (getIntent().hasExtra("login")) point = getIntent().getStringExtra("login");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarafen.app.wechat.login"); // 只有持有相同的action的接受者才能接收此广播
        // Registered with LocalBroadcastManager, so only local broadcasts with this action arrive,
        // and onDestroy must unregister it from the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatLogin, filter);// 只收本应用内的广播
    }

    /**
     * 一般登录
     */
    public void onLogin(View view) {
        // An empty name is reported before an empty password, and no request starts until both are
        // filled and the network is available.
        if (loginUserName.getText().length() == 0) {//未输入用户名
            onShowPrompt(R.string.login_username_enter, true);
        } else if (loginPass.getText().length() == 0) {//未输入密码
            onShowPrompt(R.string.login_password_enter, true);
        } else {
            if (Manipulate.checkNetworkAvailable()) {//网络可用
                showLoading(R.string.login_ing, false);
                // The request blocks, so it runs off the UI thread; only myHandler reports the
                // result and hides the loading dialog.
                new Thread(runnable).start();
            } else {//网络不可用
                onShowPrompt(R.string.no_network, true);
            }
        }
    }

    /**
     * 忘记密码
     */
    public void onForgottenPsw(View v) {
        startActivity(new Intent(ActivityLogin.this, ActivityForget.class));
    }

    /**
     * 客户注册
     */
    public void onRegister(View v) {
        // Reuses the inherited intent object, so the isMerchant extra is overwritten by whichever
        // register button was tapped last.
        intent.setClass(ActivityLogin.this, ActivitySignUser.class);
        intent.putExtra("isMerchant", false);
        startActivity(intent);
    }

    /**
     * 商家注册
     */
    public void oSignMerchant(View v) {
        // Same as onRegister, except the sign-up screen is told the user is a merchant.
        intent.setClass(ActivityLogin.this, ActivitySignUser.class);
        intent.putExtra("isMerchant", true);
        startActivity(intent);
    }

    /**
     * 线程
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityLogin.this != null) {
                // Prepare gives the worker thread a Looper. Calling quitSafely before loop makes
                // loop return after any messages already queued, so the thread ends instead of
                // blocking.
                Looper.prepare();
                onFinsihLogin();//接口调用
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * 完成登录
     */
    private void onFinsihLogin() {
        // The action key selects the server operation. The password is passed through
        // Manipulate.Encrypt and never sent as typed.
        Map<String, String> map = new HashMap<>();
        map.put("action", "login");//接口加载
        map.put("username", loginUserName.getText().toString());
        map.put("password", Manipulate.Encrypt(loginPass.getText().toString()));

        // A null response is treated like any failure and ends as Code.ERROR.
        String info = Manipulate.onNetRequest(map);

        if (info != null) {
            try {
                JSONObject object = new JSONObject(info);
                // On success the response must hold data.customer_id and data.token; otherwise it
                // must hold error_code. A missing key throws JSONException, which also ends as
                // Code.ERROR.
                if (object.getBoolean("success")) {//成功
                    JSONObject jsonObject = object.getJSONObject("data");
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putString("customer_id", jsonObject.getString("customer_id"));
                    editor.putString("customer_token", Manipulate.encryptBASE64(jsonObject.getString("token")));
                    // commit writes synchronously, so the id and token are stored before SUCCESS
                    // is posted. ActivityMain's finance tab and its service start read
                    // customer_token afterwards.
                    editor.commit();

                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {//失败
                    // Only PHONE_PASS_ERROR passes through. An error_code equal to it shows
                    // login_error, and any other value shows login_failure.
                    myHandler.sendEmptyMessage(object.getInt("error_code") == Code.PHONE_PASS_ERROR ? Code.PHONE_PASS_ERROR : Code.ERROR);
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
     * 微信登录
     */
    private void onWeChatLogin(String open_id, String nickname, String sex,
                               String headimgurl, String unionid) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "wechat_login");//接口加载
        map.put("open_id", open_id);
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("headimgurl", headimgurl);
        map.put("unionid", unionid);

        // Builds the request URL from the map with gainReqURL and posts it. The response is parsed
        // exactly as in onFinsihLogin.
        RequestParams params = new RequestParams(Manipulate.gainReqURL(map));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        if (object.getBoolean("success")) {//登陆成功
                            JSONObject jsonObject = object.getJSONObject("data");
                            SharedPreferences.Editor editor = userInfo.edit();
                            editor.putString("customer_id", jsonObject.getString("customer_id"));
                            editor.putString("customer_token", Manipulate.encryptBASE64(jsonObject.getString("token")));
                            editor.commit();

                            myHandler.sendEmptyMessage(Code.SUCCESS);
                        } else {//登陆失败
                            myHandler.sendEmptyMessage(object.getInt("error_code") == Code.PHONE_PASS_ERROR ? Code.PHONE_PASS_ERROR : Code.ERROR);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        myHandler.sendEmptyMessage(Code.ERROR);
                    }
                } else {
                    myHandler.sendEmptyMessage(Code.ERROR);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors and cancellation both map to ERROR, so the loading dialog is
                // hidden on every outcome.
                myHandler.sendEmptyMessage(Code.ERROR);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                myHandler.sendEmptyMessage(Code.ERROR);
            }

            // Nothing to do here, because each outcome above already posts a message that hides
            // the dialog.
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 登录结果处理
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityLogin.this != null) {
                // Runs for every message, so the dialog closes even if the code matches no case.
                hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS://登陆成功
                        onShowToast(R.string.login_success);
                        onLoginFinish();

                        // Starts InfoUpdateService now that a token is stored, just as
                        // ActivityMain does on create when a token exists.
                        startService(new Intent(ActivityLogin.this, InfoUpdateService.class));
                        // Drops any duplicate of this code still in the queue, so a result is
                        // acted on once.
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.PHONE_PASS_ERROR://登录异常
                        onShowPrompt(R.string.login_error, true);
                        myHandler.removeMessages(Code.PHONE_PASS_ERROR);
                        break;
                    case Code.ERROR://登陆失败
                        onShowPrompt(R.string.login_failure, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                }
            }
        }
    };

    /**
     * 登录结束
     */
    private void onLoginFinish() {
        // Example: point "2" sends page "2", and ActivityMain's pageReceiver opens the finance
        // tab. The broadcast is global to match ActivityMain's registerReceiver, unlike the local
        // WeChat broadcast here.
        if (!point.equals("6")) {
            Intent intent = new Intent();
            intent.setAction("com.drarafen.app.page.action");//action与接收器相同
            intent.putExtra("page", point);
            sendBroadcast(intent);
        }

        // Finishing first removes the login screen from the back stack. The gesture screen gets
        // Login true.
        finish();
        Intent intent = new Intent(ActivityLogin.this, ActivityGesturePsw.class);
        intent.putExtra("Login", true);
        startActivity(intent);
    }

    /**
     * 微信登录
     */
    public void onWeChatLogin(View view) {
        // Checks that WeChat is installed before checking the network. This loading dialog can be
        // cancelled, unlike the one for password login.
        if (!iwxapi.isWXAppInstalled()) {//微信未安装
            onShowPrompt(R.string.has_no_wechat, true);
        } else {
            if (Manipulate.checkNetworkAvailable()) {//网络可用
                showLoading(R.string.loading, true);

                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for profile access. The result comes back later as the
                // local broadcast that wechatLogin handles.
                req.scope = "snsapi_userinfo";
                req.state = "drarafen";
                iwxapi.sendReq(req);
            } else {//网络不可用
                onShowPrompt(R.string.no_network, true);
            }
        }
    }

    /**
     * 微信广播
     */
    private BroadcastReceiver wechatLogin = new BroadcastReceiver() {//微信广播
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the loading dialog before anything else, so an unexpected code still clears
            // it.
            hideLoading();
            if (intent.getAction().equals("com.drarafen.app.wechat.login")) {//接收广播成功
                if (intent != null) {//获取的值不为空
                    // error_code defaults to 0 when absent. Only 1 starts the server login; any
                    // other value just leaves the dialog hidden.
                    switch (intent.getIntExtra("error_code", 0)) {
                        case 1://login
                            showLoading(R.string.login_ing, false);
                            onWeChatLogin(intent.getStringExtra("openid"), intent.getStringExtra("nickname"),
                                    intent.getStringExtra("sex"), intent.getStringExtra("headimgurl"),
                                    intent.getStringExtra("unionid"));
                            break;
                    }
                } else {//为空时
                    Toast.makeText(x.app(), R.string.wxapi_refuse, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so this animation replaces the default exit animation.
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_top_down);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;

        int action = event.getAction();
        // Back is handled on ACTION_DOWN through finish, so the custom exit animation plays and
        // the event is consumed.
        if (action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {//后退
            finish();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same local manager used to register. Clearing the handler's
        // callbacks and messages stops queued login results from touching the destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatLogin);
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
