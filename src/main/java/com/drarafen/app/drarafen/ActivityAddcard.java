/*
 * Lets a signed-in user add a bank card. A spinner is filled from a "banks" request, the user
 * types a card number and confirms it in a dialog, and then a worker thread sends an
 * "insert_bank_card" request. The spinner's selection listener keeps bank_id and bankName in step
 * with the chosen BankCards entry. onConfirmCard refuses to go on while bank_id is still "0". The
 * worker thread reports back only through myHandler message codes, and the handler hides the
 * loading view and then opens the success screen, shows an error, or clears the saved user data
 * and sends the user to login.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyBankCardAdapter;
import com.drarafen.app.beans.CardBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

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
 * Also serves as the click listener for the two buttons in the confirmation dialog.
 */
public class ActivityAddcard extends ActivityBase implements View.OnClickListener{
    @BindView(R.id.allCardList) Spinner allCardList;
    @BindView(R.id.bankCode) EditText bankCode;
    @BindView(R.id.addCardConfirm) Button addCardConfirm;
    @BindView(R.id.cardClear) ImageView cardClear;

    // 记录银行卡
    private ArrayList<CardBean> BankCards = new ArrayList<>();
    /**
     * Id of the selected bank. "0" is the placeholder row's id and means no bank is chosen yet,
     * which onConfirmCard treats as no selection.
     */
    private String bank_id = "0";
    private String bankName;

