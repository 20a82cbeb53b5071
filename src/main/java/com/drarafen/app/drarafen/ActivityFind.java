/*
 * Walks the user through resetting a six-digit pay password in three steps on one screen: confirm
 * the stored ID number, enter an SMS code, then type the new password twice. The step panels are
 * swapped by visibility with animations. The isSecondShow and isThirdShow flags record how far the
 * user got, so the back button can unwind one step at a time. The SMS request uses xUtils
 * callbacks, while the final reset runs as a blocking request on a worker thread and reports back
 * to myHandler with a result code. A second worker thread drives the resend countdown by posting
 * message 99 to the same handler.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityFind extends ActivityBase{

    @BindView(R.id.findClear)
    ImageView findClear;
    @BindView(R.id.findTel)
    TextView findTel;
    @BindView(R.id.findIdcode)
    EditText findIdcode;
    @BindView(R.id.findCode)
    EditText findCode;
    @BindView(R.id.findNext)
    Button findNext;
    @BindView(R.id.findNextTwo)
    Button findNextTwo;
    @BindView(R.id.findStepOne)
    LinearLayout findStepOne;
    @BindView(R.id.findStepTwo)
    LinearLayout findStepTwo;
    @BindView(R.id.findStepThree)
    LinearLayout findStepThree;
    @BindView(R.id.findThreeHint)
    TextView findThreeHint;
    @BindView(R.id.findNewPsw)
    GridPasswordView findNewPsw;
    @BindView(R.id.findObtain)
    TextView findObtain;
    private Animation          viewExit;                              // 视图退出
    private Animation          viewEnter;                             // 视图进入
    private Animation          viewFade;                              // 视图渐入
    /**
     * Decides what the next complete six-digit entry means: true stores it in firstPsw, false
     * compares it with firstPsw.
     */
    private boolean            isFirstInout = true;                   // 是否第一次输入
    private int colorText;
    private String             firstPsw;                              // 第一次输入的数值
    /**
     * Loop condition of countDown; set true just before each countdown thread starts and set false
     * by myHandler once second reaches zero.
     */
    private boolean            isReducing    = true;                  // 是否正在计数
    /**
     * Shared by the countDown thread, which decrements it, and myHandler, which shows it and
     * resets it to 60 at zero; the first countdown therefore shows 58 first, later ones 59.
     */
    private int                second       = 59;                    // 重新获取时间
    private boolean            isSecondShow = false;
    private boolean            isThirdShow  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Binding must follow setContentView because it looks the views up in the inflated layout,
        // and initView must follow binding because it uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private String          remain;
    private String          seconds;
    private int             colorWarming;
    // 初始化视图
    private void initView() {
        // remain and seconds are the text placed before and after the number in the countdown
        // label of handler case 99.
        remain = getResources().getString(R.string.signup_remain);
        seconds = getResources().getString(R.string.signup_second);
        // Both next buttons start disabled; the text watchers below enable them once their field
        // holds text.
        findNext.setClickable(false);
        findNextTwo.setClickable(false);

        viewEnter = AnimationUtils.loadAnimation(this, R.anim.animation_activity_enter);
        viewFade = AnimationUtils.loadAnimation(this, R.anim.animation_activity_fade);
        viewExit = AnimationUtils.loadAnimation(this, R.anim.animation_view_exit);
        colorWarming = ContextCompat.getColor(this, R.color.colorWarming);
        colorText = ContextCompat.getColor(this, R.color.colorText);
        // Shows the stored phone number, or nothing when the "customer_phone" key is absent.
        findTel.setText(userInfo.getString("customer_phone", null));
        findIdcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first disables the button; onTextChanged then enables it again if the
                // field is not empty, so the button always follows the current text.
                findNext.setBackgroundResource(R.drawable.btn_unable);
                findNext.setClickable(false);
                findClear.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(findIdcode.getText().length() > 0){
                    findClear.setVisibility(View.VISIBLE);
                    findNext.setClickable(true);
                    findNext.setBackgroundResource(R.drawable.btn_app);
                }else {
                    findClear.setVisibility(View.GONE);
                    findNext.setClickable(false);
                    findNext.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                findNextTwo.setBackgroundResource(R.drawable.btn_unable);
                findNextTwo.setClickable(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(findCode.getText().length() > 0){
                    findNextTwo.setClickable(true);
                    findNextTwo.setBackgroundResource(R.drawable.btn_app);
                }else {
                    findNextTwo.setClickable(false);
                    findNextTwo.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findNewPsw.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Only complete six-digit entries act. Example: 123456 is stored and the grid is
                // cleared; 123456 again submits; 123457 instead shows the mismatch warning and
                // starts over.
                if(psw.length() == 6 && isFirstInout){
                    firstPsw = psw;
                    findNewPsw.clearPassword();
                    isFirstInout = false;
                    findThreeHint.setText(R.string.new_pay_pass_enter_again);
                    findThreeHint.setTextColor(colorText);
                }else if(psw.length() == 6 && !isFirstInout){
                    if(psw.equals(firstPsw)){
                        // psw equals firstPsw here, and onFinishFind sends firstPsw.
                        onFinishFind();
                    }else {
                        findNewPsw.clearPassword();
                        findThreeHint.setText(R.string.new_pay_pass_enter_differ);
                        findThreeHint.setTextColor(colorWarming);
                        findThreeHint.startAnimation(AnimationUtils.loadAnimation(ActivityFind.this, R.anim.animation_shake));
                        // Resets to first-entry mode, so the next six digits replace firstPsw
                        // instead of being compared with it.
                        isFirstInout = true;
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
    }

    // 获取验证码
    public void onFindCode(View v){
        // The request is only made when a network is available; otherwise only a prompt is shown.
        if(Manipulate.checkNetworkAvailable()){
            onGainFindCode();
        }else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    // 清除身份证号
    public void onFindClear(View v){
        // Emptying the field runs its watcher, which hides this clear button and disables the next
        // button.
        findIdcode.setText(null);
    }

    // 下一步
    public void onFindNext(View view){
        // Example: 17 characters shows the enter-ID prompt; 18 characters that differ from the
        // stored ID show the error prompt. With no stored ID the default "false" has 5 characters,
        // so no 18-character input can match.
        if(findIdcode.getText().length() != 18){
            onShowPrompt(R.string.revocer_idcode_enter, true);
        }else if(!findIdcode.getText().toString().equals(userInfo.getString("customer_idcode", "false"))){
            onShowPrompt(R.string.revocer_idcode_error, true);
        }else {
            findStepOne.startAnimation(viewExit);
            findStepOne.setVisibility(View.GONE);
            findStepTwo.setVisibility(View.VISIBLE);
            findStepTwo.startAnimation(viewEnter);
            // Recorded for onFindBack, which uses it to return to step one.
            isSecondShow = true;
        }
    }

    // 下一步
    public void onFindNextTwo(View view){
        // Only emptiness is checked here; the code itself is sent with the new password in
        // onFinishForget.
        if(findCode.getText().length() == 0){
            onShowPrompt(R.string.revocer_verifycode_error, true);
        }else {
            findStepTwo.startAnimation(viewExit);
            findStepTwo.setVisibility(View.GONE);
            findStepThree.setVisibility(View.VISIBLE);
            findStepThree.startAnimation(viewEnter);
            isThirdShow = true;
        }
    }

    public void onFindBack(View v){
        // Step three is tested first because isSecondShow stays true while step three shows. Going
        // back from three clears only isThirdShow, so the next back returns to step one.
        if(isThirdShow){
            findStepTwo.setVisibility(View.VISIBLE);
            findStepTwo.startAnimation(viewFade);
            findStepThree.startAnimation(viewExit);
            findStepThree.setVisibility(View.GONE);
            isThirdShow = false;
        }else if(isSecondShow){
            // Leaving step two discards the entered code and any partly typed password.
            findCode.setText(null);
            findNewPsw.clearPassword();
            findStepOne.setVisibility(View.VISIBLE);
            findStepOne.startAnimation(viewFade);
            findStepTwo.startAnimation(viewExit);
            findStepTwo.setVisibility(View.GONE);
            isSecondShow = false;
        }else {
            // On step one, back closes the screen.
            finish();
        }
    }

    // 完成修改
    public void onFinishFind(){
        if(Manipulate.checkNetworkAvailable()){
            showLoading(R.string.revocer_altering, false);
            // onFinishForget makes a blocking request, so it runs on its own thread; its outcome
            // reaches myHandler, which hides the loading view again.
            new Thread(runnable).start();
        }else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    /**
     * Runs onFinishForget on the worker thread started by onFinishFind, giving that thread a
     * Looper first.
     */
    private MyRunnable runnable       = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityFind.this != null) {
                Looper.prepare();
                onFinishForget();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Every case first hides the loading view, then reacts to a result code from onFinishForget or
     * onGainFindCode, or to countdown tick 99 from countDown.
     */
    private MyHandler  myHandler      = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityFind.this != null) {
                ActivityFind.this.hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS:
                        Intent intent = new Intent(ActivityFind.this, ActivitySuccess.class);
                        // Opens the success screen with FromWhere set to 3.
                        intent.putExtra("FromWhere", 3);
                        ActivityFind.this.startActivity(intent);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        onShowPrompt(R.string.revocer_alter_failure, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.INFO_EXIPRED:
                        onShowToast(R.string.info_expired);
                        // An expired session wipes all stored user preferences, then opens login
                        // with the extra "6".
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();
                        Intent login = new Intent(ActivityFind.this, ActivityLogin.class);
                        login.putExtra("login", "6");
                        startActivity(login);
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                    case Code.CHECK_ERROR:
                        onShowPrompt(R.string.revocer_verifycode_error, true);
                        myHandler.removeMessages(Code.CHECK_ERROR);
                        break;
                    case 99:
                        // Example: with second at 58 the label reads remain + "58" + seconds and
                        // cannot be tapped.
                        findObtain.setText(remain + second + seconds);
                        findObtain.setClickable(false);
                        findObtain.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorText));
                        // At zero, second is reset to 60 for the next countdown, the countDown
                        // loop is stopped, and the label is cleared and made tappable again for a
                        // resend.
                        if (second == 0) {
                            second = 60;
                            isReducing = false;
                            findObtain.setText(null);
                            findObtain.setClickable(true);
                        }
                        myHandler.removeMessages(99);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // 验证码获取
    private void onGainFindCode(){
        // Both onSuccess and onError hide this loading view again.
        showLoading(R.string.revocer_verifycode_getting, false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "send_pay_password_sms");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ActivityFind.this.hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if(info.getBoolean("success")){
                            onShowPrompt(R.string.code_phone_sent, false);
                            // Must be set before the thread starts: the previous countdown ended
                            // by setting it false, and without this the loop would exit at once.
                            isReducing = true;
                            new Thread(countDown).start();
                        }else{
                            // Error code INEXISTANCE selects the phone-not-found message; any
                            // other code selects the general failure message. An expired session
                            // also posts INFO_EXIPRED, which clears the stored data and opens
                            // login.
                            onShowPrompt(info.getInt("error_code") == Code.INEXISTANCE ? R.string.forgotten_phone_not_exist: R.string.revocer_verifycode_get_error, true);
                            if(info.getInt("error_code") == Code.INFO_EXIPRED){
                                myHandler.sendEmptyMessage(Code.INFO_EXIPRED);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON or lacks the expected keys is reported
                        // like a failed request.
                        onShowPrompt(R.string.revocer_verifycode_get_error, true);
                    }
                }else {
                    onShowPrompt(R.string.revocer_verifycode_get_error, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ActivityFind.this.hideLoading();
                onShowPrompt(R.string.revocer_verifycode_get_error, true);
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
     * Runs on the worker thread and turns the server reply into one message for myHandler:
     * SUCCESS, INFO_EXIPRED, CHECK_ERROR, or ERROR for any other error code, a null reply or a
     * malformed reply.
     */
    private void onFinishForget(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "forget_pay_password");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token",  Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        // firstPsw holds the confirmed six digits and is passed through Manipulate.Encrypt before
        // sending.
        params.put("password", Manipulate.Encrypt(firstPsw));
        params.put("code", findCode.getText().toString());// 用户输入的验证码，由后台校验
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if(info.getBoolean("success")){
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                }else {
                    // Example: an error_code equal to Code.CHECK_ERROR posts CHECK_ERROR, which
                    // shows the wrong-code prompt; an unlisted code posts ERROR.
                    myHandler.sendEmptyMessage(info.getInt("error_code") == Code.INFO_EXIPRED ? Code.INFO_EXIPRED : info.getInt("error_code") == Code.CHECK_ERROR ? Code.CHECK_ERROR : Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        }else {
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }

    /**
     * Each pass decrements second, posts tick 99 and sleeps one second, until myHandler clears
     * isReducing at zero. Example: from 59 the ticks show 58, 57, … 0.
     */
    private MyRunnable countDown  = new MyRunnable(this) {
        @Override
        public void run() {
            if(ActivityFind.this != null){
                while(isReducing){
                    try {
                        second--;
                        myHandler.sendEmptyMessage(99);
                        Thread.sleep(1000);
                        // Keeps second at zero or more if the loop runs again before the handler
                        // resets it.
                        if(second < 0){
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
        boolean handled;
        // Pressing back unwinds one step through onFindBack; the view passed there is not read.
        if (KeyEvent.ACTION_DOWN == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK) {
            onFindBack(findStepTwo);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the queued runnable and, because the token is null, every callback and message
        // already queued on myHandler.
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
