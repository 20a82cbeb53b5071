/*
 * Exercises the account security screens that MainMore's account entry reaches through
 * ActivityCipher. It covers setting and changing the pay password, changing the login password,
 * opening the gesture screen, and recovering the pay password by ID number and SMS code. Each test
 * builds ActivityCipher through cipher and then drives the next screen. The success helper waits
 * for ActivitySuccess and returns its FromWhere extra, which tells which flow finished. Results
 * are also checked through ask: payPassword sends the same encrypted password as both the old and
 * the new value, so it succeeds only when that password is the current one.
 */
package com.drarafen.app.drarafen;

import android.app.Activity;
import android.content.Intent;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.party.ActivityCipher;
import com.drarafen.app.tools.Manipulate;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account security hub ActivityCipher and the screens it opens. */
public class SecurityTest extends AppTestBase {

    @Test
    public void payPasswordSetTwiceAfterAMismatch() throws Exception {
        register("nopay");
        logIn("nopay", "123456");
        ActivityCipher cipher = cipher("nopay");
        tap(cipher, "onCipherTrade");
        // The freshly registered account has no pay password, so the trade entry shows
        // has_no_pay_psw instead of opening ActivityAlter.
        assertTrue(shows(cipher, cipher.getString(R.string.has_no_pay_psw)));
        tap(cipher, "onCipherSetPayPsw");
        ActivityTrade trade = openNext(cipher, ActivityTrade.class);
        // Two different entries leave the password unset and put pay_pass_enter_differ into
        // setHint; the next enter shows the pair can be retried on the same screen.
        enter(trade, R.id.setPassword, "111111", "222222");
        assertEquals(trade.getString(R.string.pay_pass_enter_differ), text(trade, R.id.setHint));
        enter(trade, R.id.setPassword, "111111", "111111");
        assertEquals(1, success(trade));
        assertTrue(payPassword("111111"));
    }

    @Test
    public void loginPasswordChangedAfterWrongOldOneClearsTheLogin() throws Exception {
        logIn("demo", "123456");
        ActivityCipher cipher = cipher("demo");
        tap(cipher, "onCipherLogin");
        final ActivityAlter alter = openNext(cipher, ActivityAlter.class);
        // A new password that differs from its confirmation is refused on the screen itself, which
        // is why shows is checked without waiting.
        alter(alter, "654321", "abcdef", "abcdeg");
        assertTrue(shows(alter, alter.getString(R.string.differ)));
        alter(alter, "654321", "abcdef", "abcdef"); // error_code 7
        // A wrong old password only shows up once the response arrives, so this check has to wait.
        waitFor(() -> shows(alter, alter.getString(R.string.alter_old_password_error)));
        alter(alter, "123456", "abcdef", "abcdef");
        assertEquals(4, success(alter));
        // A successful change removes customer_token from userInfo, and logging in again with
        // abcdef proves the new password was stored.
        assertNull(userInfo().getString("customer_token", null));
        logIn("demo", "abcdef");
    }

    @Test
    public void payPasswordChangedAndGestureEntry() throws Exception {
        logIn("demo", "123456");
        ActivityCipher cipher = cipher("demo");
        tap(cipher, "onCipherTrade");
        ActivityAlter alter = openNext(cipher, ActivityAlter.class);
        enter(alter, R.id.alterPayInput, "123456", "654321", "654321");
        assertEquals(2, success(alter));
        assertTrue(payPassword("654321"));
        tap(cipher, "onCipherGesture"); // the lock itself: GestureTest
        // Opened from the security hub, ActivityGesturePsw gets Login set to false.
        assertFalse(openNext(cipher, ActivityGesturePsw.class).getIntent().getBooleanExtra("Login", false));
    }

    @Test
    public void payPasswordRecoveredByIdNumberAndCode() throws Exception {
        logIn("demo", "123456");
        ActivityCipher cipher = cipher("demo");
        tap(cipher, "onCipherFind");
        final ActivityFind find = openNext(cipher, ActivityFind.class);
        // findTel comes prefilled with the logged-in account's phone number.
        assertEquals("13800138000", text(find, R.id.findTel));
        type(find, R.id.findIdcode, "110101199001019999");
        tap(find, "onFindNext");
        // An ID number that does not match the account keeps the user on the first step and shows
        // revocer_idcode_error.
        assertTrue(shows(find, find.getString(R.string.revocer_idcode_error)));
        String code = toCode(find);
        // Picks whichever of 000000 and 000001 differs from the real code, so the code typed is
        // always wrong: if the real code is 000000 the test types 000001.
        type(find, R.id.findCode, code.equals("000000") ? "000001" : "000000");
        tap(find, "onFindNextTwo"); // the stand-in checks the code (error_code 9)
        enter(find, R.id.findNewPsw, "112233", "112233");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(find, find.getString(R.string.revocer_verifycode_error)));
        // After the error the pay password is still 123456, which shows that the wrong code
        // changed nothing.
        assertTrue(payPassword("123456"));
        tap(cipher, "onCipherFind");
        // A fresh ActivityFind opened from the same cipher repeats the flow, this time with the
        // real code.
        ActivityFind again = openNext(cipher, ActivityFind.class);
        type(again, R.id.findCode, toCode(again));
        tap(again, "onFindNextTwo");
        enter(again, R.id.findNewPsw, "112233", "112233");
        assertEquals(3, success(again));
        assertTrue(payPassword("112233"));
    }

    /** Past the ID number to the code the SMS brings. */
    private String toCode(final ActivityFind find) throws Exception {
        type(find, R.id.findIdcode, "110101199001011234");
        tap(find, "onFindNext");
        tap(find, "onFindCode");
        waitFor(() -> shows(find, find.getString(R.string.code_phone_sent)));
        // The code is looked up under "pay" plus the customer_id stored in userInfo, with an empty
        // id if none is stored.
        return sentCode("pay" + userInfo().getString("customer_id", ""));
    }

    /** ActivityCipher as MainMore opens it, the user's info loaded. */
    private static ActivityCipher cipher(String username) throws Exception {
        ActivityMain main = open(ActivityMain.class, new Intent());
        // IdentityTest.more prepares MainMore for this user before moreAccount is clicked.
        IdentityTest.more(main, username);
        click(main, R.id.moreAccount);
        return openNext(main, ActivityCipher.class);
    }

    private static void enter(Activity screen, int id, String... passwords) {
        // Each value is set in turn on the same GridPasswordView, so two or three values act out
        // the successive entries the screen asks for.
        for (String password : passwords) ((GridPasswordView) screen.findViewById(id)).setPassword(password);
    }

    private static void alter(Activity alter, String old, String password, String again) throws Exception {
        type(alter, R.id.alterPre, old);
        type(alter, R.id.alterNew, password);
        type(alter, R.id.alterAgain, again);
        tap(alter, "onAlterCheck");
    }

    /** Waits for the screen to open ActivitySuccess; the success it reports. */
    private static int success(final Activity screen) throws Exception {
        // ActivitySuccess starts only after the response comes back, so the helper waits for a
        // started activity; openNext then checks that it is ActivitySuccess.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return openNext(screen, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0);
    }

    /** Whether the stand-in holds this pay password (it accepts it as the old one). */
    private static boolean payPassword(String password) throws Exception {
        return ask("alter_pay_password", "old_password", Manipulate.Encrypt(password), "password", Manipulate.Encrypt(password))
                .getBoolean("success");
    }
}
