/*
 * Lets the user choose an identity document type and then opens ActivityPerfect with the chosen
 * type_id and an isDaLu flag. On creation it binds views, registers with ExitApp and fetches the
 * type list from the server. The fetched list leaves out type "1", which only onAuthenticationDaLu
 * sends. onAuthenticationHaiWai hides the merchantLocal panel and clears isDaLu. The back button
 * and the merchantBack click show that panel again if it is hidden, and finish the activity
 * otherwise.
 */
package com.drarafen.app.drarafen.novel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarafen.app.adapter.MyCasherAdapter;
import com.drarafen.app.beans.CashBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityAuthentication extends ActivityBase {

    @BindView(R.id.authenticationType)
    MyListView authenticationType;

    @BindView(R.id.merchantLocal)
    LinearLayout merchantLocal;

    private MyCasherAdapter adapter;
    /**
     * Rows shown by the adapter; every change to it is followed by notifyDataSetChanged so the
     * list redraws.
     */
    private ArrayList<CashBean> TypeList = new ArrayList<>();
    /**
     * "-1" means no type is chosen yet; onAuthenticationNext refuses to continue while it holds
     * this value.
     */
    private String type_id = "-1";
    /**
     * Set to false only by onAuthenticationHaiWai and back to true only by onAuthenticationDaLu;
     * it is forwarded as an extra in both navigation paths.
     */
    private boolean isDaLu = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Registered with ExitApp here and removed in onDestroy.
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {

        merchantLocal.setVisibility(View.VISIBLE);
        adapter = new MyCasherAdapter(this, TypeList);
        authenticationType.setAdapter(adapter);
        authenticationType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single selection: the clicked row's getRate() becomes type_id, that row is
                // checked and the loop unchecks every other row.
                type_id = TypeList.get(position).getRate();
                TypeList.get(position).setChecked(true);

                for (int i = 0; i < TypeList.size(); i++) {
                    if (i != position)
                        TypeList.get(i).setChecked(false);
                }

                adapter.notifyDataSetChanged();
            }
        });

        // The list starts empty and is filled asynchronously, so type_id stays "-1" until the
        // request succeeds or the user clicks a row.
        onInitType();

    }

    /**
     * If no type was ever set, it shows a prompt instead of navigating. It reuses the shared
     * intent field, and putExtra overwrites the same keys on each call.
     */
    public void onAuthenticationNext(View view) {

        if (type_id.equals("-1")) {
            onShowPrompt(R.string.identity_type_select, true);
        } else {
            intent.setClass(this, ActivityPerfect.class);
            intent.putExtra("type_id", type_id);
            intent.putExtra("isDaLu", isDaLu);
            startActivity(intent);
        }

    }

    /**
     * The mainland path skips the list and always sends type "1", the id that onInitType filters
     * out of the list.
     */
    public void onAuthenticationDaLu(View view) {

        isDaLu = true;
        intent.setClass(this, ActivityPerfect.class);
        intent.putExtra("type_id", "1");
        intent.putExtra("isDaLu", isDaLu);
        startActivity(intent);

    }

    /**
     * Only hides the panel and marks the overseas path; nothing is started until
     * onAuthenticationNext.
     */
    public void onAuthenticationHaiWai(View view) {

        merchantLocal.setVisibility(View.GONE);
        isDaLu = false;

    }

    private void onInitType() {

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("action", "customer_id_type");
        // The language comes from Language with "zh_cn" as the fallback, and the server uses it
        // for the type names it returns.
        paramMap.put("language", Language.getString("req_language", "zh_cn"));
        RequestParams params = new RequestParams(Manipulate.gainReqURL(paramMap));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {

                // The loading indicator is hidden before parsing, so it is hidden even when the
                // body is null or malformed.
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Clearing before refilling keeps a repeated request from duplicating
                            // rows.
                            TypeList.clear();
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                JSONObject jsonType = jsonArray.getJSONObject(i);
                                // Example: data ids 1, 2, 3 give rows for 2 and 3, and the code
                                // below preselects 2.
                                if (!jsonType.getString("id_type_id").equals("1")) {
                                    CashBean cashBean = new CashBean(jsonType.getString("name"), jsonType.getString("id_type_id"), false);
                                    TypeList.add(cashBean);
                                }
                            }

                            // The first remaining row is preselected; if every entry was type "1",
                            // type_id keeps its earlier value.
                            if (!TypeList.isEmpty()) {
                                type_id = TypeList.get(0).getRate();
                                TypeList.get(0).setChecked(true);
                            }
                            adapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Network errors and cancellation are ignored, so the list keeps whatever it held
            // before.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @OnClick(R.id.merchantBack)
    public void onAuthenticationBack() {
        // First back press restores the panel that onAuthenticationHaiWai hid; a second press
        // finishes the activity.
        if (merchantLocal.getVisibility() == View.GONE) {
            merchantLocal.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /* 重写 点击返回按钮的处理方法*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only ACTION_DOWN of the back key is intercepted and consumed with true; every other key
        // or action goes to the superclass.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    //点击返回按钮
                    case KeyEvent.KEYCODE_BACK:
                        onAuthenticationBack();
                        return true;
                    default:
                        result = super.onKeyDown(keyCode, event);
                        break;
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
