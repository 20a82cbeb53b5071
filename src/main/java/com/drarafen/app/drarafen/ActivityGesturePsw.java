/*
 * Lets the user set a gesture password by drawing it twice. The first drawing of at least four
 * characters is shown in gestureResult and sets hasEnter. The second drawing must match it; the
 * password is then saved under "GesturePsw" in userInfo and the screen closes, while a mismatch
 * clears the shown result and starts over. Pressing Back finishes the screen, and when the "Login"
 * extra is true it also removes any stored gesture. The activity is registered with ExitApp in
 * onCreate and removed in onDestroy.
 */
package com.drarafen.app.drarafen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyGestureView;

import org.xutils.x;

public class ActivityGesturePsw extends ActivityBase {

    @BindView(R.id.gestureHint)
    TextView gestureHint;

    @BindView(R.id.gestureView)
    MyGestureView gestureView;

    @BindView(R.id.gestureResult)
    TextView gestureResult;

    /**
     * Both colours are resolved once in onInitView and reused for every hint update.
     */
    private int colorText, colorWarming;
    /**
     * True once a valid first drawing is held in gestureResult, which means the next valid drawing
     * is treated as the confirmation.
     */
    private boolean hasEnter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturepsw);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Binding must follow setContentView so the views exist, and precede onInitView, which
        // uses gestureView.
        ButterKnife.bind(this);
        onInitView();
    }

    /***
     * 初始化控件
     */
    private void onInitView() {
        colorWarming = ContextCompat.getColor(x.app(), R.color.colorWarming);
        colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        gestureView.setCallBack(new MyGestureView.CallBack() {
            @Override
            public void onFinish(String password, String passShow) {
                // A drawing shorter than four, such as three characters, only warns and leaves
                // hasEnter unchanged, so an earlier first drawing is still awaited for
                // confirmation.
                if(password.length() < 4) {
                    gestureHint.setText(R.string.gesture_prompt);
                    gestureHint.setTextColor(colorWarming);
                    gestureHint.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_shake));
                } else if(!hasEnter) {
                    gestureHint.setText(R.string.gesture_again);
                    gestureHint.setTextColor(colorText);
                    gestureResult.setText(passShow);
                    hasEnter = true;
                } else {
                    // The match compares display strings (passShow against the text shown after
                    // the first drawing), while the value stored on success is the second
                    // drawing's password.
                    if(!passShow.equals(gestureResult.getText().toString())) {
                        gestureHint.setTextColor(colorWarming);
                        gestureHint.setText(R.string.gesture_differ);
                        gestureHint.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_shake));
                        // Clearing the result and hasEnter makes the next valid drawing count as a
                        // new first entry.
                        gestureResult.setText(null);
                        hasEnter = false;
                    } else {
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.putString("GesturePsw", password);
                        // commit writes synchronously, so the value is stored before the activity
                        // finishes.
                        editor.commit();
                        onShowToast(R.string.gesture_success);
                        ActivityGesturePsw.this.finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(KeyEvent.KEYCODE_BACK == keyCode) {
                // The extra defaults to false, so an existing gesture is removed only when the
                // screen was opened with "Login" set.
                if(getIntent().getBooleanExtra("Login", false)) {
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.remove("GesturePsw");
                    editor.commit();
                }
                this.finish();
                // Returning true consumes Back so the superclass does not handle it a second time.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
