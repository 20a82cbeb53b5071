/*
 * Shows the signed-in user's balances and opens related screens from its buttons. On resume (when
 * a customer_token is stored and the network is available) or on pull-to-refresh, infoRun starts
 * onObtainInfo on a new thread. onObtainInfo sends a customer_info request, saves some returned
 * fields to userInfo, and posts either INIT_SUCCESS with a Bundle or INIT_ERROR to myHandler.
 * myHandler stops both loading indicators, then either fills the views or shows an error prompt.
 * The click handlers pass the figures already on screen, and the avatar URL kept in financeIcon's
 * tag, to the screens they start.
 */
package com.drarafen.app.drarafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarafen.app.drarafen.base.FragmentBase;
import com.drarafen.app.drarafen.party.ActivityMyCoupon;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.RoundImageView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MainFinance extends FragmentBase {

    @BindView(R.id.financeIcon)
    RoundImageView financeIcon;
    @BindView(R.id.financeRefresh)
    MyCommonRefreshView financeRefresh;
    @BindView(R.id.financeAll)
    TextView financeAll;
    @BindView(R.id.financeAccount)
    TextView financeAccount;
    @BindView(R.id.financeAsset)
    TextView financeAsset;
    @BindView(R.id.financeLoad)
    ProgressBar financeLoad;
    @BindView(R.id.moreCasher)
    RelativeLayout moreCasher;
    @BindView(R.id.financeBar)
    View financeBar;
    /**
     * Rebuilt on each tap of financeWithdraw and kept as a field so the two option listeners can
     * dismiss it.
     */
    private AlertDialog withDrawWay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_finance, container, false);
        ButterKnife.bind(this, view);
        // financeBar is made visible only from KitKat (API 19) on; on earlier versions it keeps
        // the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            financeBar.setVisibility(View.VISIBLE);
        }
        // Must follow the bind call, otherwise financeRefresh would still be null when its handler
        // is set.
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner and the fetch start only when a token is stored and the network is up;
        // otherwise the views keep what they last showed.
        if (userInfo.getString("customer_token", null) != null && Manipulate.checkNetworkAvailable()) {
            financeLoad.setVisibility(View.VISIBLE);
            new Thread(infoRun).start();
        }
    }

    private void initView() {
        financeRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                // Without a network the refresh is ended at once, because no message would reach
                // myHandler to end it.
                if (Manipulate.checkNetworkAvailable()) {
                    new Thread(infoRun).start();
                } else {
                    financeRefresh.refreshComplete();
                }
            }
        });
    }

    // 获取个人财富信息
    private void onObtainInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer_info");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("language", Language.getString("req_language", "zh_cn"));
        // The request runs on the calling background thread; a null result is handled like a
        // failed response and posts INIT_ERROR.
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    // The total is the sum of the two fields as doubles, turned back into text,
                    // e.g. balance 100.5 and balance_available 20 give "120.5". A missing or
                    // non-numeric field throws JSONException and ends in INIT_ERROR.
                    String balance_all = String.valueOf(data.getDouble("balance") + data.getDouble("balance_available"));
                    Bundle bundle = new Bundle();
                    bundle.putString("balance", data.getString("balance"));
                    bundle.putString("balance_available", data.getString("balance_available"));
                    bundle.putString("balance_all", balance_all);
                    bundle.putString("userface", data.getString("userface"));
                    bundle.putBoolean("saler", data.getBoolean("saler"));
                    // 存储用户资产信息
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putString("customer_username", data.getString("username"));
                    editor.putString("customer_balance_available", data.getString("balance_available"));
                    editor.putString("customer_userface", data.getString("userface"));
                    editor.putBoolean("customer_saler", data.getBoolean("saler"));
                    // commit writes synchronously, which is done here on the worker thread rather
                    // than the UI thread.
                    editor.commit();
                    // The Bundle carries plain strings and a flag to myHandler, which does all the
                    // view updates.
                    Message message = new Message();
                    message.what = Code.INIT_SUCCESS;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {
                    myHandler.sendEmptyMessage(Code.INIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }

        } else {
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
        }
    }

    private MyRunnable infoRun = new MyRunnable(getActivity()) {
        @Override
        public void run() {
            // Skips the fetch when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                Looper.prepare();
                onObtainInfo();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped, so the
            // views are not touched then.
            if (getActivity() != null) {
                // Both indicators are cleared on success and on error alike, ending either a
                // pull-to-refresh or the spinner started in onResume.
                financeRefresh.refreshComplete();
                financeLoad.setVisibility(View.GONE);
                switch (msg.what) {
                    case Code.INIT_SUCCESS:
                        Bundle bundle = msg.getData();
                        String balanceAll = Manipulate.onFormatFareWithRMB(bundle.getString("balance_all"));
                        // Once the formatted total is longer than 8 characters, the text size
                        // drops to 25 so it fits.
                        if (!TextUtils.isEmpty(balanceAll) && balanceAll.length() > 8) {
                            financeAll.setTextSize(25);
                        }
                        // The avatar URL is kept in the tag so the click handlers can pass it on
                        // to the screens they open.
                        financeIcon.setTag(bundle.getString("userface"));
                        x.image().bind(financeIcon, bundle.getString("userface"), iconOption);
                        financeAll.setText(balanceAll);
                        financeAsset.setText(Manipulate.onFormatFare(bundle.getString("balance")));
                        financeAccount.setText(Manipulate.onFormatFare(bundle.getString("balance_available")));
                        // moreCasher, which opens ActivityCashier, is shown only when saler is
                        // true.
                        moreCasher.setVisibility(bundle.getBoolean("saler") ? View.VISIBLE : View.GONE);
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                    case Code.INIT_ERROR:
                        onShowPrompt(R.string.error_finance, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                }
            }
        }
    };

    // 归还记录
    @OnClick(R.id.financeRecord)
    public void onIntentRecord(View view) {
        Intent intent = new Intent(getActivity(), ActivityRecord.class);
        intent.putExtra("isInvest", false);
        // Values are read from the views, so before the first successful load they hold the
        // layout's initial text and the tag may be null.
        intent.putExtra("recordIcon", (String) financeIcon.getTag());
        intent.putExtra("recordAll", financeAll.getText().toString());
        intent.putExtra("recordBalance", financeAccount.getText().toString());
        intent.putExtra("recordAsset", financeAsset.getText().toString());
        getActivity().startActivity(intent);
    }

    // 我的投资
    @OnClick(R.id.financeInvest)
    public void onFinanceInvest(View view) {
        Intent intent = new Intent(getActivity(), ActivityMyinvest.class);
        intent.putExtra("recordIcon", (String) financeIcon.getTag());
        intent.putExtra("recordAll", financeAll.getText().toString());
        intent.putExtra("recordBalance", financeAccount.getText().toString());
        intent.putExtra("recordAsset", financeAsset.getText().toString());
        getActivity().startActivity(intent);
    }

    // 银行卡
    @OnClick(R.id.financeCard)
    public void onFinanceCard(View view) {
        Intent intent = new Intent(getActivity(), ActivityCard.class);
        intent.putExtra("isChoice", false);
        getActivity().startActivity(intent);
    }

    // 生意助手
    @OnClick(R.id.moreCasher)
    public void onMoreCashier(View view) {
        getActivity().startActivity(new Intent(getActivity(), ActivityCashier.class));
    }

    // 我的优惠券
    @OnClick(R.id.financeCoupon)
    public void onMoreCoupon(View view) {
        getActivity().startActivity(new Intent(getActivity(), ActivityMyCoupon.class));
    }

    // 提现记录
    @OnClick(R.id.financeWithdrawR)
    public void onFinanceWD(View view) {
        Intent intent = new Intent(getActivity(), ActivityWDRecord.class);
        intent.putExtra("recordIcon", (String) financeIcon.getTag());
        intent.putExtra("recordAll", financeAll.getText().toString());
        intent.putExtra("recordBalance", financeAccount.getText().toString());
        intent.putExtra("recordAsset", financeAsset.getText().toString());
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on myHandler, so no result is delivered to the views after
        // the fragment is destroyed.
        myHandler.removeCallbacks(infoRun);
        myHandler.removeCallbacksAndMessages(null);
    }

    // 选择提款方式
    @OnClick(R.id.financeWithdraw)
    public void onShowMethod() {
        // A new dialog is created on every tap; dialog_withdraw is set after show, once the dialog
        // has built its window, so the dialog's own layout does not replace it.
        withDrawWay = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
        withDrawWay.setCancelable(true);
        withDrawWay.show();
        Window window = withDrawWay.getWindow();
        window.setContentView(R.layout.dialog_withdraw);
        window.findViewById(R.id.withdrawOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option dismisses the dialog before starting its screen.
                withDrawWay.dismiss();
                getActivity().startActivity(new Intent(getActivity(), ActivityWithdraw.class));

            }
        });
        window.findViewById(R.id.withdrawTwo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withDrawWay.dismiss();
                getActivity().startActivity(new Intent(getActivity(), ActivityRelease.class));

            }
        });
    }
}
