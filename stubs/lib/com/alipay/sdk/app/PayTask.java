// Stand-in for the Alipay SDK's PayTask (billing; the real one waits for the Alipay app or its web page):
// with no Alipay here it answers "user cancelled" (6001); only a test's own setResultStatus call makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        String memo = resultStatus.equals("6001") ? "用户中途取消" : "";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
