/*
 * Lets the user invest in one product. It shows the product data passed in the launching Intent,
 * checks the typed amount against the minimum and maximum limits, and lets the user pick a payment
 * method and tick the terms box. After a confirmation dialog, it submits the order on a worker
 * thread. The worker turns the server reply into a what-code and posts it to myHandler, where the
 * UI thread shows a prompt or hands the order to onDealPayment to launch the chosen payment.
 * Alipay results come back to myHandler as what -1 and WeChat results come back through
 * WechatPayReceiver; a successful payment from either opens ActivitySuccess. The fields payment
 * and paymentName are shared by the list clicks, the validation, the request and the payment
 * dispatch.
 */
package com.drarafen.app.drarafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyPaymentAdapter;
import com.drarafen.app.alipay.Alipay;
import com.drarafen.app.alipay.PayResult;
import com.drarafen.app.beans.PaymentBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyListView;
import com.drarafen.app.wechatpay.WeChatPay;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInvest extends ActivityBase implements View.OnClickListener {

    @BindView(R.id.investName)
    TextView investName;
    @BindView(R.id.investStart)
    TextView investStart;
    @BindView(R.id.investRemain)
    TextView investRemain;
    @BindView(R.id.investRate)
    TextView investRate;
    @BindView(R.id.investMany)
    EditText investMany;
    @BindView(R.id.investConfirm)
    Button investConfirm;
    @BindView(R.id.investWarm)
    TextView investWarm;
    @BindView(R.id.investCheck)
    CheckBox investCheck;
    @BindView(R.id.investPayWay)
    MyListView investPayWay;
    //  存储付款方式
    private ArrayList<PaymentBean> Payments = new ArrayList<>();
    //  适配器
    private MyPaymentAdapter adapter;
    //  订单信息
    private AlertDialog confirmInfo;
    //  需要传递参数
    private String product_id, payment = "4", paymentName;
    //  颜色
    private int colorText, colorWarm;
    //  限额
    private double minimum, maximum;
    //  微信支付
    private IWXAPI iwxapi;
    /**
     * Broadcast action that WechatPayReceiver listens for. It is registered in initView and
     * unregistered in onDestroy.
     */
    private String wxpayAction = "APP.WXPAY.ACTION";
    //  提交投资任务
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityInvest.this != null) {
                // Gives the worker thread a Looper while the request runs. quitSafely is called
                // before loop, so loop handles any messages already queued and then returns, and
                // the thread can end.
                Looper.prepare();
                onSubmitInvest();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Receives the what-codes posted by onSubmitInvest and by Alipay and acts on them on the
     * handler's thread. Every message first hides the loading view that onClick or onDealPayment
     * showed.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityInvest.this != null) {
                hideLoading();
                switch (msg.what) {
                    //  支付宝在线支付返回，-1
                    case -1:
                        // msg.obj holds the raw Alipay result string that Alipay was given this
                        // handler and the code -1 to report. "9000" goes to the success screen,
                        // "8000" means the result is still pending confirmation, and any other
                        // status is shown as cancelled.
                        PayResult payResult = new PayResult((String) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //  支付成功，跳转至结果界面
                            onShowToast(R.string.pay_success);
                            onInvestIntent();
                        } else {
                            // 判断resultStatus 为非9000则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                onShowPrompt(R.string.pay_confirm, true);
                            } else {
                                onShowPrompt(R.string.pay_cancel, true);
                            }
                        }
                        myHandler.removeMessages(-1);
                        break;
                    //  请求成功，处理付款
                    case 0:
                        // The Bundle carries order_id plus one extra that depends on the payment
                        // type, as filled in by onSubmitInvest.
                        onDealPayment(msg.getData());
                        myHandler.removeMessages(0);
                        break;
                    //  token过期
                    case 6:
                        onShowToast(R.string.info_expired);
                        //  清除登录数据
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();
                        Intent intent = new Intent(ActivityInvest.this, ActivityLogin.class);
                        intent.putExtra("login", "6");
                        startActivity(intent);
                        myHandler.removeMessages(6);
                        break;
                    //  异常
                    case 1:
                        onShowPrompt(R.string.invest_error, true);
                        myHandler.removeMessages(1);
                        break;
                    //  当日最大限额
                    case 14:
                        onShowPrompt(R.string.invest_limmit, true);
                        myHandler.removeMessages(14);
                        break;
                    //  产品已满额
                    case 15:
                        onShowPrompt(R.string.invest_full, true);
                        myHandler.removeMessages(15);
                        break;
                    //  回收中
                    case 16:
                        onShowPrompt(R.string.invest_recycle, true);
                        myHandler.removeMessages(16);
                        break;
                    //  小于起购
                    case 17:
                        onShowPrompt(R.string.load_under, true);
                        myHandler.removeMessages(17);
                        break;
                    //  大于剩余
                    case 18:
                        onShowPrompt(R.string.load_greater, true);
                        myHandler.removeMessages(18);
                        break;
                    //  账户余额小于投资额度
                    case 21:
                        onShowPrompt(R.string.invest_balance_beyond, true);
                        myHandler.removeMessages(21);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest);
        ExitApp.getInstance().addActivity(this);
        //  设置状态栏颜色
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Fills the screen from the Intent extras. Missing minimum or maximum extras default to 0. It
     * also wires the amount watcher and the terms checkbox, builds the payment list and registers
     * the WeChat receiver.
     */
    private void initView() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //  获取颜色
        colorText = ContextCompat.getColor(this, R.color.colorText);
        colorWarm = ContextCompat.getColor(this, R.color.colorWarming);
        investName.setText(getIntent().getStringExtra("productName"));
        investRemain.setText(getIntent().getStringExtra("Remain"));
        investRate.setText(getIntent().getStringExtra("Rate") + "%");
        product_id = getIntent().getStringExtra("productId");
        //  限额设置
        minimum = getIntent().getDoubleExtra("minimum", 0);
        maximum = getIntent().getDoubleExtra("maximum", 0);
        // minimum is formatted with the inherited format and then Manipulate.onFormatFare. The
        // same pair is used for both limits in the hint below.
        String start = getResources().getString(R.string.start_invest) + " "
                + Manipulate.onFormatFare(format.format(minimum)) + " "
                + getResources().getString(R.string.detail_hint_calculator_rmb);
        // The hint text keeps its red colour until the next edit. beforeTextChanged then resets it
        // to colorText.
        investStart.setText(start);
        //  首次提醒
        String mainHint = "* " + getResources().getString(R.string.invest_enter_hint) + " "
                + Manipulate.onFormatFare(format.format(minimum)) + " "
                + getResources().getString(R.string.invest_enter_hint_then) + " "
                + Manipulate.onFormatFare(format.format(maximum)) + " "
                + getResources().getString(R.string.detail_hint_calculator_rmb);
        investWarm.setText(mainHint);
        //  初始化不可点击
        investConfirm.setClickable(false);
        //  设置输入监听
        investMany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //  设置警告消失
                investWarm.setTextColor(colorText);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an amount above maximum is rejected while typing; an amount below minimum
                // is left for onInvestConfirm. For example, with minimum 100 and maximum 5000,
                // typing "6000" passes 6000 >= 100 and 6000 > 5000, so the field is cleared and
                // the hint turns red and shakes. Clearing the field calls this watcher again with
                // empty text, and the length check stops it there.
                if (investMany.getText().length() > 0) {
                    //  是数字的话判断
                    if (Manipulate.isNumeric(s.toString())) {
                        //  首先判断是否大于起投
                        if (Double.parseDouble(s.toString()) >= minimum) {
                            //  再判断是否大于最大限额
                            if (Double.parseDouble(s.toString()) > maximum) {
                                //  清除内容
                                investMany.setText(null);
                                //  设置警告标红
                                investWarm.setTextColor(colorWarm);
                                //  抖动动画
                                investWarm.startAnimation(AnimationUtils.loadAnimation(ActivityInvest.this, R.anim.animation_shake));
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //  设置阅读选择监听
        investCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Enabling and disabling the button mirrors the checkbox state. onInvestConfirm still
            // checks the box again before it shows the dialog.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //  设置点击事件监听
                investConfirm.setClickable(isChecked);
                //  样式修改
                investConfirm.setBackgroundResource(isChecked ? R.drawable.btn_app : R.drawable.btn_unable);
            }
        });
        //  付款方式
        onInitPayment();
        //  注册充值成功广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(wxpayAction);
        registerReceiver(WechatPayReceiver, filter);
    }

    /**
     * Builds two options: Alipay, type "4", checked first, and a second method, type "5". A list
     * click stores the chosen type and name and leaves only that row checked.
     */
    private void onInitPayment() {
        //  支付宝
        PaymentBean alipaybean = new PaymentBean(getResources().getString(R.string.alipay), R.drawable.ic_alipay, "4", true);
        Payments.add(alipaybean);
        //  飞马
        PaymentBean feiMaPay = new PaymentBean(getResources().getString(R.string.fei_ma_pay), R.drawable.icon_fei_ma, "5", false);
        Payments.add(feiMaPay);
        //  初始化
        adapter = new MyPaymentAdapter(this, Payments);
        investPayWay.setAdapter(adapter);
        //  选择默认支付宝
        paymentName = getResources().getString(R.string.alipay);
        //  设置点击事件
        investPayWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  赋值
                payment = Payments.get(position).getType();
                paymentName = Payments.get(position).getName();
                //  设置选中
                Payments.get(position).setChecked(true);
                // Clears every other row so that exactly one option shows as selected.
                for (int i = 0; i < Payments.size(); i++) {
                    if (i != position) {
                        Payments.get(i).setChecked(false);
                    }
                }
                //  更新
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Validates in a fixed order and shows the first failing prompt: empty amount, non-numeric,
     * below minimum, no method, WeChat not installed for type "1", terms not ticked. Only when
     * every check passes does it open the confirmation dialog.
     */
    public void onInvestConfirm(View view) {
        //  判断数据
        if (investMany.getText().length() == 0) {
            onShowPrompt(R.string.calculate_hint, true);
        } else if (!Manipulate.isNumeric(investMany.getText().toString())) {
            onShowPrompt(R.string.format_error, true);
        } else if (Double.parseDouble(investMany.getText().toString()) < minimum) {
            onShowPrompt(R.string.invest_enter_hint_less, true);
        } else if (payment.equals("0")) {
            onShowPrompt(R.string.select_payment, true);
        } else if (payment.equals("1") && !iwxapi.isWXAppInstalled()) {
            onShowPrompt(R.string.has_no_wechat, true);
        } else if (!investCheck.isChecked()) {
            onShowPrompt(R.string.invest_read_check, true);
        } else {
            showConfirm(paymentName, investName.getText().toString(), investMany.getText().toString());
        }
    }

    /**
     * Toggling the box from its label triggers the checkbox listener, which keeps the button state
     * in sync.
     */
    public void onInvestCheck(View view) {
        investCheck.setChecked(!investCheck.isChecked());
    }

    public void onInvestRead(View view) {
        Intent intent = new Intent(this, ActivityWeb.class);
        intent.putExtra("showWhat", 2);
        startActivity(intent);
    }

    /**
     * Runs on the worker thread. The stored customer_token is passed through
     * Manipulate.decryptBASE64 before it is sent, and the location falls back to "0.0" when no
     * value is stored. Every outcome ends in exactly one message to myHandler.
     */
    private void onSubmitInvest() {
        //  POST请求
        Map<String, String> params = new HashMap<>();
        params.put("action", "subscribe");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("product_id", product_id);
        params.put("amount", investMany.getText().toString());
        params.put("payment", payment);
        params.put("longitude", userAction.getString("longitude", "0.0"));
        params.put("latitude", userAction.getString("latitude", "0.0"));
        //  请求
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", data.getString("order_id"));
                    //  根据不同的方式处理
                    switch (Integer.parseInt(payment)) {
                        //  微信
                        case 2:
                            bundle.putString("prepay_id", data.getString("prepay_id"));
                            break;
                        //  支付宝
                        case 4:
                            // Alipay gets the amount with two decimals, e.g. "100" becomes
                            // "100.00" and "12.5" becomes "12.50".
                            DecimalFormat format = new DecimalFormat("#0.00");
                            String receivable = investMany.getText().toString();
                            receivable = format.format(Double.parseDouble(receivable));
                            bundle.putString("amount_receivable", receivable);
                            break;
                        //  飞马支付
                        case 5:
                            bundle.putString("feima_payurl", data.getString("feima_payurl"));
                            break;
                    }
                    message.setData(bundle);
                    message.what = 0;
                    myHandler.sendMessage(message);
                } else {
                    // Server error codes are mapped onto the handler's own codes, which differ.
                    // For example, server 14 (above the remaining amount) becomes what 18, while
                    // what 14 means the daily limit (server 10). Unknown codes fall to what 1.
                    switch (info.getInt("error_code")) {
                        //  token过期的情况
                        case 6:
                            myHandler.sendEmptyMessage(6);
                            break;
                        //  超过单日最大限额
                        case 10:
                            myHandler.sendEmptyMessage(14);
                            break;
                        //  产品满标
                        case 11:
                            myHandler.sendEmptyMessage(15);
                            break;
                        //  回收期
                        case 12:
                            myHandler.sendEmptyMessage(16);
                            break;
                        //  小于起购额度
                        case 13:
                            myHandler.sendEmptyMessage(17);
                            break;
                        //  大于剩余额度
                        case 14:
                            myHandler.sendEmptyMessage(18);
                            break;
                        //  余额不足
                        case 24:
                            myHandler.sendEmptyMessage(21);
                            break;
                        default:
                            //  出错的情况
                            myHandler.sendEmptyMessage(1);
                            break;
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a missing field is reported as the generic error, the same
                // as a null result.
                e.printStackTrace();
                //  出错的情况
                myHandler.sendEmptyMessage(1);
            }
        } else {
            //  出错的情况
            myHandler.sendEmptyMessage(1);
        }
    }

    //  处理付款方式
    private void onDealPayment(Bundle bundle) {
        // The loading view stays up for WeChat and Alipay until their results arrive. Type 5 hides
        // it at once because it only opens a web page.
        showLoading(R.string.watttinh, false);
        switch (Integer.parseInt(payment)) {
            case 2:
                // The WeChat result comes back later as a wxpayAction broadcast handled by
                // WechatPayReceiver.
                new WeChatPay(ActivityInvest.this, bundle.getString("prepay_id"));
                break;
            case 4:
                // Alipay is given myHandler and -1, so its result comes back as the what -1 case
                // above.
                new Alipay(myHandler, -1, ActivityInvest.this, "在线充值支付",
                        "在线充值支付", bundle.getString("order_id"), bundle.getString("amount_receivable"));
                break;
            case 5:
                Intent intent = new Intent(this, ActivityWeb.class);
                intent.putExtra("showWhat", 5);
                intent.putExtra("intoUrl", bundle.getString("feima_payurl"));
                startActivity(intent);
                hideLoading();
                break;
            default:
                // Any other type skips payment and goes straight to the success screen.
                onInvestIntent();
                break;
        }
    }

    //  获取微信支付结果
    private BroadcastReceiver WechatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(wxpayAction)) {
                hideLoading();
                // A missing result_code defaults to -1 and is shown as a failure. Codes other than
                // 0, -1 and -2 only hide the loading view.
                switch (intent.getIntExtra("result_code", -1)) {
                    case 0:
                        //  跳转至结果界面
                        onShowToast(R.string.pay_success);
                        onInvestIntent();
                        break;
                    case -1:
                        onShowPrompt(R.string.pay_fail, true);
                        break;
                    case -2:
                        onShowPrompt(R.string.pay_cancel, true);
                        break;
                }
            }
        }
    };

    /**
     * Shows the order summary in a dialog with a custom layout. Its two buttons are routed to this
     * activity's onClick.
     */
    private void showConfirm(String payment, String name, String money) {
        //  弹出对话框
        confirmInfo = new AlertDialog.Builder(this, R.style.DarkDialog).show();
        confirmInfo.setCanceledOnTouchOutside(false);
        confirmInfo.show();
        Window window = confirmInfo.getWindow();
        window.setContentView(R.layout.dialog_invest);
        window.findViewById(R.id.payMethod).setVisibility(View.VISIBLE);
        //  支付方式
        TextView investMethod = (TextView) window.findViewById(R.id.investMethod);
        investMethod.setText(payment);
        //  名称
        TextView investNames = (TextView) window.findViewById(R.id.investNames);
        investNames.setText(name);
        //  金额
        TextView investMoney = (TextView) window.findViewById(R.id.investMoney);
        investMoney.setText(money + "元");
        //  修改
        window.findViewById(R.id.investAlter).setOnClickListener(this);
        //  确认
        window.findViewById(R.id.investyConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.investAlter:
                confirmInfo.dismiss();
                break;
            case R.id.investyConfirm:
                // With no network the dialog stays open, so the user can retry. Otherwise the
                // dialog closes and the request thread starts.
                if (Manipulate.checkNetworkAvailable()) {
                    showLoading(R.string.invest_submie, false);
                    confirmInfo.dismiss();
                    //  开启线程请求
                    new Thread(runnable).start();
                } else {
                    onShowPrompt(R.string.no_network, true);
                }
                break;
        }
    }

    private void onInvestIntent() {
        Intent FromWhere = new Intent(this, ActivitySuccess.class);
        FromWhere.putExtra("FromWhere", 8);
        startActivity(FromWhere);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes only this screen. Other keys keep their default handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    //  activity 销毁时注销广播并撤销线程和消息
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView. removeCallbacksAndMessages(null) then
        // drops any messages still queued on myHandler.
        unregisterReceiver(WechatPayReceiver);
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
