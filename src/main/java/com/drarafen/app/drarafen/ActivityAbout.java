/*
 * Shows the about screen, setting one label to the app name followed by " v " and the installed
 * version name read from the package manager. onCreate registers the activity with ExitApp before
 * binding views, and onDestroy removes it again.
 */
package com.drarafen.app.drarafen;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

public class ActivityAbout extends ActivityBase{
    @BindView(R.id.aboutName) TextView aboutName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView(){
        try {
            // Flag 0 asks for no extra package details, since only versionName is read. If the
            // lookup throws, the stack trace is printed and the label keeps its layout text.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),0);
            aboutName.setText(getResources().getString(R.string.app_name)+" v "+info.versionName);
        } catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the key, so the base class never sees
        // it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
