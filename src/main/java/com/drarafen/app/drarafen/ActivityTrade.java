/*
 * Collects a six-digit trade password twice, compares the two entries and, on a match, sends the
 * first one to the server from a background thread. The password listener moves between first and
 * second entry through the isFirstInout flag and keeps the first entry in firstPsw. onSubmitSet
 * starts the thread, whose runnable calls onSetting. onSetting posts a Code value to myHandler.
 * The handler hides the loading dialog and then opens ActivitySuccess with code 1, resets the form
 * on failure, or clears the stored user data and opens login when the token has expired.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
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
 * 设置交易密码
 */

public class ActivityTrade extends ActivityBase {
    @BindView(R.id.setPassword)
    GridPasswordView setPassword;
    @BindView(R.id.setHint)
    TextView setHint;

    /**
     * True while the first entry is expected; set false after a full first entry and back to true
     * after a mismatch or onReset.
     */
    private boolean isFirstInout=true;
    /**
     * Holds the first complete entry; this value, encrypted, is what onSetting sends once the
     * second entry has matched it.
     */
    private String firstPsw;
    private int colorText,colorWarming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        ExitApp.getInstance().addActivity(this);
        //设置状态栏颜色为主色调
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        //设置字体颜色
        colorWarming=ContextCompat.getColor(this,R.color.colorWarming);
        colorText=ContextCompat.getColor(this,R.color.colorText);
        setPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Only a full six-character value acts; shorter values while typing match neither
                // branch. Example: a first entry 123456 is stored and the grid cleared; a second
                // 123456 submits, while 123457 shows the mismatch hint, shakes it, clears the grid
                // and starts over from the first entry.
                if(psw.length()==6&&isFirstInout){
                    firstPsw=psw;
                    setPassword.clearPassword();
                    isFirstInout=false;
                    setHint.setText(R.string.pay_pass_enter_again);
                    setHint.setTextColor(colorText);
                }else if(psw.length()==6&&!isFirstInout){
                    //判断两次输入密码是否一致
                    if(psw.equals(firstPsw)){
                        onSubmitSet();
                    }else{
                        setHint.setText(R.string.pay_pass_enter_differ);
                        setHint.setTextColor(colorWarming);
                        setHint.startAnimation(AnimationUtils.loadAnimation(ActivityTrade.this,R.anim.animation_shake));
                        setPassword.clearPassword();
                        isFirstInout = true;
                    }
                }
            }

            @Override
            public void onInputFinish(String s) {

            }
        });
    }

    private void onSubmitSet(){
        // Without a network only a prompt is shown and no thread starts.
        if(Manipulate.checkNetworkAvailable()){
            // The loading dialog shown here is hidden by myHandler whatever outcome code arrives.
            showLoading(R.string.finish_set,false);
            //创建一个线程
            new Thread(runnable).start();
        }else{
            onShowPrompt(R.string.no_network,true);
        }
    }

    /**
     * Held in a field so that onDestroy can pass this same instance to removeCallbacks.
     */
    private MyRunnable runnable=new MyRunnable(this){
        @Override
        public void run() {
            //判断页面是否存在
            if(ActivityTrade.this!=null){
                Looper.prepare();
                //开始设置交易密码
                onSetting();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Builds the pay_password_set request from the stored customer id, the base64-decoded stored
     * token and the encrypted first entry; missing keys become empty strings. It runs on the
     * worker thread and reports only through myHandler: success true gives SUCCESS, while a null
     * result, bad JSON or any other error code gives ERROR.
     */
    private void onSetting(){
        Map<String,String> params=new HashMap<>();
        params.put("action","pay_password_set");
        params.put("customer_id",userInfo.getString("customer_id",""));
        params.put("token",Manipulate.decryptBASE64(userInfo.getString("customer_token","")));
        params.put("password",Manipulate.Encrypt(firstPsw));//注意，密码为加密后的
        String result=Manipulate.onNetRequest(params);
        if(result!=null){
            try {
                JSONObject data=new JSONObject(result);
                if(data.getBoolean("success")){
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {
                    // A reply with success false and error_code equal to Code.INFO_EXIPRED passes
                    // that code on; a missing error_code makes getInt throw JSONException, which
                    // the catch turns into ERROR.
                    myHandler.sendEmptyMessage(data.getInt("error_code")!=Code.INFO_EXIPRED?Code.ERROR:Code.INFO_EXIPRED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        }else{
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }

    /**
     * Returns the form to the first-entry state with the normal hint; used after a failure and
     * after token expiry.
     */
    private void onReset(){
        isFirstInout=true;
        setHint.setText(R.string.pay_pass_enter);
        setHint.setTextColor(colorText);
        setPassword.clearPassword();
    }

    /**
     * Dispatches the outcome code posted by onSetting.
     */
    private MyHandler myHandler=new MyHandler(this){
        @Override
        public void handleMessage(Message msg) {
            //判断页面是否存在
            if(ActivityTrade.this!=null){
                hideLoading();
                switch (msg.what){
                    case Code.SUCCESS://表示成功
                        Intent intent = new Intent(ActivityTrade.this,ActivitySuccess.class);
                        intent.putExtra("FromWhere",1);
                        startActivity(intent);
                        // Drops any further queued messages with the same code, so one outcome is
                        // handled once.
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR://表示失败
                        onShowPrompt(R.string.set_pay_pasw_errot,true);
                        onReset();
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.INFO_EXIPRED://表示Token过期
                        onShowToast(R.string.info_expired);
                        //删除user数据
                        SharedPreferences.Editor editor = userInfo.edit();
                        // clear removes every key in userInfo, not only the token, before the user
                        // is sent to login with login "6".
                        editor.clear();
                        editor.commit();
                        //跳转至登录界面
                        Intent loginIntent = new Intent(ActivityTrade.this,ActivityLogin.class);
                        loginIntent.putExtra("login","6");
                        startActivity(loginIntent);
                        onReset();
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                    default:break;
                }
            }
        }
    };

    //点击手机返回键关闭当前界面
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            // Back closes this screen without sending anything.
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(runnable);
        // Passing null removes every pending callback and message, so no outcome is handled after
        // destruction.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
