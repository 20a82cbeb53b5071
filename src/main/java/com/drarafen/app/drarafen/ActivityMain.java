/*
 * Hosts four bottom tabs, each backed by a fragment that is created on first selection and
 * afterwards hidden or shown rather than recreated. Every tab change goes through onSwitchPage,
 * which hides all fragments and resets all eight tab views before highlighting one. The finance
 * tab needs a stored customer_token; without one it opens ActivityLogin with "2", whose success
 * broadcast later returns the user to that tab through pageReceiver. While a token exists,
 * InfoUpdateService starts on create and MessageService on every resume. Pressing back twice
 * within two seconds clears riskType and exits through ExitApp.
 */
package com.drarafen.app.drarafen;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.service.MessageService;
import com.drarafen.app.tools.AppUpdater;
import com.drarafen.app.tools.ExitApp;

/**
 * ActivityMain
 */
public class ActivityMain extends ActivityBase {

    @BindView(R.id.homeImg)
    ImageView homeImg;
    @BindView(R.id.homeText)
    TextView homeText;
    @BindView(R.id.productImg)
    ImageView productImg;
    @BindView(R.id.productText)
    TextView productText;
    @BindView(R.id.financeImg)
    ImageView financeImg;
    @BindView(R.id.financeText)
    TextView financeText;
    @BindView(R.id.moreImg)
    ImageView moreImg;
    @BindView(R.id.moreText)
    TextView moreText;

    /**
     * Intent for MessageService, built in initView. onResume relies on onCreate having set it
     * first.
     */
    private Intent intent;
    private MainHome mainHome;
    private MainProduct mainProduct;
    private MainFinance mainFinance;
    private MainMore mainMore;

    /**
     * Tab highlight colors, read once in initView: the pressed color marks the selected tab and
     * the normal color marks the rest.
     */
    private int colorPress;
    private int colorNormal;
    /**
     * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
     * always prompts.
     */
    private long touchTime = 0;
    private long waitTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApp.getInstance().addActivity(this);

        ButterKnife.bind(this);
        // The translucent status bar flag is applied only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initView();

