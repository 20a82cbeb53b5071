/*
 * Unit tests of the Manipulate helpers: the request URL built from parameters and the
 * drarafen.server property, a real request to the backend, Base64 and MD5, money and date
 * formatting, and isNumeric's plain-decimal check.
 */
package com.drarafen.app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarafen.app.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;

public class ManipulateTest extends AppTestBase {

    @Test
    public void gainReqURLAppendsEncodedQueryToServerSetting() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "login");
        params.put("name", "a b&c=张");
        // Clearing the property first makes the default server apply, whatever an earlier test
        // set.
        System.clearProperty("drarafen.server");
        // Parameters keep their LinkedHashMap order. Form encoding turns the space into +, escapes
        // & and =, and writes the Chinese character as its three UTF-8 bytes.
        assertEquals("https://www.app-portal.example/api?action=login&name=a+b%26c%3D%E5%BC%A0",
                Manipulate.gainReqURL(params));
        System.setProperty("drarafen.server", "http://127.0.0.1:8080/api");
        assertEquals("http://127.0.0.1:8080/api?action=login&name=a+b%26c%3D%E5%BC%A0",
                Manipulate.gainReqURL(params));
    }

    @Test
    public void onNetRequestAnswersTheBodyOrNull() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("action", "login");
        params.put("username", "demo");
        // Encrypt gives the MD5 hex digest of the password, and that digest is what the login
        // request carries.
        params.put("password", Manipulate.Encrypt("123456"));
        assertTrue(new JSONObject(Manipulate.onNetRequest(params)).getBoolean("success"));
        params.put("password", Manipulate.Encrypt("654321"));
        assertFalse(new JSONObject(Manipulate.onNetRequest(params)).getBoolean("success"));
        // Port 0 asks for a free port. Closing the socket right away leaves nothing listening
        // there, so the request fails and onNetRequest answers null.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("drarafen.server", "http://127.0.0.1:" + socket.getLocalPort() + "/api");
        socket.close();
        assertNull(Manipulate.onNetRequest(params));
    }

    @Test
    public void base64RoundTripAndMd5() {
        // "abc" in standard Base64 is YWJj.
        assertEquals("YWJj", Manipulate.encryptBASE64("abc"));
        assertEquals("token 令牌", Manipulate.decryptBASE64(Manipulate.encryptBASE64("token 令牌")));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Manipulate.Encrypt("123456"));
    }

    @Test
    public void moneyAndDateFormats() {
        // Amounts are padded to two decimals, "0" included.
        assertEquals("1234.50", Manipulate.onFormatFare("1234.5"));
        assertEquals("0.00", Manipulate.onFormatFare("0"));
        assertEquals("¥ 1234567.00", Manipulate.onFormatFareWithRMB("1234567"));
        //  已格式化的金额原样保留（ActivityRecord 会再格式化一次）
        assertEquals("¥ 10.00", Manipulate.onFormatFare(Manipulate.onFormatFareWithRMB("10")));
        assertEquals("2010-11-13", Manipulate.onFormatDate("2010.11.13"));
        // Text that is not a dotted date passes through unchanged.
        assertEquals("长期", Manipulate.onFormatDate("长期"));
    }

    @Test
    public void isNumericAcceptsOnlyPlainDecimals() {
        assertTrue(Manipulate.isNumeric("100"));
        assertTrue(Manipulate.isNumeric("12.50"));
        assertFalse(Manipulate.isNumeric(""));
        assertFalse(Manipulate.isNumeric("abc"));
        // A decimal point needs digits on both sides, so "1." and ".5" are both refused.
        assertFalse(Manipulate.isNumeric("1."));
        assertFalse(Manipulate.isNumeric(".5"));
        assertFalse(Manipulate.isNumeric("-1"));
        assertFalse(Manipulate.isNumeric("1.2.3"));
    }
}
