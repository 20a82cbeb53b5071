package com.drarafen.app.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
*解析支付宝结果：resultStatus={9000};memo={...};result={...}
*/

public class PayResult {

    private static final Pattern FIELD = Pattern.compile("(resultStatus|memo|result)=\\{(.*?)\\}(?=;|$)");
    private String resultStatus, memo, result;

    public PayResult(String rawResult) {
        Matcher m = FIELD.matcher(rawResult);
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) resultStatus = m.group(2);
            else if (m.group(1).equals("memo")) memo = m.group(2);
            else result = m.group(2);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
