/*
 * Shows the result of a QR-code collection: on creation it sends one GET request built from intent
 * extras and the stored login, then switches the result views to success or error. The confirm
 * button and the back key also close ActivityScanner and ActivityPayment through the ExitApp
 * registry, so the user returns past the whole scan flow. The screen slides in on open, and finish
 * plays a matching exit animation.
 */
package com.drarafen.app.drarafen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 扫描收款
 * 　* 此类描述的是：二维码收款（扫描）
 * 　
 */

public class ActivityScanRS extends ActivityBase {
    @BindView(R.id.scanrsOk)
    TextView scanrsOk;
    @BindView(R.id.scanrsPic)
    ImageView scanrsPic;
    @BindView(R.id.scanrsTic)
    TextView scanrsTic;
    @BindView(R.id.scanrsHint)
    TextView scanrsHint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanrs);
        // The enter animation is paired with the exit animation set in finish.
        overridePendingTransition(R.anim.animation_view_enter, R.anim.animation_nothing);
        ExitApp.getInstance().addActivity(this);//注册Activity
        Manipulate.setColor(this);//沉浸式通知栏
        ButterKnife.bind(this);
        onRSHandle();
    }

    //确认结果，关闭扫描及付款界面
    public void onSannerOk(View view) {
        // Activities are closed by fully qualified class name through ExitApp, which works only
        // for activities registered there.
        ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.ActivityScanner");
        ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.ActivityPayment");
        finish();
    }

    /*二维码收款*/
    private void onRSHandle() {
        Map<String, String> params = new HashMap<>();
        // The caller supplies the server action, payment id and scanned code as extras; a missing
        // extra is put as null.
        params.put("action", getIntent().getStringExtra("action"));
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("pay_id", getIntent().getStringExtra("pay_id"));
        params.put("code", getIntent().getStringExtra("code"));
        // All parameters are encoded into the URL, so the request is a plain GET.
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        // Connect timeout is 70000 ms, that is 70 seconds, before onError fires.
        reqParams.setConnectTimeout(70000);
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            // The confirm button becomes visible only once a result, success or
                            // failure, is known.
                            scanrsOk.setVisibility(View.VISIBLE);
                            scanrsPic.setImageResource(R.drawable.ic_success);
                            scanrsTic.setText(R.string.scanner_success_result);
                            scanrsTic.setTextColor(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                            scanrsHint.setText(R.string.scanner_success_result_hint);
                        } else {
                            onErrorRS();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onErrorRS();
                    }

                } else {
                    onErrorRS();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show the same error state as a server-side failure or an
                // unparsable reply.
                onErrorRS();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //二维码收款错误处理
    private void onErrorRS() {
        // Shares the confirm button with the success path, so the user can leave the flow either
        // way.
        scanrsOk.setVisibility(View.VISIBLE);
        scanrsPic.setImageResource(R.drawable.ic_scaner_error);
        scanrsTic.setText(R.string.scanner_error_result);
        scanrsTic.setTextColor(ContextCompat.getColor(x.app(), R.color.colorText));
        scanrsHint.setText(R.string.scanner_error_result_hint);
    }

    //重写Activity的onKeyDow()
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts like the confirm button and closes the scanner and payment screens along with
        // this one.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.ActivityScanner");
            ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.ActivityPayment");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, whether from the button or the back key, so the exit animation
        // always plays.
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_top_down);
    }

    //重写基类的onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
