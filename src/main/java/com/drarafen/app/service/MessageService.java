/*
 * Requests the first page of customer_news and compares the id of its first entry with
 * last_news_id in userAction. When they differ, the new id is saved and msgAction is broadcast. A
 * null response, success false, an empty list or a JSON error ends the run with nothing changed.
 */
package com.drarafen.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
*检查新消息：最新消息id与上次记录不同则广播，显示小红点
*/

public class MessageService extends IntentService {

    public MessageService() {
        super("MessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences userAction = getSharedPreferences("userAction", Context.MODE_PRIVATE);
        SharedPreferences Language = getSharedPreferences("Language", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer_news");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("page", "1");
        params.put("language", Language.getString("req_language", "zh_cn"));

        String result = Manipulate.onNetRequest(params);
        if (result == null) return;
        try {
            JSONObject info = new JSONObject(result);
            if (!info.getBoolean("success")) return;
            JSONArray news = info.getJSONArray("data");
            if (news.length() == 0) return;
            // 列表第一条为最新消息
            String newest = news.getJSONObject(0).getString("id");
            // On the first run last_news_id is absent and reads as empty, so a non-empty id counts
            // as new. Example: stored 41 and newest 42, so 42 is saved and the broadcast sent; a
            // later run that sees 42 again stays silent.
            if (!newest.equals(userAction.getString("last_news_id", ""))) {
                SharedPreferences.Editor editor = userAction.edit();
                editor.putString("last_news_id", newest);
                // Saving before broadcasting means a receiver that checks last_news_id already
                // sees the new id.
                editor.commit();
                sendBroadcast(new Intent(ActivityBase.msgAction));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
