/*
 * Lets a signed-in user pick one of two feedback categories and send a free-text message. The two
 * SmoothCheckBox views are not clickable themselves; onUsingCheck and onAPPCheck act on them as a
 * radio pair, set questionType to "1" or "2" and recolour the labels. onFeedBack checks the text
 * and the network and then starts a worker thread that runs the blocking request in
 * onSubmitFeedback. That method reports back only through myHandler messages: 2 for success, 3 for
 * failure and Code.INFO_EXIPRED for an expired session. onDestroy clears the handler queue.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityLogin;
import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.SmoothCheckBox;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 意见反馈
 */
public class ActivityFeedback extends ActivityBase {
    @BindView(R.id.feedbackEnter)
    EditText feedbackEnter;
    @BindView(R.id.questionUsing)
    SmoothCheckBox questionUsing;
    @BindView(R.id.usingName)
    TextView usingName;
    @BindView(R.id.questionApp)
    SmoothCheckBox questionApp;
    @BindView(R.id.questionAppName)
    TextView questionAppName;
    /**
     * Both colours are read once in onInitView and must be set before either check method
     * recolours a label.
     */
    private int colorText, colorPrimary;// 未被check和已check的颜色
    /**
     * Starts at "1" to match questionUsing, which onInitView checks by default.
     */
    private String questionType = "1";// 意见分类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        onInitView();
    }

    /**
     * 初始化view
     */
    private void onInitView() {
        // Colours are resolved through the xUtils application context, not through this activity.
        colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        colorPrimary = ContextCompat.getColor(x.app(), R.color.colorPrimary);

        // With clicks off, the boxes cannot toggle themselves, so their state changes only through
        // onUsingCheck and onAPPCheck and the two boxes cannot both end up checked.
        questionUsing.setClickable(false);
        questionApp.setClickable(false);

        // 使用反馈默认选中
        questionUsing.setChecked(true);
        usingName.setTextColor(colorPrimary);
    }

    /**
     * questionType is set before the test, so it is "1" even if this box was already checked; the
     * boxes and colours change only on an actual switch.
     */
    public void onUsingCheck(View v) {
        questionType = "1";
        if (!questionUsing.isChecked()) {
            questionUsing.setChecked(true, true);
            questionApp.setChecked(false);
            usingName.setTextColor(colorPrimary);
            questionAppName.setTextColor(colorText);
        }
    }

    /**
     * Mirror of onUsingCheck, for category "2".
     */
    public void onAPPCheck(View v) {
        questionType = "2";
        if (!questionApp.isChecked()) {
            questionApp.setChecked(true, true);
            questionUsing.setChecked(false);
            questionAppName.setTextColor(colorPrimary);
            usingName.setTextColor(colorText);
        }
    }

    /**
     * 意见反馈
     */
    public void onFeedBack(View view) {
        // Only an empty field is rejected here; text made only of spaces passes and is trimmed in
        // onSubmitFeedback.
        if (feedbackEnter.getText().length() == 0) {
            onShowPrompt(R.string.feedback_content_enter, true);
        } else {
            if (Manipulate.checkNetworkAvailable()) {
                // 提交反馈
                showLoading(R.string.invest_submie, false);
                // Manipulate.onNetRequest returns the reply directly, so it is called on this
                // worker thread and not on the thread that handles the click.
                new Thread(runnable).start();
            } else {
                onShowPrompt(R.string.no_network, true);
            }
        }
    }

    /**
     * The thread gets a Looper, runs the request, then calls quitSafely before loop, so loop
     * returns once its queue is drained and the thread ends.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityFeedback.this != null) {
                Looper.prepare();
                onSubmitFeedback();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * 提交反馈
     */
    private void onSubmitFeedback() {
        // Runs on the worker thread and reads questionType and the text as they are at the moment
        // of sending.
        Map<String, String> params = new HashMap<>();
        params.put("action", "question");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("type", questionType);
        params.put("content", feedbackEnter.getText().toString().trim());

        // A null reply, unparsable JSON and any error code other than the expired-session one all
        // become message 3.
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    myHandler.sendEmptyMessage(2);
                } else {
                    if (info.getInt("error_code") == Code.INFO_EXIPRED) {
                        myHandler.sendEmptyMessage(Code.INFO_EXIPRED);
                    } else {
                        myHandler.sendEmptyMessage(3);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(3);
            }
        } else {
            myHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Because the switch also lists 2 and 3, Code.INFO_EXIPRED must be a constant different from
     * both.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityFeedback.this != null) {
                // Runs before the switch, so every result message closes the dialog opened in
                // onFeedBack.
                hideLoading();
                switch (msg.what) {
                    case 2:
                        // The text is cleared before ActivitySuccess opens, so returning here
                        // shows an empty field.
                        feedbackEnter.setText(null);
                        Intent intent = new Intent(ActivityFeedback.this, ActivitySuccess.class);
                        intent.putExtra("FromWhere", 17);
                        startActivity(intent);
                        // Removing messages with the same what after handling drops any duplicates
                        // still queued.
                        myHandler.removeMessages(2);
                        break;
                    case 3: // 反馈失败
                        onShowPrompt(R.string.feedback_question_failure, true);
                        myHandler.removeMessages(3);
                        break;
                    case Code.INFO_EXIPRED:
                        onShowToast(R.string.info_expired);
                        // Clears every stored user value synchronously, then opens the login
                        // screen.
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();
                        startActivity(new Intent(ActivityFeedback.this, ActivityLogin.class));
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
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
        // A null token removes every pending message, so results still queued at destroy time are
        // not handled.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
