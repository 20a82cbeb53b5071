/*
 * Shows the amount to receive and a payment QR code fetched from the server for that amount, then
 * lets the user pick one of two scan actions. onCreate binds views, sets FLAG_SECURE and calls
 * initView. initView sends a create_payment request with the total, the fee, the stored user id
 * and token, and the stored location; the response supplies the QR image and a pay_id.
 * onShowMethod opens a bottom dialog whose buttons, handled in onClick, start ActivityScanner with
 * that pay_id and the chosen action. Error code 6 in the response clears the stored user info and
 * sends the user to ActivityLogin.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActivityPayment extends ActivityBase implements View.OnClickListener {

    @BindView(R.id.casherReceive)
    TextView casherReceive;

    @BindView(R.id.casherQrcode)
    ImageView casherQrcode;

    @BindView(R.id.QrcodeLoad)
    ProgressBar QrcodeLoad;

    /**
     * Image loading settings for the QR code: no cropping, fit-center scaling, memory cache, and
     * an error drawable shown if loading fails.
     */
    private ImageOptions options;
    private AlertDialog showMethod;
    /**
     * Set only when create_payment succeeds; until then onIntentScan passes null.
     */
    private String pay_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止截屏
        // Translucent navigation requires API 19 (KITKAT) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Plays the enter animation for this page; finish() sets the matching exit pair.
        overridePendingTransition(R.anim.animation_view_enter, R.anim.animation_nothing);

        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        casherReceive.setText(intent.getStringExtra("priceShow"));
        // Clears any previous image and shows the spinner until the request's callback hides it.
        casherQrcode.setImageDrawable(null);
        QrcodeLoad.setVisibility(View.VISIBLE);
        options = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_error)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setUseMemCache(true)
                .build();
        // priceShow is only displayed; priceTotal and priceFee are the values the server receives.
        onGeneratePic(intent.getStringExtra("priceTotal"), intent.getStringExtra("priceFee"));
    }

    private void onGeneratePic(String total, String handling_fee) {
        Map<String, String> params = new HashMap<>();
        //创建二维码
        params.put("action", "create_payment");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("total", total);
        params.put("handling_fee", handling_fee);
        // If no location is stored, both coordinates fall back to "0.0".
        params.put("longitude", userAction.getString("longitude", "0.0"));
        params.put("latitude", userAction.getString("latitude", "0.0"));
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        // Both onSuccess and onError hide the spinner; onCancelled and onFinished do nothing.
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                QrcodeLoad.setVisibility(View.GONE);
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            JSONObject data = info.getJSONObject("data");
                            // The qr_code value is the image address loaded into casherQrcode, and
                            // pay_id is kept for the scan step.
                            x.image().bind(casherQrcode, data.getString("qr_code"), options);
                            pay_id = data.getString("pay_id");
                        } else {
                            // Error code 6 clears all stored user info and opens login with
                            // "login" set to "6", without finishing this page; any other failure
                            // shows a prompt.
                            if (info.getInt("error_code") == 6) {
                                onShowToast(R.string.info_expired);
                                SharedPreferences.Editor editor = userInfo.edit();
                                editor.clear();
                                editor.commit();
                                Intent intent = new Intent(ActivityPayment.this, ActivityLogin.class);
                                intent.putExtra("login", "6");
                                startActivity(intent);
                            } else
                                onShowPrompt(R.string.loading_error, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.loading_error, true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                QrcodeLoad.setVisibility(View.GONE);
                onShowPrompt(R.string.loading_error, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //弹出收款方式选择界面
    public void onShowMethod(View view) {
        // A new dialog is built on every call and kept in showMethod so onClick can dismiss it.
        showMethod = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        showMethod.setCancelable(true);
        showMethod.show();

        Window window = showMethod.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width, anchored to the bottom.
        params.width = DensityUtil.getScreenWidth();
        window.setAttributes(params);
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace one set earlier.
        window.setContentView(R.layout.popup_payment);

        window.findViewById(R.id.receiveAlipay).setOnClickListener(this);
        window.findViewById(R.id.receiveWechat).setOnClickListener(this);
        window.findViewById(R.id.receiveCancel).setOnClickListener(this);
    }

    //收款按钮
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both receive buttons start the scanner before the dialog is dismissed; true selects
            // scan_alipay_code, false scan_wechat_code.
            case R.id.receiveAlipay:
                onIntentScan(true);
                showMethod.dismiss();
                break;
            case R.id.receiveWechat:
                onIntentScan(false);
                showMethod.dismiss();
                break;
            case R.id.receiveCancel:
                showMethod.dismiss();
                break;
        }
    }

    private void onIntentScan(boolean isAlipay) {
        Intent intent = new Intent(ActivityPayment.this, ActivityScanner.class);
        intent.putExtra("pay_id", pay_id);
        intent.putExtra("action", isAlipay ? "scan_alipay_code" : "scan_wechat_code");
        startActivity(intent);
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Called after super.finish() so the exit animation replaces the default transition.
        super.finish();
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_view_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