    /**
     * The confirmation dialog currently shown. onClick dismisses it for both buttons, so
     * onShowCardInfo must have set it before either is pressed.
     */
    private AlertDialog confirmInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        initView();
    }

    private void initView(){
        // 第一条数据是选择银行
        CardBean cb = new CardBean("0",getResources().getString(R.string.addcard_select_bank),"drawable/ic_card.png");
        // The placeholder sits at index 0 with id "0", so spinner positions match BankCards
        // indexes and the server's banks start at position 1.
        BankCards.add(cb);

        // 设定button不可用
        addCardConfirm.setClickable(false);

        // 添加键盘事件监控
        bankCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first disables the button and hides the clear icon, and onTextChanged
                // then re-enables them when text remains.
                addCardConfirm.setBackgroundResource(R.drawable.btn_unable);
                addCardConfirm.setClickable(false);
                cardClear.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the field, not from the callback arguments. For example,
                // deleting the only digit leaves length 0, so the button stays disabled and grey.
                if (bankCode.getText().length() > 0){
                    cardClear.setVisibility(View.VISIBLE);
                    addCardConfirm.setClickable(true);
                    addCardConfirm.setBackgroundResource(R.drawable.btn_app);
                } else {
                    cardClear.setVisibility(View.GONE);
                    addCardConfirm.setClickable(false);
                    addCardConfirm.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 生成列表
        onLoadCardList();

        // Spinner positions index BankCards directly. Picking position 2 copies the id and name of
        // the second bank returned by the server, and position 0 sets bank_id back to "0".
        allCardList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bank_id = BankCards.get(position).getId();
                bankName = BankCards.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // 清空
    public void onCardClear(View v){
        // Setting null empties the field, which fires the TextWatcher and so disables the button
        // and hides this icon.
        bankCode.setText(null);
    }

    private void onLoadCardList(){
        onShowLoading(false);
        // The query holds action "banks" plus a language value read from Language, with "zh_cn" as
        // the default. Manipulate.gainReqURL turns the map into the request URL.
        Map<String,String> params = new HashMap<>();
        params.put("action", "banks");
        params.put("language", Language.getString("req_language", "zh_cn"));
        RequestParams rParams = new RequestParams(Manipulate.gainReqURL(params));

        Callback.CommonCallback<String> cb = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading view is hidden first. A null body, "success" false and malformed
                // JSON all end in the same bank-init prompt.
                hideLoading();
                if (result != null){
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.getBoolean("success")){
                            JSONArray array = json.getJSONArray("data");
                            int size = array.length();
                            CardBean cb;
                            JSONObject jsonresult;
                            // Each bank object must have id, name and image. A missing key throws
                            // JSONException, so the adapter is never set, even for banks already
                            // appended.
                            for (int i = 0; i < size; i++){
                                jsonresult = array.getJSONObject(i);
                                cb = new CardBean(jsonresult.getString("id"),jsonresult.getString("name"),jsonresult.getString("image"));
                                BankCards.add(cb);
                            }
                            // The adapter is set only here. If loading fails, the spinner has no
                            // entries and bank_id stays "0", so every confirm shows the
                            // select-bank prompt.
                            allCardList.setAdapter(new MyBankCardAdapter(ActivityAddcard.this,BankCards));
                        } else {
                            onShowPrompt(R.string.addcard_bank_init,true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onShowPrompt(R.string.addcard_bank_init,true);
                    }
                } else {
                    onShowPrompt(R.string.addcard_bank_init,true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                onShowPrompt(R.string.addcard_bank_init,true);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };
        // This is an asynchronous GET, so onCreate returns before the bank list arrives.
        x.http().get(rParams,cb);
    }

    // 添加
    public void onConfirmCard(View v){
        // The check compares against the placeholder id. bankName only holds a real bank once one
        // has been selected.
        if (bank_id.equals("0")){
            onShowPrompt(R.string.addcard_select_bank,true);
        } else {
            // The card number is passed as typed, with no format check here.
            onShowCardInfo(bankName,bankCode.getText().toString());
        }
    }

    private void onShowCardInfo(String name, String number){
        confirmInfo = new AlertDialog.Builder(ActivityAddcard.this, R.style.DarkDialog).show();
        // The dialog cannot be closed by touching outside it. Its window content is replaced by
        // dialog_invest, whose labels are retitled for bank name and card number.
        confirmInfo.setCanceledOnTouchOutside(false);
        confirmInfo.show();
        final Window window = confirmInfo.getWindow();
        window.setContentView(R.layout.dialog_invest);

        window.<TextView>findViewById(R.id.investDialogTitle).setText(R.string.addcard_info_ensure);

        window.<TextView>findViewById(R.id.investNamesHint).setText(R.string.addcard_bank_name);
        TextView payName = window.findViewById(R.id.investNames);
        payName.setText(name);

        window.<TextView>findViewById(R.id.investMoneyHint).setText(R.string.addcard_bank_code);
        TextView payCode = window.findViewById(R.id.investMoney);
        payCode.setText(number);

        // Both dialog buttons route to this activity's onClick.
        window.findViewById(R.id.investAlter).setOnClickListener(this);
        window.findViewById(R.id.investyConfirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.investAlter:
                confirmInfo.dismiss();
                break;
            case R.id.investyConfirm:
                // Without a network, only a prompt is shown and the dialog stays open.
                if (Manipulate.checkNetworkAvailable()){
                    showLoading(R.string.addcard_adding,false);
                    confirmInfo.dismiss();
                    // The request runs on a new thread because Manipulate.onNetRequest returns its
                    // result synchronously. The outcome comes back through myHandler.
                    new Thread(runnable).start();
                } else {
                    onShowPrompt(R.string.no_network,true);
                }
                break;
        }
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityAddcard.this != null){
                // This gives the worker thread its own Looper. quitSafely is requested before
                // loop, so loop handles whatever is already queued and then returns, letting the
                // thread end.
                Looper.prepare();
                onFinishAdd();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    private void onFinishAdd(){
        Map<String,String> params = new HashMap<>();
        params.put("action", "insert_bank_card");
        // customer_id and customer_token come from userInfo, with empty strings as defaults. The
        // stored token is passed through decryptBASE64 before it is sent.
        params.put("customer_id",userInfo.getString("customer_id",""));
        params.put("token",Manipulate.decryptBASE64(userInfo.getString("customer_token","")));
        params.put("bank_id",bank_id);
        // The card number is read from the EditText on this worker thread, after the dialog was
        // confirmed.
        params.put("card_no",bankCode.getText().toString());

        String result = Manipulate.onNetRequest(params);
        // Every outcome sends exactly one message: SUCCESS, INFO_EXIPRED when error_code equals
        // it, or ERROR for any other failure, a null result or bad JSON.
        if (result != null){
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("success")){
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {
                    if (json.getInt("error_code") == Code.INFO_EXIPRED){
                        myHandler.sendEmptyMessage(Code.INFO_EXIPRED);
                    } else {
                        myHandler.sendEmptyMessage(Code.ERROR);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }

    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityAddcard.this != null){
                // This hides the loading view shown by onClick before acting on the message code.
                hideLoading();
                Intent add_suc;
                switch (msg.what){
                    case Code.SUCCESS:
                        add_suc = new Intent(ActivityAddcard.this,ActivitySuccess.class);
                        // Opens ActivitySuccess with FromWhere 9. This activity is not finished
                        // here.
                        add_suc.putExtra("FromWhere",9);
                        startActivity(add_suc);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;

                    case Code.ERROR:
                        onShowPrompt(R.string.addcard_add_error,true);
                        myHandler.removeMessages(Code.ERROR);
                        break;

                    case Code.INFO_EXIPRED:
                        onShowToast(R.string.info_expired);
                        // An expired login wipes all of userInfo with commit, which writes
                        // synchronously, before login opens with "login" set to "6".
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();
                        Intent  to_login = new Intent(ActivityAddcard.this, ActivityLogin.class);
                        to_login.putExtra("login", "6");
                        startActivity(to_login);
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The card list is emptied, and anything already queued on myHandler is dropped.
        // removeCallbacksAndMessages(null) matches every entry.
        BankCards.clear();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
