/*
 * Logs in through ActivityLogin from each place that opens it and checks what follows. Each
 * successful path ends the same way: the login screen finishes, the saved user info names the
 * account, and ActivityGesturePsw is started next. The form is checked field by field: an empty
 * name, then an empty password, then a wrong password that the server refuses. The WeChat path
 * runs first without WeChat installed. It then installs WeChat's package and answers the request
 * through WXEntryActivity with an authorization code.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.drarafen.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.drarafen.app.drarafen.StartTest.app;
import static com.drarafen.app.drarafen.StartTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
        // The refusal comes back from the server, so it is awaited; the two empty-field messages
        // above are asserted at once.
        waitFor(() -> shows(login, login.getString(R.string.login_failure)));

        type(login, R.id.loginPass, "123456");
        tap(login, "Log in");
        waitFor(login::isFinishing);
        assertEquals("demo", info().getString("username"));
        assertTrue(shown(main, MainFinance.class));
        assertTrue(openNext(login, ActivityGesturePsw.class).getIntent().getBooleanExtra("Login", false));
    }

    @Test
    public void logoutAsksForLoginAgainAndHomeLoginWorksWithoutExtra() throws Exception {
        logIn("demo", "123456");
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main, "More");
        click(main, R.id.moreExit);
        // Confirming the exit dialog clears every saved user value, so the Finance tab afterwards
        // asks for a login again.
        ShadowDialog.getLatestDialog().findViewById(R.id.switchYes).performClick();
        assertTrue(userInfo().getAll().isEmpty());
        tap(main, "Finance");
        openNext(main, ActivityLogin.class);

        tap(main, "Home");
        // This login starts from the Home tab's register button, whose intent carries no "login"
        // extra, unlike the one opened from Finance.
        click(main, R.id.homeRegister);
        ActivityLogin login = openNext(main, ActivityLogin.class);
        type(login, R.id.loginUserName, "demo");
        type(login, R.id.loginPass, "123456");
        tap(login, "Log in");
        waitFor(login::isFinishing);
        openNext(login, ActivityGesturePsw.class);
        assertEquals("demo", info().getString("username"));
    }

    @Test
    public void weChatSignInNeedsWeChatThenLogsInThroughItsWebApi() throws Exception {
        final ActivityLogin login = open(ActivityLogin.class, new Intent(app(), ActivityLogin.class).putExtra("login", "2"));
        // another app's broadcast of the same action is not taken for WeChat's answer
        app().sendBroadcast(new Intent(ActivityBase.wechatLoginAction).putExtra("error_code", 1).putExtra("openid", "o1"));
        // Runs the posted broadcast so that any dialog it opened would already exist when checked
        // for null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        tap(login, "Log in with WeChat");
        assertTrue(shows(login, login.getString(R.string.has_no_wechat)));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Registering a package under WeChat's name is what makes the package manager report
        // WeChat as installed for the second tap.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        tap(login, "Log in with WeChat");
        WXEntryActivity callback = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "0a1b2c";
        // The response with a code stands for WeChat's answer; the app then logs in through the
        // WeChat web API and saves a user whose name begins with "wx_".
        callback.onResp(resp);
        waitFor(login::isFinishing);
        assertTrue(info().getString("username").startsWith("wx_"));
        openNext(login, ActivityGesturePsw.class);
    }

}
