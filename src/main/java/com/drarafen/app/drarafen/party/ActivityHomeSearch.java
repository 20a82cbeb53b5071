/*
 * Lets the user return a search keyword and a risk category to the screen that started it, as
 * result code HOME_SEARCH. Tapping a category returns that category's id. Pressing the keyboard's
 * search action returns an empty risk. In both cases the trimmed text of homeSearch goes along and
 * the activity finishes.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyTypeAdapter;
import com.drarafen.app.beans.TypeBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyGridView;

import java.util.ArrayList;

/**
 * 搜索：关键字 + 风险类别，结果返回给首页/产品列表（HOME_SEARCH）
 */
public class ActivityHomeSearch extends ActivityBase {

    @BindView(R.id.homeSearch)
    EditText homeSearch;
    @BindView(R.id.homeClassify)
    MyGridView homeClassify;

    /**
     * The list holds the all-products entry with id "" first, then at most one entry for the
     * user's stored riskType, used as both label and id.
     */
    private ArrayList<TypeBean> ClassifyList = new ArrayList<>();   //风险类别：全部 / 我的风险类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        ClassifyList.add(new TypeBean("全部产品", ""));
        String riskType = userAction.getString("riskType", "");
        // Example: if riskType is stored as R, the list becomes [all, ""] and [R, R], so tapping
        // position 1 returns searchRisk R. With nothing stored, only the all-products entry
        // appears.
        if (!riskType.equals("")) ClassifyList.add(new TypeBean(riskType, riskType));
        homeClassify.setAdapter(new MyTypeAdapter(this, ClassifyList));
        homeClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSearchResult(ClassifyList.get(position).getId());
            }
        });
        homeSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchResult("");
                    return true;
                }
                return false;
            }
        });
    }

    //返回关键字与风险类别
    private void onSearchResult(String risk) {
        Intent intent = new Intent();
        intent.putExtra("searchKey", homeSearch.getText().toString().trim());
        intent.putExtra("searchRisk", risk);
        // The returned searchKey is trimmed, so a keyword of only spaces comes back empty.
        setResult(HOME_SEARCH, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
