/*
 * Downloads an APK from the downloadUrl extra into the app's external Downloads folder as
 * drarafen.apk, then opens the system installer for it. IntentService runs each request on its
 * worker thread, one at a time, so the blocking download stays off the main thread.
 */
package com.drarafen.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
*下载新版本安装包并打开安装界面
*/

public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same file name is reused, so each download overwrites the previous one.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "drarafen.apk");
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(intent.getStringExtra("downloadUrl")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // A non-200 reply ends the request silently, before the file is opened, and no
            // installer is shown.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
            InputStream in = conn.getInputStream();
            out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1; ) out.write(buffer, 0, len);
            out.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            apk.delete();// 删除未下载完的安装包
            return;
        } finally {
            if (conn != null) conn.disconnect();// 同时释放输入流
        }
        // 交给系统安装
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }
}
