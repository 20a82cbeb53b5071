/*
 * Submits a transfer for one order. The user picks a deadline from a server-supplied list, sees
 * the fee and net amount, then confirms with the trade password. onInitView fills the amount from
 * the "AimTotal" extra, locks it, and loads the deadline list asynchronously. Each spinner
 * selection stores the surcharge and day and recalculates. The button opens TradePassView, whose
 * onEnterFinish callback encrypts the password and posts the transfer. The response either opens
 * the success screen, logs out on expired info, or prompts for known error codes.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarafen.app.adapter.MyPoundageAdapter;
import com.drarafen.app.beans.PoundageBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.TradePassView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Function : 转让提现界面
 */
public class ActivityAssign extends ActivityBase implements TradePassView.OnFinishEnterListener {

    @BindView(R.id.moneyTitle)
    TextView moneyTitle;
    @BindView(R.id.releaseTitle)
    TextView releaseTitle;
    @BindView(R.id.releaseBtn)
    Button releaseBtn;
    @BindView(R.id.releaseMoney)
    EditText releaseMoney;
    @BindView(R.id.releaseFee)
    TextView releaseFee;
    @BindView(R.id.releaseTotal)
    TextView releaseTotal;
    @BindView(R.id.deadLineList)
    Spinner deadLineList;

