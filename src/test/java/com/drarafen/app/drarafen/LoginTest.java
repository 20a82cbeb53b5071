package com.drarafen.app.drarafen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.wxapi.WXEntryActivity;
import com.drarafen.app.tools.Manipulate;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static com.drarafen.app.drarafen.StartTest.app;
import static com.drarafen.app.drarafen.StartTest.shown;
import static com.drarafen.app.drarafen.StartTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void loginFromFinanceRefusesEmptyAndWrongThenOpensFinanceAndGestureSetting() throws Exception {
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main, "Finance");
        final ActivityLogin login = openNext(main, ActivityLogin.class);
        tap(login, "Log in");
        assertTrue(shows(login, login.getString(R.string.login_username_enter)));
        type(login, R.id.loginUserName, "demo");
        tap(login, "Log in");
        assertTrue(shows(login, login.getString(R.string.login_password_enter)));
        type(login, R.id.loginPass, "654321");
        tap(login, "Log in");
        waitFor(() -> shows(login, login.getString(R.string.login_failure)));

        type(login, R.id.loginPass, "123456");
        tap(login, "Log in");
        waitFor(login::isFinishing);
        assertEquals("demo", customerInfo().getString("username"));
        assertTrue(shown(main, MainFinance.class));
        assertTrue(openNext(login, ActivityGesturePsw.class).getIntent().getBooleanExtra("Login", false));
    }

    @Test
    public void logoutAsksForLoginAgainAndHomeLoginWorksWithoutExtra() throws Exception {
        logIn("demo", "123456");
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main, "More");
        click(main, R.id.moreExit);
        ShadowDialog.getLatestDialog().findViewById(R.id.switchYes).performClick();
        assertTrue(userInfo().getAll().isEmpty());
        tap(main, "Finance");
        openNext(main, ActivityLogin.class);

        tap(main, "Home");
        click(main, R.id.homeRegister);
        ActivityLogin login = openNext(main, ActivityLogin.class);
        type(login, R.id.loginUserName, "demo");
        type(login, R.id.loginPass, "123456");
        tap(login, "Log in");
        waitFor(login::isFinishing);
        openNext(login, ActivityGesturePsw.class);
        assertEquals("demo", customerInfo().getString("username"));
    }

    @Test
    public void weChatSignInNeedsWeChatThenLogsInThroughItsWebApi() throws Exception {
        final ActivityLogin login = open(ActivityLogin.class, new Intent(app(), ActivityLogin.class).putExtra("login", "2"));
        tap(login, "Log in with WeChat");
        assertTrue(shows(login, login.getString(R.string.has_no_wechat)));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        tap(login, "Log in with WeChat");
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1b2c";
        callback.onResp(resp);
        waitFor(login::isFinishing);
        assertTrue(customerInfo().getString("username").startsWith("wx_"));
        openNext(login, ActivityGesturePsw.class);
    }

    static SharedPreferences userInfo() {
        return app().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** The stand-in's customer_info for the login the app stored. */
    static JSONObject customerInfo() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("action", "customer_info");
        map.put("customer_id", userInfo().getString("customer_id", ""));
        map.put("token", Manipulate.decryptBASE64(userInfo().getString("customer_token", "")));
        return new JSONObject(Manipulate.onNetRequest(map)).getJSONObject("data");
    }
}
