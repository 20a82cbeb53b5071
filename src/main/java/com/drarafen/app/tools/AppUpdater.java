/*
 * Checks the server for a newer app version and, if one exists, offers to download it. The
 * constructor reads the installed version name and, when the network is up, sends a check_update
 * GET carrying that version. In manual mode (isAuto false) a loading dialog covers the request,
 * and a toast reports when no update is found. A positive reply stores the download URL and shows
 * a dialog whose yes button hands that URL to UpdateService. The context is held through a
 * WeakReference and read back on each use.
 */
package com.drarafen.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.service.UpdateService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * App更新类
 */

public class AppUpdater implements View.OnClickListener {

    /*
     *弱引用
     */
    private WeakReference<Context> reference;
    /**
     * 版本对话框
     */
    private AlertDialog newVersion;
    /*
     *加载
     */
    private Dialog loading = null;
    /*
     *下载地址
     */
    private String updateUrl;
    /*
     *版本名称
     */
    private String versionName;
    /*
     * 更新模式，是否自动检测
     */
    private boolean ATUO;

    /*
     *构造初始化
     */
    public AppUpdater(Context context, boolean isAuto) {
        // ATUO must be set before getPackaheInfo runs, because the request it starts reads the
        // flag to choose between a silent check and one with a loading dialog and toast.
        this.ATUO = isAuto;
        this.reference = new WeakReference<>(context);
        // The whole check starts here, so constructing an instance is enough to send the network
        // request.
        getPackaheInfo();
    }

    /*
     *获取包信息
     */
    private void getPackaheInfo() {
        //获取版本号
        PackageManager manager = reference.get().getPackageManager();
        PackageInfo info;
        try {
            // Flag 0 asks only for basic package info; versionName is the value sent to the server
            // for comparison.
            info = manager.getPackageInfo(reference.get().getPackageName(), 0);
            versionName = info.versionName;
            // With no network, no request is sent and the no-network toast appears, in auto mode
            // as well as manual.
            if (Manipulate.checkNetworkAvailable())
                onVersionCompare();
            else
                Toast.makeText(x.app(), R.string.no_network, Toast.LENGTH_SHORT).show();
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, versionName stays null and no check is sent.
            e.printStackTrace();
        }

    }

    /*
    *版本比较
    */
    private void onVersionCompare() {
        // Only manual checks show the loading dialog; automatic ones run without any visible
        // progress.
        if (!ATUO)
            onShowLoading();
        //检测更新
        Map<String, String> params = new HashMap<>();
        params.put("action", "check_update");
        params.put("version", versionName);
        // The params map becomes the request URL through Manipulate.gainReqURL.
        RequestParams entity = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so it goes away whatever the response
                // holds.
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        // A false "success" or a JSON error falls through without any message, in
                        // either mode.
                        if (info.getBoolean("success")) {
                            // "data" is read as text and then parsed as its own JSON object.
                            JSONObject data = new JSONObject(info.getString("data"));
                            //update
                            if (data.getBoolean("update")) {
                                // The URL is kept in a field because the download starts later,
                                // from the dialog's click handler.
                                updateUrl = data.getString("url");
                                onShowHint();
                                return;
                            } else if (!ATUO) {
                                // This toast appears only in manual mode; an automatic check that
                                // finds no update stays silent.
                                Toast.makeText(x.app(), R.string.new_version_already, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error only closes the loading dialog; the user gets no message.
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
    *版本对话框
    */
    private void onShowHint() {
        // The custom layout is set on the window after show(), so it replaces the content
        // AlertDialog builds when it is shown.
        newVersion = new AlertDialog.Builder(reference.get(), R.style.DarkDialog).create();
        newVersion.setCancelable(true);
        newVersion.show();
        Window window = newVersion.getWindow();
        window.setContentView(R.layout.dialog_version);
        window.findViewById(R.id.versionClose).setOnClickListener(this);
        window.findViewById(R.id.versionYes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Yes starts the download and then closes the dialog; close only dismisses it. Both act on
        // the dialog from the latest onShowHint.
        switch (v.getId()) {
            case R.id.versionYes:
                onStartDownLoad();
                newVersion.dismiss();
                break;
            case R.id.versionClose:
                newVersion.dismiss();
                break;
        }
    }

    /*
    *开始下载新版本
    */
    private void onStartDownLoad() {
        Toast.makeText(x.app(), R.string.version_download, Toast.LENGTH_SHORT).show();
        // The download URL reaches UpdateService as the "downloadUrl" extra.
        Intent intent = new Intent(reference.get(), UpdateService.class);
        intent.putExtra("downloadUrl", updateUrl);
        reference.get().startService(intent);
    }

    /**
     * 显示网络请求进度
     */
    public void onShowLoading() {
        // Each call creates a new Dialog and overwrites the field, so hideLoading dismisses only
        // the latest one.
        loading = new Dialog(reference.get(), R.style.DarkDialog);
        View loadingView = LayoutInflater.from(reference.get()).inflate(R.layout.dialog_loading,
                new LinearLayout(reference.get()), false);
        TextView loadingText = (TextView) loadingView.findViewById(R.id.loadingText);
        loadingText.setText(R.string.new_version_checking);
        loading.setContentView(loadingView);
        // Touching outside closes the dialog, but the request keeps running.
        loading.setCanceledOnTouchOutside(true);
        loading.show();
    }

    /*
    *隐藏加载框
    */
    public void hideLoading() {
        // In auto mode no loading dialog was ever created, so the field can still be null here.
        if (loading != null)
            loading.dismiss();
    }

}
