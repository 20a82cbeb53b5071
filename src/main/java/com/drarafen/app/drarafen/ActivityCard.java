/*
 * Lists the user's bank cards and lets the user delete one after a confirmation dialog; when
 * started with the isChoice extra, a tap returns the card to the caller instead. Loading runs on a
 * plain worker thread that calls onLoadBankCards, which fetches and parses the list and posts a
 * Code result to myHandler. handleMessage then stops the spinners and refills BankLists, which the
 * adapter reads. onResume and a successful delete both go through initList, so the list reloads
 * whenever the screen returns or changes.
 */
package com.drarafen.app.drarafen;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.BankBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.RoundImageView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityCard extends ActivityBase {

    @BindView(R.id.cardList)
    ListView cardList;
    @BindView(R.id.bankLoad)
    LVCircularZoom bankLoad;
    @BindView(R.id.cardRefresh)
    MyCommonRefreshView cardRefresh;

    /**
     * The adapter reads this list directly, so its contents are replaced in place rather than the
     * field being reassigned.
     */
    private ArrayList<BankBean> BankLists = new ArrayList<>();
    /**
     * True only when the caller asked to pick a card; it switches a tap from delete to
     * return-with-result.
     */
    private boolean isChoice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        initView();
    }

    private void initView() {
        isChoice = getIntent().getBooleanExtra("isChoice", false);
        cardList.setDivider(null);
        cardList.setAdapter(adapter);

        // Pull-to-refresh reuses the same loading runnable; without network it ends the refresh at
        // once so the indicator does not stay open.
        cardRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                if (Manipulate.checkNetworkAvailable()) {
                    new Thread(runnable).start();
                } else {
                    cardRefresh.refreshComplete();
                }
            }
        });

        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // In choice mode the card goes back in a Bundle under "BankCard" with result code
                // 99. cardNo carries the masked number built in onLoadBankCards, not the full one.
                if (isChoice) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("card_id", BankLists.get(position).getId());
                    bundle.putString("cardName", BankLists.get(position).getName());
                    bundle.putString("cardNo", BankLists.get(position).getCard_no());
                    bundle.putString("cardImg", BankLists.get(position).getImage());
                    intent.putExtra("BankCard", bundle);
                    setResult(99, intent);
                    finish();
                } else {
                    onShowDeleteCard(BankLists.get(position).getId());
                }
            }
        });

        // Returning true consumes the long press, so the short-click listener does not also fire
        // and delete is offered in both modes.
        cardList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                onShowDeleteCard(BankLists.get(position).getId());
                return true;
            }
        });
    }

    /**
     * Only the positive button starts the delete; the negative button's empty listener just lets
     * the dialog close.
     */
    private void onShowDeleteCard(final String card_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.bankcard_remove);
        builder.setMessage(getResources().getString(R.string.bankcard_remove_hint));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDeleteBankCard(card_id);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initList();
    }

    /**
     * Shows the circular loading animation before starting the worker; handleMessage hides it
     * again for every result code.
     */
    private void initList() {
        if (Manipulate.checkNetworkAvailable()) {
            bankLoad.setVisibility(View.VISIBLE);
            bankLoad.startAnim();
            new Thread(runnable).start();
        } else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    /**
     * Runs the network request off the UI thread. Looper.prepare gives this worker its own message
     * queue.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityCard.this != null) {
                Looper.prepare();

                onLoadBankCards();

                // quitSafely is called before loop, so loop handles messages that are already due
                // on this thread and then returns, which lets the thread end.
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    public void onBandCardAdd(View view) {
        startActivity(new Intent(ActivityCard.this, ActivityAddcard.class));
    }

    /**
     * Runs on the worker thread and never touches views. Every path ends in exactly one message to
     * myHandler: SUCCESS with the parsed rows, INFO_EXIPRED, or ERROR.
     */
    private void onLoadBankCards() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "bank_cards");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("language", Language.getString("req_language", "zh_cn"));

        // A null result counts as a failed request and is reported as ERROR.
        String result = Manipulate.onNetRequest(params);

        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);

                if (info.getBoolean("success")) {
                    JSONArray data = info.getJSONArray("data");
                    int length = data.length();
                    ArrayList<BankBean> rows = new ArrayList<>();
                    String num;
                    for (int i = 0; i < length; i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Numbers longer than 5 characters are masked to the first and last four
                        // digits, e.g. "6222021234567890" becomes "6222 **** **** 7890". Numbers
                        // of 5 or fewer characters are kept as they are.
                        num = item.getString("card_no");
                        if (num.length() > 5)
                            num = num.substring(0, 4) + " **** **** " + num.substring(num.length() - 4, num.length());

                        BankBean bean = new BankBean(item.getString("id"), item.getString("name"), item.getString("image"), num);

                        rows.add(bean);
                    }

                    // The rows are built in a separate list and handed over in the message, so
                    // BankLists is only changed on the handler's side.
                    myHandler.obtainMessage(Code.SUCCESS, rows).sendToTarget();
                } else {
                    // Only the expired-token error code gets its own message; any other error_code
                    // becomes a general ERROR. A missing error_code throws JSONException and also
                    // ends as ERROR.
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

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return BankLists.size();
        }

        @Override
        public Object getItem(int position) {
            return BankLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankHolder bankHolder;

            // A new row view is inflated only when none is recycled; the holder is stored as the
            // view's tag so later reuse skips the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityCard.this).inflate(R.layout.item_bank, parent, false);
                bankHolder = new BankHolder(convertView);
                convertView.setTag(bankHolder);
            } else {
                bankHolder = (BankHolder) convertView.getTag();
                // Clears the recycled row's texts before they are filled for the new position.
                bankHolder.onInitView();
            }

            bankHolder.bankNum.setText(BankLists.get(position).getCard_no());
            bankHolder.bankNick.setText(BankLists.get(position).getName());
            // The tag is numbered from 1: position 0 shows the bankcard_card string followed by
            // "1".
            bankHolder.onSetTag(position + 1);
            x.image().bind(bankHolder.bankPic, BankLists.get(position).getImage(), normalOption);

            return convertView;
        }
    };

    /**
     * Row view holder. Its fields are filled by ButterKnife.bind through
     * ActivityCard$BankHolder_ViewBinding.
     */
    static class BankHolder {
        @BindView(R.id.bankPic)
        RoundImageView bankPic;
        @BindView(R.id.bankNick)
        TextView bankNick;
        @BindView(R.id.bankNum)
        TextView bankNum;
        @BindView(R.id.bankTag)
        TextView bankTag;
        String bankcard_card;

        public BankHolder(View view) {
            ButterKnife.bind(this, view);
            // The label text is read once per holder, not on every getView call.
            bankcard_card = x.app().getResources().getString(R.string.bankcard_card);
        }

        public void onInitView() {
            bankTag.setText(null);
            bankNick.setText(null);
            bankNum.setText(null);
        }

        public void onSetTag(int i) {
            bankTag.setText(bankcard_card + i);
        }
    }

    /**
     * Unlike loading, deletion uses an asynchronous xUtils GET built from the same kind of
     * parameter map. The loading dialog is hidden in both onSuccess and onError.
     */
    private void onDeleteBankCard(final String card_id) {
        showLoading(R.string.bankcard_removing, false);

        Map<String, String> params = new HashMap<>();
        params.put("action", "delete_bank_card");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("id", card_id);

        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);

                        if (info.getBoolean("success")) {
                            onShowPrompt(R.string.bankcard_remove_success, false);
                            // After a successful delete, the list is reloaded from the server
                            // instead of removing the entry locally.
                            initList();
                        } else {
                            // An expired token also triggers the handler's logout path, but the
                            // failure prompt is still shown.
                            if (info.getInt("error_code") == Code.INFO_EXIPRED)
                                myHandler.sendEmptyMessage(Code.INFO_EXIPRED);

                            onShowPrompt(R.string.bankcard_remove_failure, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        onShowPrompt(R.string.bankcard_remove_failure, true);
                    }
                } else {
                    onShowPrompt(R.string.bankcard_remove_failure, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideLoading();
                onShowPrompt(R.string.bankcard_remove_failure, true);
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
     * Receives the worker's results so that BankLists and the views change here, not on the worker
     * thread.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityCard.this != null) {
                // Every outcome ends the current load, so the spinner and the pull-to-refresh
                // state are reset before the switch.
                bankLoad.stopAnim();
                bankLoad.setVisibility(View.GONE);
                cardRefresh.refreshComplete();
                switch (msg.what) {
                    case Code.SUCCESS:
                        BankLists.clear();
                        // The contents are replaced, not appended, so a reload never duplicates
                        // cards.
                        BankLists.addAll((ArrayList<BankBean>) msg.obj);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.SUCCESS);
                        break;

                    case Code.ERROR:
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;

                    case Code.INFO_EXIPRED: // Token过期
                        onShowToast(R.string.info_expired);
                        // Clears every stored user preference, not only the token, before sending
                        // the user to ActivityLogin with login extra "6". This activity is not
                        // finished here.
                        SharedPreferences.Editor editor = userInfo.edit();
                        editor.clear();
                        editor.commit();

                        Intent intent = new Intent(ActivityCard.this, ActivityLogin.class);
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

        BankLists.clear();
        myHandler.removeCallbacks(runnable);
        // Passing null drops every pending message and callback, so no result reaches
        // handleMessage after the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);

        ExitApp.getInstance().removeActivity(this);
    }

}
