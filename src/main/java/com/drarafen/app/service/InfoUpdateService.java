/*
 * Fetches the signed-in customer's profile with a customer_info request built from the stored id,
 * the decoded token and the request language, then copies the returned fields into the userInfo
 * preferences. It stops silently on a null response, on success false or on a JSON error. Only
 * after a full commit does it broadcast INFO_UPDATE_ACTION, so screens re-read the saved values.
 */
package com.drarafen.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Manipulate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*后台更新用户信息，完成后广播通知界面
*/

public class InfoUpdateService extends IntentService {

    public InfoUpdateService() {
        super("InfoUpdateService");
    }

    /**
     * IntentService runs this on its worker thread and handles queued intents one at a time, so
     * the blocking network call stays off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        SharedPreferences Language = getSharedPreferences("Language", Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer_info");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("language", Language.getString("req_language", "zh_cn"));

        String result = Manipulate.onNetRequest(params);
        if (result == null) return;
        try {
            JSONObject info = new JSONObject(result);
            if (!info.getBoolean("success")) return;
            JSONObject data = info.getJSONObject("data");
            // 保存用户信息
            SharedPreferences.Editor editor = userInfo.edit();
            // Each getX call throws JSONException if its key is missing. The catch then skips
            // commit, so a partial profile is never written.
            editor.putString("customer_username", data.getString("username"));
            editor.putInt("customer_idcode_valid", data.getInt("idcode_valid"));
            editor.putString("customer_phone", data.getString("telephone"));
            editor.putBoolean("customer_pay_password", data.getBoolean("pay_password"));
            editor.putString("customer_userface", data.getString("userface"));
            editor.putBoolean("customer_saler", data.getBoolean("saler"));
            editor.putString("customer_name", data.getString("name"));
            editor.putString("customer_idcode", data.getString("idcode"));
            editor.putString("customer_email", data.getString("email"));
            // telephone is stored twice, under customer_phone and customer_telephone.
            editor.putString("customer_telephone", data.getString("telephone"));
            editor.putBoolean("customer_telephone_valid", data.getBoolean("telephone_valid"));
            editor.putBoolean("customer_email_valid", data.getBoolean("email_valid"));
            editor.putString("customer_front", data.getString("front_idcode_pic"));
            editor.putString("customer_behind", data.getString("back_idcode_pic"));
            editor.putString("customer_balance_available", data.getString("balance_available"));
            // Only when idcode_valid is 3 is process_result saved, prefixed by the
            // authentic_reason string. For other values the earlier customer_process_result stays
            // as it was.
            if (data.getInt("idcode_valid") == 3) {
                editor.putString("customer_process_result",
                        getResources().getString(R.string.authentic_reason) + data.getString("process_result"));
            }
            // commit writes synchronously, so receivers of the broadcast below read the new
            // values.
            editor.commit();
            // 通知界面刷新
            sendBroadcast(new Intent(ActivityBase.INFO_UPDATE_ACTION));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
