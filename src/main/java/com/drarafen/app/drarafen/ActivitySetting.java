/*
 * Settings screen offering language choice, update check and an about page. Picking a language
 * stores a number in the shared Language preferences, closes ActivityMain and restarts from the
 * launcher. The language dialog is a full-width bottom sheet whose buttons all route to onClick.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.AppUpdater;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import org.xutils.common.util.DensityUtil;

/**
 * 设置界面
 * 　* 此类描述的是：app设置
 * 　
 */

public class ActivitySetting extends ActivityBase implements View.OnClickListener {
    private AlertDialog showLanguage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ExitApp.getInstance().addActivity(this);//注册Activity
        Manipulate.setColor(this);//沉浸式通知栏
        ButterKnife.bind(this);
    }

    //语言切换
    public void onSwitchLanguage(View view) {
        // A new dialog is created on each tap and showLanguage holds the latest one, so onClick
        // dismisses the one on screen.
        showLanguage = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        showLanguage.setCancelable(true);
        // show comes before the window changes because AlertDialog installs its own content on
        // show; setting the window content afterwards replaces it with the popup layout.
        showLanguage.show();
        Window window = showLanguage.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the sheet to the full screen width.
        params.width = DensityUtil.getScreenWidth();
        window.setAttributes(params);
        window.setContentView(R.layout.popup_language);
        window.findViewById(R.id.Simplified).setOnClickListener(this);
        window.findViewById(R.id.Traditional).setOnClickListener(this);
        window.findViewById(R.id.English).setOnClickListener(this);
        window.findViewById(R.id.LanguageCancel).setOnClickListener(this);
    }

    //新版本监测
    public void onCheckUpdate(View view) {
        // The instance is not kept, so the constructor itself must start the check.
        new AppUpdater(this, false);
    }

    //关于Gotravel
    public void onAboutApp(View view) {
        startActivity(new Intent(this, ActivityAbout.class));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Simplified:
                // Stored codes: 1 for Simplified, 2 for Traditional, 3 for English; each choice
                // dismisses the dialog after saving.
                onLanguageAlter(1);
                showLanguage.dismiss();
                break;
            case R.id.Traditional:
                onLanguageAlter(2);
                showLanguage.dismiss();
                break;
            case R.id.English:
                onLanguageAlter(3);
                showLanguage.dismiss();
                break;
            case R.id.LanguageCancel:
                showLanguage.dismiss();
                break;
        }
    }

    //保存语言设置，重新启动应用
    private void onLanguageAlter(int locale) {
        SharedPreferences.Editor editor = Language.edit();
        editor.putInt("language", locale);
        // commit writes synchronously, so the value is saved before the launcher starts and reads
        // it.
        editor.commit();
        // ActivityMain is closed by class name so that the restart through Activitylauncher
        // rebuilds it with the new language.
        ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.ActivityMain");
        startActivity(new Intent(this, Activitylauncher.class));
        finish();
    }


    //重写Activity的onKeyDow()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly on key down.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //重写基类的onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
