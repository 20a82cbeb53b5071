/*
 * Receives pay callbacks through the IWXAPI handle. The launching intent, or a later one delivered
 * via onNewIntent, is passed to handleIntent, which calls back onReq or onResp here. A pay
 * response is rebroadcast as APP.WXPAY.ACTION with its errCode in result_code, and the activity
 * finishes after every request or response.
 */
package com.drarafen.app.drarafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：广播支付结果（0 成功，-1 失败，-2 取消）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 不是微信的回调则直接关闭
        if (!iwxapi.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent delivered to this
        // existing instance.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are not broadcast, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent pay = new Intent("APP.WXPAY.ACTION");
            pay.putExtra("result_code", resp.errCode);
            sendBroadcast(pay);
        }
        finish();
    }
}
