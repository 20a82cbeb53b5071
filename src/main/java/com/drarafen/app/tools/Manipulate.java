/*
 * Static helpers shared across the app. Server, OCR and WeChat addresses can be overridden through
 * System properties. Requests are built from a parameter map: onNetRequest puts every parameter in
 * the query string from gainReqURL, while gainPostParams uses the bare server address and sends
 * the parameters in the body. Other helpers cover MD5 and Base64 text encoding, money and date
 * formatting, input and network checks, status-bar colouring, blocking bitmap loading, logging and
 * toasts.
 */
package com.drarafen.app.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Window;
import android.view.WindowManager;

import com.drarafen.app.drarafen.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/*
*常用工具
*/

public class Manipulate {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /*
    *人脸识别OCR地址
    */
    public static String gainOcrURL() {
        // Each address reads a System property first and uses the literal only when the property
        // is unset.
        return System.getProperty("drarafen.ocr", "https://api.faceid.com/faceid/v1/ocridcard");
    }

    /*
    *微信接口地址
    */
    public static String gainWechatURL() {
        return System.getProperty("drarafen.wechat", "https://api.weixin.qq.com");
    }

    /*
    *拼接请求地址：服务器地址?参数
    */
    public static String gainReqURL(Map<String, String> params) {
        StringBuilder url = new StringBuilder(System.getProperty("drarafen.server", "https://www.app-portal.example/api"));
        // The first pair follows '?' and each later one '&'. Keys and values are URL-encoded as
        // UTF-8, so a space becomes '+', and a null value becomes empty. For example, {page=2,
        // keyword=a b} gives base?page=2&keyword=a+b, in the map's iteration order.
        char sep = '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this wrapping only satisfies the checked exception.
            throw new RuntimeException(e);
        }
        return url.toString();
    }

    /*
    *POST请求参数：服务器地址，参数放在请求体中（不进URL）
    */
    public static RequestParams gainPostParams(Map<String, String> params) {
        // An empty map gives the bare server address with no '?', which keeps the parameters out
        // of the URL.
        RequestParams reqParams = new RequestParams(gainReqURL(new HashMap<String, String>()));
        for (Map.Entry<String, String> entry : params.entrySet()) reqParams.addBodyParameter(entry.getKey(), entry.getValue());
        return reqParams;
    }

    /*
    *同步GET请求，失败返回null
    */
    public static String onNetRequest(Map<String, String> params) {
        // Blocks until the whole reply is read, so it must run off the main thread. A non-200
        // status or any IOException yields null; otherwise the body is decoded as UTF-8.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(gainReqURL(params)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) out.write(buffer, 0, len);
            in.close();
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path, including the early return for a non-200 status.
            if (conn != null) conn.disconnect();
        }
    }

    /*
    *MD5加密（小写十六进制）
    */
    public static String Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            // %032x pads with leading zeros. BigInteger drops them, so a digest starting with a
            // zero byte would otherwise give fewer than 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptBASE64(String text) {
        // NO_WRAP keeps the result on one line; decryptBASE64 uses the same flag to reverse it for
        // UTF-8 text.
        return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decryptBASE64(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF8);
    }

    /*
    *金额格式：1234.50；非数字原样返回
    */
    public static String onFormatFare(String fare) {
        try {
            // Locale.US keeps a dot as the decimal separator, and the BigDecimal rounds half up:
            // "12.345" gives "12.35" and "1234.5" gives "1234.50". A null fare throws
            // NullPointerException.
            return String.format(Locale.US, "%.2f", new BigDecimal(fare.trim()));
        } catch (NumberFormatException e) {
            return fare;
        }
    }

    public static String onFormatFareWithRMB(String fare) {
        return onRMB() + onFormatFare(fare);
    }

    /*
    *人民币符号（与 ActivityBase.RMB 相同）
    */
    public static String onRMB() {
        // getSymbol depends on the default locale. Removing "JP" turns a form such as "JP¥" into
        // "¥", and a space follows the symbol.
        return Currency.getInstance(Locale.JAPAN).getSymbol().replace("JP", "") + " ";
    }

    /*
    *证件日期 2010.11.13 -> 2010-11-13
    */
    public static String onFormatDate(String date) {
        return date.trim().replace('.', '-');
    }

    /*
    *非负数字（可带小数）
    */
    public static boolean isNumeric(String text) {
        // Accepts only digits with an optional dotted fraction: "12" and "12.5" pass, while "-1",
        // ".5", "12." and "" fail.
        return text.matches("\\d+(\\.\\d+)?");
    }

    public static boolean checkNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only when an active network reports connected; it does not test whether the server
        // is reachable.
        return info != null && info.isConnected();
    }

    /*
    *沉浸式通知栏：主题色
    */
    public static void setColor(Activity activity) {
        setCustomColor(activity, ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    public static void setCustomColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only with translucent status cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added; below Lollipop nothing changes.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /*
    *同步加载网络图片，失败返回null
    */
    public static Bitmap onLoadBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            // decodeStream returns null when the data is not an image, and network errors also
            // give null. The call blocks.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void Log(String msg) {
        android.util.Log.d("drarafen", msg);
    }

    public static void onToastShow(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }
}
