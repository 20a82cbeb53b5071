/*
 * Starts an Alipay payment from order fields on a worker thread and reports the SDK's raw result
 * string through a Handler; the constructor itself launches it, with no separate start call.
 */
package com.drarafen.app.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/*
*支付宝支付：后台线程调起支付，结果字符串以 what 发回 handler（Message.obj）
*/

public class Alipay {

    public Alipay(final Handler handler, final int what, final Activity activity, String subject,
                  String body, String order_id, String amount) {
        // 订单信息（签名由服务端完成，这里不含密钥）
        final String orderInfo = "out_trade_no=\"" + order_id + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + amount + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay blocks until the payment flow ends, so it must not run on the UI thread.
                String result = new PayTask(activity).pay(orderInfo, true);
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        }).start();
    }
}
