/*
 * Shows a month screen whose bar colour and title come from the launching intent. It offers two
 * ways into ActivityAccountBook that differ only in the isPhoto flag passed along. The activity
 * registers itself with ExitApp in onCreate and unregisters in onDestroy, and the back key simply
 * finishes it.
 */
package com.drarafen.app.drarafen.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

/**
 * 月份账套：拍照记账 / 手工录入，进入账本
 */
public class ActivityMonth extends ActivityBase {

    @BindView(R.id.monthBar)
    RelativeLayout monthBar;
    @BindView(R.id.monthTitle)
    TextView monthTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // Without a color extra the value is 0, which as an ARGB int is fully transparent, so the
        // bar would show no colour.
        int color = getIntent().getIntExtra("color", 0);
        Manipulate.setCustomColor(this, color);
        monthBar.setBackgroundColor(color);
        monthTitle.setText(getIntent().getStringExtra("title"));
    }

    /**
     * Both entry methods take a View, the signature a layout onClick attribute needs. Photo entry
     * sends isPhoto true and manual entry sends false.
     */
    public void onMonthPhoto(View v) {
        onIntentBook(true);
    }

    public void onMonthEnter(View v) {
        onIntentBook(false);
    }

    private void onIntentBook(boolean isPhoto) {
        Intent intent = new Intent(this, ActivityAccountBook.class);
        intent.putExtra("isPhoto", isPhoto);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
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
