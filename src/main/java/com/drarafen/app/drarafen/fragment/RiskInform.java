/*
 * Shows a non-cancelable dialog whose WebView loads a risk-information page in the language saved
 * under "req_language" in the "Language" preferences, defaulting to zh_cn. onInitView rebuilds the
 * page URL each time the view is created and keeps it in the public static RISK_INFORMED. Accept
 * only dismisses; not-accept calls the registered listener and then dismisses, so the host learns
 * of a refusal only through that listener. The WebView caches under a folder in external storage
 * and is destroyed with the fragment.
 */
package com.drarafen.app.drarafen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.R;

import java.io.File;

public class RiskInform extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.itemContent)
    WebView itemContent;
    @BindView(R.id.itemNotAccept)
    TextView itemNotAccept;
    @BindView(R.id.itemAccept)
    TextView itemAccept;

    private onNotAcceptItemListener onNotAcceptItemListener;
    private static final String RISK_INFORMED_BASE = "https://api.example/api_agreement/riskinfo";
    /**
     * Holds the base URL until onInitView appends the language query; a stored "en" gives the base
     * plus "?language=en".
     */
    public static String RISK_INFORMED = RISK_INFORMED_BASE;

    private SharedPreferences Language;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popop_item, container, false);
        // Requested before the view is returned, so the dialog shows no title bar.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);

        Language = getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE);

        ButterKnife.bind(this, view);
        // Back presses and outside taps don't close the dialog; only the two buttons do.
        setCancelable(false);

        onInitView();
        return view;
    }

    private void onInitView() {
        RISK_INFORMED = RISK_INFORMED_BASE + "?language=" + Language.getString("req_language", "zh_cn");

        itemAccept.setOnClickListener(this);
        itemNotAccept.setOnClickListener(this);

        WebSettings settings = itemContent.getSettings();
        settings.setJavaScriptEnabled(true); // 启用JS脚本
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setAppCacheEnabled(true); // 开启缓存机制
        settings.setSaveFormData(false); // 不保存填写的表单数据
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        // Cached content is used when present, and the network only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 缓存模式

        // mkdir creates only the last folder; the path is then handed to the WebView as its app
        // cache location.
        String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DraraFen";
        File holdFile = new File(cachePath);
        if (!holdFile.exists()) {
            holdFile.mkdir();
        }
        settings.setAppCachePath(cachePath); // 缓存文件路径
        settings.setLoadsImagesAutomatically(true);
        itemContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link tapped in the page loads inside this WebView instead of leaving the
                // app.
                view.loadUrl(url);
                return true;
            }
        });
        itemContent.loadUrl(RISK_INFORMED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.itemNotAccept:
                // setOnNotAcceptItemListener must be called before the dialog is shown, since the
                // listener is called here without a null check.
                onNotAcceptItemListener.onNotAcceptItem();
                dismiss();
                break;

            case R.id.itemAccept:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the fragment's own teardown.
        itemContent.destroy();
    }

    public void setOnNotAcceptItemListener(RiskInform.onNotAcceptItemListener onNotAcceptItemListener) {
        this.onNotAcceptItemListener = onNotAcceptItemListener;
    }

    public interface onNotAcceptItemListener{
        void onNotAcceptItem();
    }
}
