/*
 * Handles results that the WeChat SDK sends back to the app. A granted login authorization starts
 * a chain of two asynchronous GETs. The first swaps the code for an access token and openid, and
 * the second fetches the user's profile. The chain ends in onLoginResult, which broadcasts the
 * outcome inside the app and finishes the activity. A failed step, an error reply or a declined
 * authorization reports error_code 0 instead. Share results go out as a broadcast with a numeric
 * code and close the screen at once.
 */
package com.drarafen.app.drarafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Manipulate;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 微信回调：登录授权、分享结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // 不是微信的回调则直接关闭
        if (!iwxapi.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback when the activity is reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // 用code换取access_token，完成后再关闭
                onGainToken(((SendAuth.Resp) resp).code);
                // Returning here leaves the activity open while the token and profile requests
                // run; onLoginResult finishes it at the end of the chain.
                return;
            }
            // A declined or failed authorization is reported as a failed login.
            onLoginResult(null);
        } else if (resp instanceof SendMessageToWX.Resp) {
            // 分享结果：1 成功，2 失败，3 取消
            Intent share = new Intent("com.drarafen.action.wxshare");
            share.putExtra("error_code", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 3 : 2);
            // Sent with sendBroadcast, so any receiver registered for this action can get it,
            // unlike the login result.
            sendBroadcast(share);
        }
        finish();
    }

    private void onGainToken(String code) {
        // Swaps the authorization code for access_token and openid; the callback passes both
        // straight to onGainUser.
        RequestParams params = new RequestParams(Manipulate.gainWechatURL() + "/sns/oauth2/access_token");
        params.addQueryStringParameter("appid", APP_ID);
        params.addQueryStringParameter("secret", APP_SECRET);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        x.http().get(params, new WeChatCallback() {
            @Override
            void onData(JSONObject data) throws JSONException {
                // getString throws JSONException when either key is missing, and WeChatCallback
                // turns that into a failed login.
                onGainUser(data.getString("access_token"), data.getString("openid"));
            }
        });
    }

    private void onGainUser(String token, String openid) {
        RequestParams params = new RequestParams(Manipulate.gainWechatURL() + "/sns/userinfo");
        params.addQueryStringParameter("access_token", token);
        params.addQueryStringParameter("openid", openid);
        x.http().get(params, new WeChatCallback() {
            @Override
            void onData(JSONObject data) throws JSONException {
                Bundle user = new Bundle();
                user.putString("openid", data.getString("openid"));
                user.putString("nickname", data.getString("nickname"));
                user.putString("sex", data.getString("sex"));
                user.putString("headimgurl", data.getString("headimgurl"));
                // unionid uses optString, so a missing unionid becomes an empty string instead of
                // failing the login, unlike the four keys above.
                user.putString("unionid", data.optString("unionid"));
                onLoginResult(user);
            }
        });
    }

    /*
    *广播登录结果：error_code 1 成功（带用户信息），0 失败或取消
    */
    private void onLoginResult(Bundle user) {
        Intent login = new Intent(ActivityBase.wechatLoginAction);
        // error_code is 1 only when a user Bundle is given; the Bundle's keys are copied into the
        // intent's extras.
        login.putExtra("error_code", user == null ? 0 : 1);
        if (user != null) login.putExtras(user);
        LocalBroadcastManager.getInstance(this).sendBroadcast(login);// 用户信息只发给本应用
        finish();
    }

    /**
     * Callback shared by both WeChat requests. It parses the reply and calls onData only when
     * errcode is absent or 0. Errors, cancellation and unparsable replies all report a failed
     * login.
     */
    private abstract class WeChatCallback implements Callback.CommonCallback<String> {

        abstract void onData(JSONObject data) throws JSONException;

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject data = new JSONObject(result);
                // optInt yields 0 when errcode is missing, so successful replies without that key
                // reach onData.
                if (data.optInt("errcode") != 0) {
                    onLoginResult(null);
                } else {
                    onData(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onLoginResult(null);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            onLoginResult(null);
        }

        @Override
        public void onCancelled(CancelledException e) {
            onLoginResult(null);
        }

        @Override
        public void onFinished() {
        }
    }
}
