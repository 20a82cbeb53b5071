/*
 * Shows one web page, choosing the title and URL from the showWhat extra and tinting the top bar
 * to match. A chrome client drives the progress bar and the refresh icon, and the web view client
 * keeps http and https links in the view but hands any other scheme to an outside app. Back steps
 * through the page history before it closes the screen. A script interface named demo lets the
 * page save a risk type, send two broadcasts and close the screen.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class ActivityWeb extends ActivityBase {

    @BindView(R.id.itemWeb)
    MyWebView itemWeb;
    @BindView(R.id.webRefresh)
    ImageView webRefresh;
    @BindView(R.id.webTitle)
    TextView webTitle;
    @BindView(R.id.itemLoad)
    ProgressBar itemLoad;
    @BindView(R.id.webLoading)
    ProgressBar webLoading;
    @BindView(R.id.webBar)
    FrameLayout webBar;

    private String WEB_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // showWhat defaults to 1, the agreement page; only 5 uses the colorFeiMa bar color, and
        // every other value uses colorPrimary. A value outside 1 to 5 sets no title and leaves
        // WEB_URL null.
        int showWhat = getIntent().getIntExtra("showWhat", 1);
        int color = ContextCompat.getColor(ActivityWeb.this, showWhat == 5 ? R.color.colorFeiMa : R.color.colorPrimary);
        webBar.setBackgroundColor(color);
        Manipulate.setCustomColor(ActivityWeb.this, color);
        switch (showWhat) {
            case 1:
                webTitle.setText(R.string.protocol);
                WEB_URL = AGREEMENT;
                break;
            case 2:
                webTitle.setText(R.string.invest_read_item);
                WEB_URL = INVESTMENT;
                break;
            case 3:
                webTitle.setText(getIntent().getStringExtra("Title"));
                WEB_URL = getIntent().getStringExtra("intoUrl");
                break;
            case 4:
                webTitle.setText(R.string.risk_bear_ability);
                // The risk test URL adds the customer id and the base64 decoded token to
                // RISK_BEAR, split by a /token/ segment.
                WEB_URL = RISK_BEAR + userInfo.getString("customer_id", "") + "/token/" + Manipulate.decryptBASE64(userInfo.getString("customer_token", ""));
                break;
            case 5:
                webTitle.setText(R.string.fei_ma_pay);
                WEB_URL = getIntent().getStringExtra("intoUrl");
                break;
        }
        itemWeb.setWebViewClient(client);
        // Page scripts reach the inner class below under the name demo, e.g.
        // demo.onClickIntent(level).
        itemWeb.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
        itemWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 both loading indicators hide and the refresh icon appears; below 100 the
                // bar shows the percent and the icon is hidden.
                if (i == 100) {
                    webLoading.setVisibility(View.GONE);
                    itemLoad.setVisibility(View.GONE);
                    webRefresh.setVisibility(View.VISIBLE);
                } else {
                    itemLoad.setProgress(i);
                    webLoading.setVisibility(View.VISIBLE);
                    itemLoad.setVisibility(View.VISIBLE);
                    webRefresh.setVisibility(View.GONE);
                }

            }
        });
        itemWeb.loadUrl(WEB_URL);
    }

    /**
     * Reloads the starting WEB_URL, not the page the user has moved to. It takes a View so it can
     * serve as a click handler.
     */
    public void onWebRefresh(View view) {
        itemWeb.loadUrl(WEB_URL);
    }

    /**
     * 重寫WebViewClient
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            if (!s.startsWith("http://") && !s.startsWith("https://")) {//非网页地址(如支付宝等应用的链接)交给外部应用
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(s);
                intent.setData(content_url);
                startActivity(intent);
            } else {
                webView.loadUrl(s);
            }
            // Returns true in both branches, so the web view never loads a link by itself; http
            // and https links are loaded again here in the same view. If no installed app handles
            // a custom scheme, startActivity throws ActivityNotFoundException.
            return true;
        }
    };

    /**
     * 重写该方法,来监听用户点击手机返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back moves through the page history first and closes the screen only when no
                    // earlier page is left.
                    if (itemWeb.canGoBack()) {
                        itemWeb.goBack();
                    } else {
                        finish();
                    }
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class cleanup, before the screen is removed
        // from ExitApp.
        itemWeb.destroy();
        ExitApp.getInstance().removeActivity(this);
    }

    final class DemoJavaScriptInterface {

        @JavascriptInterface
        public void onClickIntent(String risk) {
            Intent intent = new Intent();
            intent.setAction("com.drarafen.app.page.action");
            intent.putExtra("page", "1");
            sendBroadcast(intent);
            SharedPreferences.Editor editor = userAction.edit();
            editor.putString("riskType", risk);
            editor.commit();
            Intent refresh = new Intent();
            refresh.setAction("com.drarafen.app.risk");
            sendBroadcast(refresh);
            finish();
        }
    }
}
