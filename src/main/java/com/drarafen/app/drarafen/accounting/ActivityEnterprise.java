/*
 * Shows a pull-to-refresh screen whose refresh ends immediately, and offers a way into
 * ActivityInitial. onCreate sets the layout, registers with ExitApp, binds views and calls
 * Manipulate.setColor before onInitView installs the refresh handler. Back on key down finishes
 * the activity, and onDestroy unregisters it from ExitApp.
 */
package com.drarafen.app.drarafen.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

public class ActivityEnterprise extends ActivityBase {

    @BindView(R.id.enterpriseRefresh)
    MyCommonRefreshView enterpriseRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onInitView();
    }

    private void onInitView(){

        // The handler must be set after binding, since enterpriseRefresh is null until
        // ButterKnife.bind runs.
        enterpriseRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                // Ends each pull right away with no work done.
                enterpriseRefresh.refreshComplete();
            }
        });

    }

    /**
     * Takes a View so it can serve as a click handler; the argument is unused.
     */
    public void onEnterInitial(View view) {
        startActivity(new Intent(this, ActivityInitial.class));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back on key down finishes the activity; every other event goes to the superclass.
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
