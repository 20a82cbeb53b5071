package com.drarafen.app.drarafen;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyAimAdapter;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists income entries passed in as a JSON array string, with a placeholder shown when there is
 * nothing to list.
 */
public class ActivityIncome extends ActivityBase {

    @BindView(R.id.incomeList)
    ListView incomeList;
    @BindView(R.id.incomeNone)
    TextView incomeNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    /***
     * 初始化VIEW
     */
    private void onInitView() {
        incomeList.setDivider(null);
        ArrayList<Map<String, String>> dataList = new ArrayList<>();
        // Expected shape: an array of objects, each with "date" and "value" keys.
        String data = getIntent().getStringExtra("incomeInfo");
        if(data != null) {
            try {
                JSONArray list = new JSONArray(data);
                for(int i = 0, len = list.length(); i < len; i++) {
                    JSONObject info = list.getJSONObject(i);
                    Map<String, String> map = new HashMap<>();
                    map.put("date", info.getString("date"));
                    // For example, a value is shown as "+ " followed by its RMB-formatted amount.
                    map.put("value", "+ " + Manipulate.onFormatFareWithRMB(info.getString("value")));
                    dataList.add(map);
                }
                // An empty array shows the placeholder and leaves the list with no adapter.
                if(dataList.size() == 0) {
                    incomeNone.setVisibility(View.VISIBLE);
                    return;
                }
                MyAimAdapter adapter = new MyAimAdapter(ActivityIncome.this, dataList);
                incomeList.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                incomeNone.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // A missing extra is treated the same as an empty list.
            incomeNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(KeyEvent.KEYCODE_BACK == keyCode) {
                this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
