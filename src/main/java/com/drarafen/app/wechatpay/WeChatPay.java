/*
 * Sending happens in the constructor: it registers the app ID with WeChat, fills a PayReq from the
 * server's prepay id plus a fresh nonce and timestamp, and hands the request to WeChat.
 */
package com.drarafen.app.wechatpay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/*
*微信支付：用服务端返回的prepay_id调起微信，结果由 wxapi.WXPayEntryActivity 广播
*/

public class WeChatPay {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public WeChatPay(Context context, String prepay_id) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APP_ID);
        iwxapi.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds since the epoch, not milliseconds.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        iwxapi.sendReq(req);
    }
}
