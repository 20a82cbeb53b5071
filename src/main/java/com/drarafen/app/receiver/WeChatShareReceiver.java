/*
 * Relays share-result broadcasts to callbacks kept in a static list that every receiver instance
 * shares. It passes on the error_code extra, or 0 when that extra is absent.
 */
package com.drarafen.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/*
*微信分享结果广播（com.drarafen.action.wxshare），转给注册的监听者
*/

public class WeChatShareReceiver extends BroadcastReceiver {

    private static final List<ShareResult> listeners = new ArrayList<>();

    public interface ShareResult {
        // 1 成功，2 失败，3 取消，0 未安装微信
        void onShareResult(int statusCode);
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and remove takes out one
     * occurrence.
     */
    public static void onAddListener(ShareResult listener) {
        listeners.add(listener);
    }

    public static void onRemoveListener(ShareResult listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("error_code", 0);
        // Iterating a copy lets a listener unregister itself inside its callback without
        // disturbing the loop.
        for (ShareResult listener : new ArrayList<>(listeners)) {
            listener.onShareResult(code);
        }
    }
}
