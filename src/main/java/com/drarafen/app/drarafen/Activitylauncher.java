/*
 * Plays the startup animation, then shows the first-run introduction pager or forwards to the next
 * screen. onAnim fades in the logo image and slides it up. When the slide ends, it reveals the
 * container, starts the frame animation and calls onShowWelcome, which acts after a fixed delay.
 * On first launch it stores FirstLaunch as false and shows the pager, indicator and skip text; on
 * later launches it opens ActivityGesture or ActivityMain and finishes. The back key is swallowed.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyWelcomeAdapter;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.CircleIndicator;
import com.drarafen.app.tools.ExitApp;

import org.xutils.common.util.DensityUtil;
import org.xutils.x;

public class Activitylauncher extends ActivityBase {
    @BindView(R.id.Introduction) ViewPager Introduction;
    @BindView(R.id.indicator) CircleIndicator indicator;
    @BindView(R.id.launcherEX) Button launcherEX;
    @BindView(R.id.launcherPass) TextView launcherPass;
    @BindView(R.id.launcherLoad) ImageView launcherLoad;
    @BindView(R.id.launcherG) ImageView launcherG;
    @BindView(R.id.launcherImg) ImageView launcherImg;
    @BindView(R.id.launcherContainer) LinearLayout launcherContainer;
    private AnimationDrawable drawable;
    /**
     * Both durations are in milliseconds; they time the slide in onAnim and add up to the delay in
     * onShowWelcome.
     */
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int STARTUP_DELAY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        onAnim();
    }

    public void onAnim() {
        launcherG.setVisibility(View.VISIBLE);
        launcherG.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
        // Slides the logo up by 70dp converted to pixels, starting after 300 ms and lasting 1000
        // ms with deceleration.
        ViewCompat.animate(launcherG).translationY(-DensityUtil.dip2px(70)).setStartDelay(STARTUP_DELAY).setDuration(ANIM_ITEM_DURATION)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        launcherContainer.setVisibility(View.VISIBLE);
                        launcherContainer.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                        // launcherLoad's drawable must be an AnimationDrawable, or this cast
                        // throws. drawable is assigned here before onShowWelcome's Runnable stops
                        // it, so that Runnable relies on this order.
                        drawable = (AnimationDrawable) launcherLoad.getDrawable();
                        drawable.start();
                        onShowWelcome();
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                }).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void onShowWelcome() {
        // The flag is read once, before the delay, and the Runnable uses that captured value.
        final boolean isFirst = userAction.getBoolean("FirstLaunch", true);
        // The delay is 300 + 1000 + 825 = 2125 ms, counted from the end of the slide.
        Introduction.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    SharedPreferences.Editor editor = userAction.edit();
                    editor.putBoolean("FirstLaunch", false);
                    // The flag is written before the pager appears, so a later launch skips the
                    // introduction even if this one is left early.
                    editor.commit();
                    launcherPass.setVisibility(View.VISIBLE);
                    Introduction.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    Introduction.setAdapter(new MyWelcomeAdapter());
                    indicator.setViewPager(Introduction);
                    Introduction.setCurrentItem(0);
                    Introduction.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Page index 3, the fourth page, swaps the skip text for launcherEX;
                            // any other index shows the skip text and hides the button again.
                            if (position == 3) {
                                launcherPass.setVisibility(View.GONE);
                                launcherEX.setVisibility(View.VISIBLE);
                            } else {
                                launcherPass.setVisibility(View.VISIBLE);
                                launcherEX.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                } else {
                    // ActivityGesture opens only when both a token and a gesture password are
                    // stored; otherwise the app goes to ActivityMain.
                    if (userInfo.getString("customer_token", null) != null && userInfo.getString("GesturePsw", null) != null) {
                        startActivity(new Intent(Activitylauncher.this, ActivityGesture.class));
                    } else {
                        startActivity(new Intent(Activitylauncher.this, ActivityMain.class));
                    }
                    finish();
                }
                // Runs on both branches, stopping the loading frames once the delay ends.
                drawable.stop();
            }
        }, STARTUP_DELAY + ANIM_ITEM_DURATION + 825);
    }

    /**
     * Skips the rest of the introduction, opening ActivityMain without checking the stored token
     * or gesture password.
     */
    public void onPass(View v) {
        Intent intent = new Intent(Activitylauncher.this, ActivityMain.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onDealNothing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key-down is consumed and does nothing, so the user cannot leave during the
        // animation or the introduction this way.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            onDealNothing();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void onDealNothing() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime for a collection; it does not force one.
        System.gc();
        ExitApp.getInstance().removeActivity(this);
    }
}