        // InfoUpdateService starts only when a token is already stored; ActivityLogin starts it
        // after a fresh login.
        String customer_token = userInfo.getString("customer_token", null);
        if (customer_token != null) {
            startService(new Intent(ActivityMain.this, InfoUpdateService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        String customer_token = userInfo.getString("customer_token", null);
        if (customer_token != null) {
            startService(intent);
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        intent = new Intent(this, MessageService.class);
        colorNormal = ContextCompat.getColor(this, R.color.colorText);
        colorPress = ContextCompat.getColor(this, R.color.colorPrimary);
        // Shows the home tab before the receiver is registered and the update check begins.
        onSwitchPage(0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarafen.app.page.action"); // 只有持有相同的action的接受者才能接收此广播
        filter.addAction("com.drarafen.app.risk");
        // Registered globally rather than locally, so ActivityLogin's sendBroadcast reaches it.
        // The risk action is accepted, but onReceive acts only on the page action.
        registerReceiver(pageReceiver, filter);

        new AppUpdater(this, true);
    }

    /**
     * 首页
     */
    public void onHomePage(View v) {
        onSwitchPage(0);
    }

    /**
     * 精品
     */
    public void onProduct(View v) {
        onSwitchPage(1);
    }

    /**
     * 金融
     */
    public void onFinance(View v) {
        onSwitchPage(2);
    }

    /**
     * 更多
     */
    public void onMore(View v) {
        onSwitchPage(3);
    }

    /**
     * 切换页面的接收器
     */
    private BroadcastReceiver pageReceiver = new BroadcastReceiver() {//广播
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.drarafen.app.page.action")) {
                // The page extra arrives as a string, for example "2" from ActivityLogin, and is
                // parsed into a tab index. Indexes other than 0 to 3 match no case and change
                // nothing.
                int page = Integer.parseInt(intent.getStringExtra("page"));
                onSwitchPage(page);
            }
        }
    };

    /**
     * 切换页面
     */
    private void onSwitchPage(int position) {
        // Each call builds one transaction that hides the old tab and adds or shows the new one.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        switch (position) {
            case 0:
                onResetView(transaction);
                if (mainHome == null) {
                    mainHome = new MainHome();
                    transaction.add(R.id.mainCan, mainHome);
                } else {
                    transaction.show(mainHome);
                }
                homeImg.setImageResource(R.drawable.ic_home_press);
                homeText.setTextColor(colorPress);
                break;
            case 1:
                onResetView(transaction);
                if (mainProduct == null) {
                    mainProduct = new MainProduct();
                    transaction.add(R.id.mainCan, mainProduct);
                } else {
                    transaction.show(mainProduct);
                }
                productImg.setImageResource(R.drawable.ic_product_press);
                productText.setTextColor(colorPress);
                break;
            case 2:
                // Without a token this case skips the reset, so the current tab stays visible and
                // highlighted while the login screen opens.
                String customer_token = userInfo.getString("customer_token", null);
                if (customer_token != null) {//登陆再进行跳转
                    onResetView(transaction);
                    if (mainFinance == null) {
                        mainFinance = new MainFinance();
                        transaction.add(R.id.mainCan, mainFinance);
                    } else {
                        transaction.show(mainFinance);
                    }
                    financeImg.setImageResource(R.drawable.ic_finance_press);
                    financeText.setTextColor(colorPress);
                } else {
                    onIntentLogin("2");
                }
                break;
            case 3:
                onResetView(transaction);
                if (mainMore == null) {
                    mainMore = new MainMore();
                    transaction.add(R.id.mainCan, mainMore);
                } else {
                    transaction.show(mainMore);
                }
                moreImg.setImageResource(R.drawable.ic_more_press);
                moreText.setTextColor(colorPress);
                break;
        }

        // Lets the switch go through after state is saved. That happens when the page broadcast
        // arrives while ActivityLogin covers this activity, and a plain commit would throw there.
        transaction.commitAllowingStateLoss(); //避免异常
    }

    /**
     * 进行登录
     */
    private void onIntentLogin(String point) {
        Intent intent = new Intent(this, ActivityLogin.class);
        intent.putExtra("login", point);
        startActivity(intent);
    }

    /**
     * 多界面重置
     */
    private void onResetView(FragmentTransaction transaction) {
        // Hides only fragments that have been created; tabs never opened have nothing to hide.
        if (mainHome != null)
            transaction.hide(mainHome);
        if (mainProduct != null)
            transaction.hide(mainProduct);
        if (mainFinance != null)
            transaction.hide(mainFinance);
        if (mainMore != null)
            transaction.hide(mainMore);

        homeImg.setImageResource(R.drawable.ic_home);
        homeText.setTextColor(colorNormal);
        productImg.setImageResource(R.drawable.ic_product);
        productText.setTextColor(colorNormal);
        financeImg.setImageResource(R.drawable.ic_finance);
        financeText.setTextColor(colorNormal);
        moreImg.setImageResource(R.drawable.ic_more);
        moreText.setTextColor(colorNormal);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;

        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {//后退
            long currentTime = System.currentTimeMillis();
            // Example: a press at time t prompts and sets touchTime to t. A press at t+1500 is
            // under 2000 ms and exits; a press at t+2500 prompts again.
            if (currentTime - touchTime >= waitTime) {
                onShowPrompt(R.string.press_again_to_exit, false);
                touchTime = currentTime;
            } else {
                // Clears riskType from the userAction preferences before every activity is closed.
                SharedPreferences.Editor editor = userAction.edit();
                editor.remove("riskType");
                editor.commit();

                ExitApp.getInstance().exit();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the global receiver registered in initView.
        if (pageReceiver != null)
            unregisterReceiver(pageReceiver);
        ExitApp.getInstance().removeActivity(this);
    }
}
