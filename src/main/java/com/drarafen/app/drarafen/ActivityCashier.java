/*
 * Converts an entered amount into a chosen currency and passes the converted total, handling fee
 * and sum to ActivityPayment. On creation, a worker thread calls onInitRate, which fetches the
 * currency list and fee percentage and posts the rows to myHandler; handleMessage fills RateList,
 * which the adapter displays. Tapping a row sets rate and marks that row as the only checked one.
 * The obtain button becomes active only while the amount field holds text.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyCasherAdapter;
import com.drarafen.app.beans.CashBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCashier extends ActivityBase {

    @BindView(R.id.cashierClear)
    ImageView cashierClear;
    @BindView(R.id.cashierMoney)
    EditText cashierMoney;
    @BindView(R.id.cashierList)
    MyListView cashierList;
    @BindView(R.id.cashierObtain)
    Button cashierObtain;

    private MyCasherAdapter adapter;
    private ArrayList<CashBean> RateList = new ArrayList<>();
    /**
     * -1 means no currency has been chosen yet; onObtainCode refuses to proceed while it holds
     * that value.
     */
    private double rate = -1;
    /**
     * Fee percentage from the server. It is assigned before the SUCCESS message is sent, so it is
     * already set by the time any currency row can be tapped.
     */
    private String poundAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casher);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        adapter = new MyCasherAdapter(this, RateList);
        cashierList.setAdapter(adapter);
        // Keeps the list from taking focus away from the amount field.
        cashierList.setFocusable(false);
        cashierObtain.setClickable(false);
        cashierMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Disables the button before each edit; onTextChanged re-enables it if the field
                // is not empty afterwards.
                cashierObtain.setClickable(false);
                cashierObtain.setBackgroundResource(R.drawable.btn_unable);
                cashierClear.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (cashierMoney.getText().length() > 0) {
                    cashierClear.setVisibility(View.VISIBLE);
                    cashierObtain.setClickable(true);
                    cashierObtain.setBackgroundResource(R.drawable.btn_app);
                } else {
                    cashierClear.setVisibility(View.GONE);
                    cashierObtain.setClickable(false);
                    cashierObtain.setBackgroundResource(R.drawable.btn_unable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cashierList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty rate text resets rate to -1, so that currency cannot be used to obtain
                // a code.
                String rateText = RateList.get(position).getRate();

                if (!TextUtils.isEmpty(rateText))
                    rate = Double.parseDouble(rateText);
                else
                    rate = -1;


                // Single selection is kept by checking the tapped row and unchecking all others.
                RateList.get(position).setChecked(true);
                for (int i = 0; i < RateList.size(); i++) {
                    if (i != position) {
                        RateList.get(i).setChecked(false);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        });

        // Rates are loaded once, in onCreate, not on every resume.
        if (Manipulate.checkNetworkAvailable()) {
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    public void onClearEnter(View v) {
        cashierMoney.setText(null);
    }

    public void onObtainCode(View view) {
        if (rate == -1) {
            onShowPrompt(R.string.cashier_select_currency, true);
        } else {
            // A zero rate is replaced by 1, so the amount passes through unconverted instead of
            // being divided by zero; the field keeps 1 afterwards.
            if (rate == 0)
                rate = 1;

            double total;
            try {
                total = (Double.parseDouble(cashierMoney.getText().toString()) / rate);
            } catch (NumberFormatException e) {
                return; // 金额不是数字(如只有小数点)时同空金额，不处理
            }
            // The fee is handling_fee percent of the converted total. show adds the two formatted
            // values, so it matches the displayed total plus the displayed fee. For example,
            // amount 100 at rate 2 with handling_fee 1 gives total 50, fee 0.5 and show 50.5.
            double handling_fee = Double.parseDouble(poundAge) * total / 100,
                    show = Double.parseDouble(format.format(total)) + Double.parseDouble(format.format(handling_fee));

            Intent intent = new Intent(ActivityCashier.this, ActivityPayment.class);
            intent.putExtra("priceShow", format.format(show));
            intent.putExtra("priceTotal", format.format(total));
            intent.putExtra("priceFee", format.format(handling_fee));
            startActivity(intent);
        }
    }

    /**
     * Same worker pattern as the card list: prepare a Looper, do the request, then quitSafely so
     * loop returns and the thread ends.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityCashier.this != null) {
                Looper.prepare();

                onInitRate();

                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Runs on the worker thread and sends exactly one message: SUCCESS with the rows,
     * INFO_EXIPRED, or ERROR.
     */
    private void onInitRate() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "currency");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("language", Language.getString("req_language", "zh_cn"));

        String result = Manipulate.onNetRequest(params);

        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);

                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    JSONArray currencies = data.getJSONArray("currencies");
                    int length = currencies.length();
                    ArrayList<CashBean> rows = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        JSONObject item = currencies.getJSONObject(i);
                        // The label is the name followed by the code in full-width parentheses,
                        // e.g. "Euro（EUR）"; the rate text is stored as received and parsed only
                        // when the row is tapped.
                        CashBean bean = new CashBean(item.getString("name") + "（" + item.getString("code") + "）", item.getString("rate"), false);
                        rows.add(bean);
                    }

                    poundAge = data.getString("handling_fee");

                    myHandler.obtainMessage(Code.SUCCESS, rows).sendToTarget();
                } else {
                    myHandler.sendEmptyMessage(info.getInt("error_code") == Code.INFO_EXIPRED ? Code.INFO_EXIPRED : Code.ERROR);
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
            if (ActivityCashier.this != null) {
                switch (msg.what) {
                    case Code.SUCCESS:
                        RateList.clear();
                        // The contents are replaced in place because the adapter was built around
                        // this same list object; every row arrives unchecked.
                        RateList.addAll((ArrayList<CashBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.SUCCESS);
                        break;

                    case Code.ERROR:
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;

                    case Code.INFO_EXIPRED: // Token过期
                        onShowToast(R.string.info_expired);
                        // Expired token: all stored user data is cleared and the login screen
                        // opens with login extra "6", while this screen stays open.
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();

                        Intent intent = new Intent(ActivityCashier.this, ActivityLogin.class);
                        intent.putExtra("login", "6");
                        startActivity(intent);
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RateList.clear();
        myHandler.removeCallbacks(runnable);
        // Removes all pending messages so a late load result is not handled after destroy.
        myHandler.removeCallbacksAndMessages(null);

        ExitApp.getInstance().removeActivity(this);
    }
}
