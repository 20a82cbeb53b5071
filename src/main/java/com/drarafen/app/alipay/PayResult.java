/*
 * Pulls the resultStatus value out of an Alipay result string.
 */
package com.drarafen.app.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
*解析支付宝结果：resultStatus={9000};memo={...};result={...}
*/

public class PayResult {

    private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(.*?)\\}");
    private String resultStatus;

    public PayResult(String rawResult) {
        Matcher m = STATUS.matcher(rawResult);
        // The match is non-greedy, so "resultStatus={9000};memo={}" gives "9000"; without a match
        // the status stays null.
        if (m.find()) resultStatus = m.group(1);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
