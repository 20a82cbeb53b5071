/*
 * Lets the user change either the account phone number or the account email, chosen by the
 * "isPhone" extra in the starting intent. initData sets up the labels, the input type and a text
 * watcher that enables the confirm button only while the field holds text. onUpdateMag then sends
 * a GET request built from the stored customer id, the decoded stored token and the typed value.
 * On a success response it starts InfoUpdateService and opens ActivitySuccess; otherwise a toast
 * picks a message from the returned error code. The activity registers with ExitApp in onCreate
 * and removes itself in onDestroy.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityUpdate extends ActivityBase {
    @BindView(R.id.updateTitle)
    TextView updateTitle;
    @BindView(R.id.updateType)
    TextView updateType;
    @BindView(R.id.updateWay)
    EditText updateWay;
    @BindView(R.id.updateConfirm)
    Button updateConfirm;
    @BindView(R.id.updateClear)
    ImageView updateClear;

    /**
     * True when the phone number is being edited, false for email; it is set once in initData and
     * read again when building the request.
     */
    private boolean isPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // Registered here and removed in onDestroy, so ExitApp holds this page only while it is
        // alive.
        ExitApp.getInstance().addActivity(this);
        // Binding must come before initData, which uses every bound view.
        ButterKnife.bind(this);
        Manipulate.setColor(this);

        initData();
    }

    private void initData() {
        /**
         * 获取上一页面传过来的数据
         */
        isPhone = getIntent().getBooleanExtra("isPhone", true);

        // The default of true above means a missing extra gives phone mode.
        updateTitle.setText(isPhone ? R.string.update_phone : R.string.update_email);
        updateType.setText(isPhone ? R.string.account_phone : R.string.account_email);
        updateWay.setHint(isPhone ? R.string.update_phone_hint : R.string.update_email_hint);

        // Phone mode brings up a numeric keyboard; email mode uses plain text input.
        updateWay.setInputType(isPhone ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

        // Starts disabled because the field begins empty; only the watcher below turns it back on.
        updateConfirm.setClickable(false);

        updateWay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first disables the button and hides the clear icon; onTextChanged
                // then restores them if text remains.
                updateConfirm.setClickable(false);
                updateClear.setVisibility(View.GONE);
                updateConfirm.setBackgroundResource(R.drawable.btn_unable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deleting the last character leaves length 0, so the button stays disabled and
                // the clear icon hidden; typing one character gives length 1 and enables both.
                if (updateWay.getText().length() > 0){
                    updateConfirm.setClickable(true);
                    updateClear.setVisibility(View.VISIBLE);
                    updateConfirm.setBackgroundResource(R.drawable.btn_app);
                }else {
                    updateConfirm.setClickable(false);
                    updateClear.setVisibility(View.GONE);
                    updateConfirm.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clear the ET
     * @param view
     */
    public void onUpdateClear(View view){
        // Setting null empties the field, which fires the watcher and so disables the confirm
        // button and hides this clear icon.
        updateWay.setText(null);
    }

    /**
     * Submits the new phone number or email address
     * @param view
     */
    public void onUpdateMag(View view){
        /**
         * 请求网络
         */
        showLoading(R.string.obtaining, false);

        // "action" selects the server operation, and the key for the typed value switches between
        // "telephone" and "email" with isPhone.
        Map<String, String> params = new HashMap<>();
        params.put("action", isPhone ? "update_telephone" : "update_email");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // Missing preference entries become empty strings; the stored token goes through
        // Manipulate.decryptBASE64 before being sent.
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put(isPhone ? "telephone" : "email", updateWay.getText().toString());

        // The whole parameter map goes to Manipulate.gainReqURL, whose result is the URL for the
        // GET below.
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));

        /**
         * 访问网络
         */

        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Loading is hidden first on both the success and the error path.
                hideLoading();
                if (result != null){
                    try {
                        JSONObject info = new JSONObject(result);
                        // A missing or non-boolean "success" key throws JSONException and lands in
                        // the catch, which shows update_error.
                        if (info.getBoolean("success")){
                            /**
                             * 启用服务
                             */
                            startService(new Intent(ActivityUpdate.this, InfoUpdateService.class));

                            Intent intent = new Intent(ActivityUpdate.this, ActivitySuccess.class);
                            intent.putExtra("FromWhere", 12);
                            startActivity(intent);
                        }else {
                            // error_code 17 shows tel_existance, 18 shows email_existance, and any
                            // other code shows update_error; a missing error_code throws and is
                            // handled by the catch.
                            Manipulate.onToastShow(ActivityUpdate.this, info.getInt("error_code") == 17 ? R.string.tel_existance : info.getInt("error_code") == 18 ? R.string.email_existance : R.string.update_error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Manipulate.onToastShow(ActivityUpdate.this, R.string.update_error);
                    }
                }else {
                    Manipulate.onToastShow(ActivityUpdate.this, R.string.update_error);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                // Network failures show obtain_error, unlike the update_error used for rejected or
                // unreadable responses.
                Manipulate.onToastShow(ActivityUpdate.this, R.string.obtain_error);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity directly and consumes the key; all other keys get the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode){
            finish();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 从 ExitApp 中移除当前页面
         */
        ExitApp.getInstance().removeActivity(this);
    }
}
