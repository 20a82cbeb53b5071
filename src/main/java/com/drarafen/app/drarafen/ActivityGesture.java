/*
 * Locks the app behind a drawn gesture. It shows the stored username and avatar full-screen and
 * compares each finished gesture with the saved one. A match opens the main screen and closes this
 * one; a mismatch shows a warning and shakes the prompt. Forgetting the gesture wipes the stored
 * user data and opens login, and the back key exits the app through ExitApp.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.views.MyGestureView;
import com.drarafen.app.views.RoundImageView;

import org.xutils.x;

/**
 * 功能：手势
 */
public class ActivityGesture extends ActivityBase {

    @BindView(R.id.gestureIcon)
    RoundImageView gestureIcon;
    @BindView(R.id.gestureBack)
    ImageView gestureBack;
    @BindView(R.id.gestureName)
    TextView gestureName;
    @BindView(R.id.myGestureView)
    MyGestureView myGestureView;
    @BindView(R.id.gesturePrompt)
    TextView gesturePrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gesture);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        gestureName.setText(userInfo.getString("customer_username", ""));
        x.image().bind(gestureIcon, userInfo.getString("customer_userface", ""), iconOption);
        myGestureView.setCallBack(new MyGestureView.CallBack() {
            @Override
            public void onFinish(String password, String passShow) {
                // Compares against the gesture saved under "GesturePsw", or "0" when none is
                // saved; passShow is not used.
                if(password.equals(userInfo.getString("GesturePsw", "0"))){
                    startActivity(new Intent(ActivityGesture.this, ActivityMain.class));
                    finish();
                }else {
                    gesturePrompt.setText(R.string.gesture_error);
                    gesturePrompt.setTextColor(ContextCompat.getColor(x.app(), R.color.colorWarming));
                    gesturePrompt.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_shake));
                }
            }
        });
        // Loads the background picture from a remote address with the XYOption image settings.
        x.image().bind(gestureBack, "http://www.sample-host.example/upload/images/user_info/2016_05/back_gesture_img.jpg", XYOption);
    }

    // 忘记手势密码
    public void onGestureForget(View v){
        // Login is started after main, so it opens above the main screen.
        startActivity(new Intent(this, ActivityMain.class));
        SharedPreferences.Editor editor = userInfo.edit();
        // Clearing removes every stored user value, including the saved gesture, so this lock no
        // longer matches.
        editor.clear();
        editor.commit();
        Intent intent = new Intent(this, ActivityLogin.class);
        // Opens login with the extra "0".
        intent.putExtra("login", "0");
        startActivity(intent);
        finish();
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (KeyEvent.ACTION_DOWN == event.getAction() && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits the whole app through ExitApp instead of closing only this screen.
            ExitApp.getInstance().exit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ExitApp, matching addActivity in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }


}
