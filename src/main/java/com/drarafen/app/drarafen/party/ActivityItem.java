/*
 * Shows a translucent page whose web view loads RISK_INFORMED and lets the user accept or reject
 * it. Accepting forwards the product extras this page was started with to ActivityInvest and then
 * closes the page. Rejecting or pressing back only closes it. Every exit goes through the
 * overridden finish, so the top-down exit animation matches the bottom-up entry animation played
 * in onInitView. The activity registers with ExitApp on create and unregisters on destroy.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityInvest;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.views.MyWebView;

import org.xutils.x;

public class ActivityItem extends ActivityBase {

    @BindView(R.id.protocolBack)
    ImageView protocolBack;
    @BindView(R.id.itemContent)
    MyWebView itemContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popop_item);
        ExitApp.getInstance().addActivity(this);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        // It must also precede onInitView, which uses both bound fields.
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Colour 0 is fully transparent, and the background alpha is also set to zero, so the page
        // shows over whatever lies behind the translucent window.
        itemContent.setBackgroundColor(0);
        itemContent.getBackground().setAlpha(0);
        itemContent.loadUrl(RISK_INFORMED);
        overridePendingTransition(R.anim.animation_bottom_up, R.anim.animation_nothing);
        x.image().bind(protocolBack, "http://www.app-host.example/upload/images/user_info/2016_05/back_gesture_img.jpg", cacheOption);
    }

    /**
     * A missing string extra is passed on as null, and a missing minimum or maximum as 0.0.
     */
    public void onAccept(View v) {
        Intent intent = new Intent(this, ActivityInvest.class);
        intent.putExtra("productName", getIntent().getStringExtra("productName"));
        intent.putExtra("productId", getIntent().getStringExtra("productId"));
        intent.putExtra("minimum", getIntent().getDoubleExtra("minimum",0.0));
        intent.putExtra("maximum", getIntent().getDoubleExtra("maximum",0.0));
        intent.putExtra("Remain", getIntent().getStringExtra("Remain"));
        intent.putExtra("Rate", getIntent().getStringExtra("Rate"));
        startActivity(intent);
        this.finish();
    }

    public void onReject(View v) {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_top_down);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the key-down event of back is consumed; every other key falls through to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            handled = true;
        }
        if (!handled)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed together with the activity so it stops loading and frees its
        // resources.
        super.onDestroy();
        itemContent.destroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
