/*
 * Lets the user withdraw to a bank card they pick. The card is chosen in ActivityCard and comes
 * back through onActivityResult. The withdraw button checks that a card is set and that a pay
 * password exists, then shows a TradePassView after a one-second loading pause. When the password
 * is entered, onEnterFinish encrypts it and onFinishWithdraw posts a "withdraw" request through
 * xUtils. The JSON reply leads to a success screen, an error prompt, or the login screen if the
 * session has expired. card_id is the state shared between picking and submitting.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityCard;
import com.drarafen.app.drarafen.ActivityLogin;
import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.ActivityTrade;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.TradePassView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityAimWithdraw extends ActivityBase implements TradePassView.OnFinishEnterListener {
    @BindView(R.id.aimWithdrawName)
    TextView aimWithdrawName;
    @BindView(R.id.aimWithdrawCard)
    TextView aimWithdrawCard;
    private TradePassView passView;
    /**
     * "-1" means no card has been picked yet; onActivityResult replaces it with the chosen card's
     * id, and onAimWithDraw refuses to go on while it is still "-1".
     */
    private String card_id = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aim_withdraw);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // One pass view is created here and reused on every press of the withdraw button;
        // registering this activity as its listener routes the entered password to onEnterFinish,
        // or an empty entry to onNothingEnter.
        passView = new TradePassView(this);
        passView.setOnFinishEnterListener(this);
    }

    public void onAimWithDrawPick(View view) {
        // isChoice true opens the card list for selection, and 99 is the request code;
        // onActivityResult reads any non-null returned Intent as the card bundle, whatever its
        // request or result code.
        Intent intent = new Intent(this, ActivityCard.class);
        intent.putExtra("isChoice", true);
        startActivityForResult(intent, 99);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the card screen returns no Intent, the previous selection and both labels stay as
        // they were.
        if (data != null) {
            Bundle bundle = data.getBundleExtra("BankCard");
            card_id = bundle.getString("card_id");
            aimWithdrawName.setText(bundle.getString("cardName"));
            // The card label is the withdraw_card string followed directly by cardNo, with no
            // separator added here.
            aimWithdrawCard.setText(getResources().getString(R.string.withdraw_card)+bundle.getString("cardNo"));
        }
    }

    public void onAimWithDraw(View view) {
        // The card check runs first, then the pay-password check; the password view appears only
        // when both pass.
        if (card_id.equals("-1")) {
            onShowPrompt(R.string.withdraw_selector,true);
        } else if (userInfo.getBoolean("customer_pay_password",true)) {
            onShowPrompt(R.string.has_no_pay_psw,true);
            startActivity(new Intent(this,ActivityTrade.class));
        } else {
            onShowLoading(false);
            // The pass view appears after a fixed 1000 ms delay behind a non-cancellable loading
            // indicator, posted on aimWithdrawCard's message queue; the runnable then removes
            // itself from that queue.
            aimWithdrawCard.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    passView.onShowView();
                    aimWithdrawCard.removeCallbacks(this);
                }
            },1000);
        }
    }

    private void onFinishWithdraw(String psw) {
        showLoading(R.string.invest_submie,false);
        Map<String,String> params = new HashMap<>();
        params.put("action","withdraw");
        params.put("customer_id",userInfo.getString("customer_id",""));
        // customer_id is sent as stored, while the stored token first passes through
        // Manipulate.decryptBASE64; both default to empty strings when missing from userInfo.
        params.put("token",Manipulate.decryptBASE64(userInfo.getString("customer_token","")));
        params.put("card_id",card_id);
        // order_id comes from the Intent that started this activity; if that extra is absent, null
        // goes into the map.
        params.put("order_id",getIntent().getStringExtra("order_id"));
        params.put("pay_password",psw);
        RequestParams requestParams = Manipulate.gainPostParams(params);
        x.http().post(requestParams, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // A null result only hides the loading indicator; no prompt is shown.
                if (result!=null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A reply without "success" makes getBoolean throw JSONException, which
                        // lands in the catch below and shows the generic failure prompt.
                        if (object.getBoolean("success")) {
                            Intent intent = new Intent(ActivityAimWithdraw.this, ActivitySuccess.class);
                            // ActivitySuccess is opened with FromWhere 16; finish() is not called,
                            // so this screen stays on the back stack behind it.
                            intent.putExtra("FromWhere", 16);
                            startActivity(intent);
                        } else {
                            // Codes 15, 21, 16 and 25 each have their own prompt, and any other
                            // code gets the generic failure prompt; a missing error_code throws
                            // JSONException into the same catch.
                            switch (object.getInt("error_code")) {
                                case 15:
                                    onShowPrompt(R.string.withdraw_price_error,true);
                                    break;
                                case 21:
                                    onShowPrompt(R.string.trade_pass_error,true);
                                    break;
                                case 16:
                                    onShowPrompt(R.string.withdraw_card_error,true);
                                    break;
                                case 25:
                                    onShowPrompt(R.string.aim_withdraw_failure,true);
                                    break;
                                // An expired session wipes every key in userInfo, not just the
                                // token; commit writes synchronously, so the cleared state is
                                // saved before ActivityLogin starts with login "6".
                                case Code.INFO_EXIPRED:
                                    onShowToast(R.string.info_expired);
                                    SharedPreferences.Editor editor = userInfo.edit();
                                    editor.clear();
                                    editor.commit();
                                    Intent intent = new Intent(ActivityAimWithdraw.this, ActivityLogin.class);
                                    intent.putExtra("login","6");
                                    startActivity(intent);
                                    break;
                                default:
                                    onShowPrompt(R.string.feedback_question_failure,true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.feedback_question_failure,true);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server failures hide the loading indicator and show the same generic
                // prompt used for unknown error codes.
                hideLoading();
                onShowPrompt(R.string.feedback_question_failure,true);
            }

            // onCancelled and onFinished do nothing, so the loading indicator is hidden only in
            // onSuccess and onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onEnterFinish(String pass) {
        // Connectivity is checked only after the password is entered; when offline, a toast is
        // shown and no request is built. Otherwise the password is passed through
        // Manipulate.Encrypt before it goes into the request.
        if (Manipulate.checkNetworkAvailable()) {
            onFinishWithdraw(Manipulate.Encrypt(pass));
        } else {
            Toast.makeText(x.app(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNothingEnter() {
        // An empty password entry only shows a cancel toast through the application context; the
        // user can press withdraw again.
        Toast.makeText(x.app(), R.string.aim_withdraw_cancel, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly instead of using the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the ExitApp registration made in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }

}