    private String order_id;                                 //存放传递的订单号
    private String days;                                     //存放选择的截至日期天数
    /**
     * Surcharge percentage as text; "-1" means no real deadline is chosen and blocks both
     * calculation and submission.
     */
    private String poundAge = "-1";                          //提现费率
    private TradePassView passView;                         //交易密码输入框
    /**
     * Spinner data; once the list loads, index 0 is the placeholder, so spinner positions index
     * straight into this list.
     */
    private ArrayList<PoundageBean> PoundAge = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // Created once and reused; this activity receives its finish and cancel callbacks.
        passView = new TradePassView(this);
        passView.setOnFinishEnterListener(this);
        releaseTitle.setText(R.string.assignment_and_exit);
        moneyTitle.setText(R.string.assignment_able);
        releaseBtn.setText(R.string.assignment_and_exit);
        // Sent unchanged as order_id with the transfer request.
        this.order_id = getIntent().getStringExtra("order_id");
        releaseMoney.setText(getIntent().getStringExtra("AimTotal"));
        //此处禁用转让金额输入框，只能网络请求获得
        releaseMoney.setEnabled(false);
        onInitPoundAge();
        deadLineList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View viewItem, int index, long id) {
                // Selecting the placeholder at index 0 sets poundAge back to "-1", which empties
                // the fee and total fields.
                poundAge = PoundAge.get(index).getSurcharge();
                days = PoundAge.get(index).getDay();
                onCalculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @OnClick(R.id.releaseBtn)
    public void onAssign() {
        /**
         * 没有选择截至日期，弹框提示
         */
        if (poundAge.equals("-1")) {
            onShowPrompt(R.string.days_select, true);
        } else {
            // Shows loading for 1000 ms on the button's message queue before opening the password
            // view; nothing is requested during this delay.
            onShowLoading(false);
            releaseBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    passView.onShowView();
                }
            }, 1000);
        }
    }


    /**
     * 计算提现手续费等
     */
    private void onCalculate() {
        // The fee is the amount times the surcharge percentage over 100, and the total is the
        // amount minus the fee. For example, 1000 with surcharge "0.5" gives a fee of 5 and a
        // total of 995. Both use the base class's format. A non-numeric amount or surcharge makes
        // parseDouble throw NumberFormatException.
        if (releaseMoney.getText().length() > 0 && !poundAge.equals("-1")) {
            double money = Double.parseDouble(releaseMoney.getText().toString());
            double poundage = Double.parseDouble(poundAge);
            double PoundAge = (money * poundage) / 100;
            double Total = money - PoundAge;
            releaseFee.setText(format.format(PoundAge));
            releaseTotal.setText(format.format(Total));
        } else {
            releaseFee.setText(null);
            releaseTotal.setText(null);
        }
    }

    /**
     * 接口请求 : 获取截止日期列表
     */
    private void onInitPoundAge() {
        // GET request through xUtils; Manipulate.gainReqURL builds the URL from the action and the
        // saved language, which defaults to "zh_cn".
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("action", "surcharge");
        reqMap.put("language", Language.getString("req_language", "zh_cn"));
        RequestParams params = new RequestParams(Manipulate.gainReqURL(reqMap));
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject jsonObject;
                    JSONArray jsonArray;
                    try {
                        jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            jsonArray = jsonObject.getJSONArray("data");
                            // The placeholder puts the select-days label in the day slot with
                            // surcharge "-1", so the spinner starts on a choice that cannot be
                            // submitted.
                            PoundageBean placeholder = new PoundageBean(getResources().getString(R.string.days_select), "-1");
                            PoundAge.add(placeholder);
                            for (int j = 0, requestLength = jsonArray.length(); j < requestLength; j++) {
                                JSONObject orderObj = jsonArray.getJSONObject(j);
                                PoundageBean poundBean = new PoundageBean(orderObj.getString("day"), orderObj.getString("surcharge"));
                                PoundAge.add(poundBean);
                            }
                            // A failed or unparsable response leaves the list empty and sets no
                            // adapter, so no deadline can be picked.
                            deadLineList.setAdapter(new MyPoundageAdapter(ActivityAssign.this, PoundAge));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onShowPrompt(R.string.loading_error, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 接口请求 ： 确认转让
     */
    private void onAssignPost(String psw) {
        // psw arrives already encrypted by onEnterFinish. The POST carries the customer id, the
        // Base64-decoded token, the chosen day and the order id. On success it clears the amount
        // fields and opens ActivitySuccess with FromWhere 14.
        showLoading(R.string.release_submit, false);
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("action", "transfer");
        reqParams.put("customer_id", userInfo.getString("customer_id", ""));
        reqParams.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        reqParams.put("day", days);
        reqParams.put("pay_password", psw);
        reqParams.put("order_id", order_id);
        RequestParams params = Manipulate.gainPostParams(reqParams);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject back = new JSONObject(result);
                        if (back.getBoolean("success")) {
                            releaseMoney.setText(null);
                            releaseFee.setText(null);
                            releaseTotal.setText(null);
                            Intent intent = new Intent(ActivityAssign.this, ActivitySuccess.class);
                            intent.putExtra("FromWhere", 14);
                            startActivity(intent);
                        } else {
                            // INFO_EXIPRED clears all saved user info and opens ActivityLogin with
                            // login extra "6". Codes 21, 22 and 23 each show their own prompt, and
                            // any other code shows nothing.
                            switch (back.getInt("error_code")) {
                                //跳转至登录界面，收到请求，立即退出登录
                                case Code.INFO_EXIPRED:
                                    onShowToast(R.string.info_expired);
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.clear();
                                    editor.commit();
                                    Intent intent = new Intent(ActivityAssign.this, ActivityLogin.class);
                                    intent.putExtra("login", "6");
                                    startActivity(intent);
                                    break;
                                case 21:
                                    onShowPrompt(R.string.trade_pass_error, true);
                                    break;
                                case 22:
                                    onShowPrompt(R.string.release_error, true);
                                    break;
                                case 23:
                                    onShowPrompt(R.string.release_dayerror, true);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Any parse failure, including a missing error_code, shows the generic
                        // failure prompt.
                        onShowPrompt(R.string.assignment_and_exit_failure, true);
                    }
                } else {
                    onShowPrompt(R.string.assignment_and_exit_failure, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                onShowPrompt(R.string.assignment_and_exit_failure, true);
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
    public void onEnterFinish(String pass) {
        // With no network the entered password is dropped and only a toast appears, shown on the
        // application context from x.app().
        if (Manipulate.checkNetworkAvailable()) {
            onAssignPost(Manipulate.Encrypt(pass));
        } else {
            Toast.makeText(x.app(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingEnter() {
        // Called by TradePassView when entry ends without a password; only a cancel toast is
        // shown.
        Toast.makeText(x.app(), R.string.assignment_and_exit_cancel, Toast.LENGTH_SHORT).show();
    }

    /**
     * 返回键直接关闭当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key ACTION_DOWN is consumed; other keys fall through to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the spinner data list as the activity is torn down.
        PoundAge.clear();
        ExitApp.getInstance().removeActivity(this);
    }
}
