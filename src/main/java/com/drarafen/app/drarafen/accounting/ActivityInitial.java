/*
 * Displays the initial-setup layout and only manages its lifecycle: it registers with ExitApp on
 * create, unregisters on destroy and finishes on Back key down. onInitView has an empty body, so
 * nothing beyond the layout is set up.
 */
package com.drarafen.app.drarafen.accounting;

import android.os.Bundle;
import android.view.KeyEvent;

import butterknife.ButterKnife;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

public class ActivityInitial extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onInitView();
    }

    private void onInitView(){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back on key down finishes the activity; other events go to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
