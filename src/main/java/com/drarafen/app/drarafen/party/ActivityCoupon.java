/*
 * Shows a coupon price passed in by the caller and, as soon as the screen opens, sends a "coupon"
 * request for an order. onCreate fills the price label from the "price" extra and then calls
 * onLoadCoupon. That method builds the request from the stored customer id and token plus the
 * "order_id" extra and sends it asynchronously with xUtils. A successful reply shows nothing on
 * this screen; it only sends a broadcast on investListRefreshAction that echoes the caller's
 * "position" extra. Failures end in a prompt or, for an expired session, in clearing the stored
 * user data and opening the login screen.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityLogin;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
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
 * 优惠劵
 */
public class ActivityCoupon extends ActivityBase {
    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.couponPrice)
    TextView couponPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Registered with ExitApp here and removed again in onDestroy, so the two calls stay
        // paired.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        // If the caller supplied no "price" extra, getStringExtra returns null and the label is
        // left empty.
        couponPrice.setText(getIntent().getStringExtra("price"));

        onLoadCoupon();
    }

    private void onLoadCoupon() {
        // The dialog is hidden in onSuccess and again in onFinished, so the error path is also
        // covered.
        showLoading(R.string.watttinh, false);
        Map<String, String> params = new HashMap<>();
        params.put("action", "coupon");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // The stored token goes through Manipulate.decryptBASE64 before it is sent; an empty
        // string is used if nothing was stored.
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("order_id", getIntent().getStringExtra("order_id"));
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // A null reply leaves the screen unchanged apart from the hidden dialog.
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            Intent intent = new Intent();
                            // Echoes the caller's "position" extra, or 0 if none was given, so the
                            // receiver gets back the value it passed in.
                            intent.putExtra("position", getIntent().getIntExtra("position", 0));
                            intent.setAction(investListRefreshAction);
                            sendBroadcast(intent);
                        } else {
                            // Any failure code other than the expired-session constant and 25
                            // falls through to the generic loading error.
                            switch (info.getInt("error_code")) {
                                case Code.INFO_EXIPRED:
                                    onShowToast(R.string.info_expired);
                                    // clear() wipes every stored user value, including the id and
                                    // token, and commit() writes this synchronously before the
                                    // login screen starts.
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.clear();
                                    editor.commit();
                                    Intent intent = new Intent(ActivityCoupon.this, ActivityLogin.class);
                                    intent.putExtra("login", "6");
                                    startActivity(intent);
                                    break;
                                case 25:
                                    onShowPrompt(R.string.aim_coupon_failure, true);
                                    break;
                                default:
                                    onShowPrompt(R.string.loading_error, true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a reply missing "success" or "error_code", lands here
                        // and shows the generic error.
                        e.printStackTrace();
                        onShowPrompt(R.string.loading_error, true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is not hidden here because onFinished does it.
                onShowPrompt(R.string.loading_error, true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so it is the one place that
                // always closes the dialog.
                hideLoading();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes only this screen and consumes the event; other keys go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }
}
