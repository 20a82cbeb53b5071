/*
 * Lets the user withdraw part of their available balance to a bank card they pick. initView reads
 * the balance and a minimum from stored preferences and caps the maximum. It also watches the
 * amount field, so the button is enabled only while text is present and an amount over the maximum
 * is cleared. ActivityCard returns the chosen card through onActivityResult, which sets card_id.
 * onWithDraw checks the card, the number format and the minimum, then either sends the user to
 * ActivityTrade or shows the TradePassView after a one-second loading pause. When the password is
 * entered, onEnterFinish encrypts it and onFinishWithdraw posts the request, mapping the reply to
 * a success screen, a re-login or an error prompt.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.RoundImageView;
import com.drarafen.app.views.TradePassView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityWithdraw extends ActivityBase implements TradePassView.OnFinishEnterListener {
    /**
     * Both bounds are set once in initView: Maximum is the available balance capped at 50000, and
     * Minimun is the stored minimum limit.
     */
    private double Maximum, Minimun;
    /**
     * card_id stays "-1" until onActivityResult returns a card, and onWithDraw refuses to submit
     * while it holds that value; cardNo is the label prefix shown before the card number.
     */
    private String card_id = "-1", withDrawHint, cardNo;
    @BindView(R.id.WithDraw) Button WithDraw;
    @BindView(R.id.withdrawName) TextView withdrawName;
    @BindView(R.id.withdrawCard) TextView withdrawCard;
    @BindView(R.id.withdrawWarm) TextView withdrawWarm;
    @BindView(R.id.withdrawPic) RoundImageView withdrawPic;
    @BindView(R.id.withdrawMoney) EditText withdrawMoney;
    @BindView(R.id.withdrawBalance) TextView withdrawBalance;
    private TradePassView passView;
    /**
     * Resolved color ints: colorWarming marks the hint when an amount is too large, and colorText
     * is its normal state.
     */
    private int colorWarming, colorText;

    /**
     * Runs the delayed password prompt; onDestroy removes its pending callbacks so the Runnable
     * cannot fire after the activity is gone.
     */
    private MyHandler myHandler = new MyHandler(this) {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Registers with ExitApp; onDestroy removes it again, so the two calls must stay paired.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // Binding must happen before initView, which dereferences the bound views.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        passView = new TradePassView(this);
        passView.setOnFinishEnterListener(this);
        colorWarming = ContextCompat.getColor(x.app(), R.color.colorWarming);
        colorText = ContextCompat.getColor(x.app(), R.color.colorText);
        cardNo = getResources().getString(R.string.withdraw_card);
        // Both values default to "0" when the key is absent; a stored value that is not a number
        // would make parseDouble throw here.
        Maximum = Double.parseDouble(userInfo.getString("customer_balance_available", "0"));
        Minimun = Double.parseDouble(userAction.getString("deposit_minimum_limit", "0"));
        // Caps a single withdrawal: a balance of 80000 gives Maximum 50000, while a balance of
        // 1200.5 stays 1200.5.
        if (Maximum > 50000) {
            Maximum = 50000.0;
        }
        // The hint is built after the cap, so it shows the capped maximum next to the formatted
        // minimum.
        withDrawHint = getResources().getString(R.string.withdraw_hint) + format.format(Maximum) + "元，最低"
                + format.format(Minimun) + "元";
        withdrawWarm.setText(withDrawHint);
        withdrawWarm.setTextColor(colorText);
        // The button starts unclickable because the amount field starts empty; the watcher below
        // toggles it.
        WithDraw.setClickable(false);
        withdrawBalance.setText(Manipulate.onFormatFare(userInfo.getString("customer_balance_available", "0")));
        withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first resets the button to its disabled look and the hint to its
                // normal color; onTextChanged then re-enables the button if the field is
                // non-empty.
                WithDraw.setBackgroundResource(R.drawable.btn_unable);
                WithDraw.setClickable(false);
                withdrawWarm.setTextColor(colorText);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (withdrawMoney.getText().length() > 0) {
                    WithDraw.setClickable(true);
                    WithDraw.setBackgroundResource(R.drawable.btn_app);
                    // An amount above Maximum is wiped. setText(null) runs this watcher again with
                    // empty text, which disables the button, and only then does the next line set
                    // the warning color, so the warning color is what remains. With Maximum 50000,
                    // typing 50001 clears the field and shakes the hint.
                    if (Manipulate.isNumeric(s.toString()) && Double.parseDouble(s.toString()) > Maximum) {
                        withdrawMoney.setText(null);
                        withdrawWarm.setTextColor(colorWarming);
                        withdrawWarm.startAnimation(AnimationUtils.loadAnimation(ActivityWithdraw.this, R.anim.animation_shake));
                    }
                } else {
                    WithDraw.setClickable(false);
                    withdrawWarm.setTextColor(colorText);
                    WithDraw.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Opens the card list in choice mode with request code 99; the picked card arrives in
     * onActivityResult.
     */
    public void onWithDrawPick(View view) {
        Intent intent = new Intent(this, ActivityCard.class);
        intent.putExtra("isChoice", true);
        startActivityForResult(intent, 99);
    }

    /**
     * The checks run in order and stop at the first failure: a card is chosen, the amount is
     * numeric, and the amount is not below Minimun. With Minimun 100, an amount of 100 passes and
     * 99.9 is rejected. The maximum is not checked here because the watcher already clears larger
     * entries.
     */
    public void onWithDraw(View view) {
        if (card_id.equals("-1")) {
            onShowPrompt(R.string.withdraw_selector, true);
            return;
        }
        if (!Manipulate.isNumeric(withdrawMoney.getText().toString())) {
            onShowPrompt(R.string.format_error, true);
            return;
        }
        if (Double.parseDouble(withdrawMoney.getText().toString()) < Minimun) {
            onShowPrompt(R.string.withdraw_price_error, true);
            return;
        }
        // The flag defaults to true when missing. A true value shows the has_no_pay_psw toast and
        // opens ActivityTrade instead of asking for the password.
        if (userInfo.getBoolean("customer_pay_password", true)) {
            onShowToast(R.string.has_no_pay_psw);
            startActivity(new Intent(this, ActivityTrade.class));
        } else {
            onShowLoading(false);
            // The password view appears after the loading indicator has shown for 1000 ms.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    passView.onShowView();
                }
            }, 1000);
        }
    }

    /**
     * psw arrives already passed through Manipulate.Encrypt by onEnterFinish. The total is sent as
     * the raw text of the amount field.
     */
    private void onFinishWithdraw(String psw) {
        showLoading(R.string.invest_submie, false);
        Map<String, String> params = new HashMap<>();
        params.put("action", "deposit");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("total", withdrawMoney.getText().toString());
        params.put("card_id", card_id);
        params.put("pay_password", psw);
        RequestParams reqParams = Manipulate.gainPostParams(params);
        x.http().post(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // A null body only hides the loader and shows no prompt.
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            Intent intent = new Intent(ActivityWithdraw.this, ActivitySuccess.class);
                            intent.putExtra("FromWhere", 10);
                            startActivity(intent);
                        } else {
                            // INFO_EXIPRED clears every stored user preference and opens login
                            // with "6"; codes 15, 16 and 21 map to the amount, card and
                            // trade-password prompts; any other code gets the general error.
                            switch (info.getInt("error_code")) {
                                case Code.INFO_EXIPRED:
                                    onShowToast(R.string.info_expired);
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.clear();
                                    // commit writes synchronously, so the cleared session is
                                    // stored before the login screen starts.
                                    editor.commit();
                                    Intent jumpLogin = new Intent(ActivityWithdraw.this, ActivityLogin.class);
                                    jumpLogin.putExtra("login", "6");
                                    startActivity(jumpLogin);
                                    break;
                                case 15:
                                    onShowPrompt(R.string.withdraw_price_error, true);
                                    break;
                                case 16:
                                    onShowPrompt(R.string.withdraw_card_error, true);
                                    break;
                                case 21:
                                    onShowPrompt(R.string.trade_pass_error, true);
                                    break;
                                default:
                                    onShowPrompt(R.string.withdraw_error, true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.withdraw_error, true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures hide the loader and show the general withdraw error.
                hideLoading();
                onShowPrompt(R.string.withdraw_error, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }

    /**
     * Only the presence of data is tested; requestCode and resultCode are not read. The "BankCard"
     * bundle supplies the id, name, number and image URL of the chosen card.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getBundleExtra("BankCard");
            card_id = bundle.getString("card_id");
            withdrawName.setText(bundle.getString("cardName"));
            // The card line is the cardNo prefix followed by the returned number.
            withdrawCard.setText(cardNo + bundle.getString("cardNo"));
            x.image().bind(withdrawPic, bundle.getString("cardImg"), normalOption);
        }
    }

    @Override
    public void onEnterFinish(String pass) {
        if (Manipulate.checkNetworkAvailable()) {
            onFinishWithdraw(Manipulate.Encrypt(pass));
        } else {
            Toast.makeText(x.app(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingEnter() {
        Toast.makeText(x.app(), R.string.aim_withdraw_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes this screen directly.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed password prompt if the activity is destroyed during the
        // one-second wait.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
