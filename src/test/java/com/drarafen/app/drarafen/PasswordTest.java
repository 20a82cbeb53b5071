/*
 * Resets a forgotten password through ActivityForget, by phone code and by email code, and checks
 * the result at the server with a login request. The first test reaches the form from the login
 * screen and then logs in on that same screen with the new password. The second uses the email
 * method to check that an unknown address and a wrong code are both refused.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.widget.Spinner;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.party.ActivityForget;
import com.drarafen.app.tools.Manipulate;

import org.junit.Test;

import static com.drarafen.app.drarafen.SignUpTest.idle;
import static com.drarafen.app.drarafen.StartTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTestBase {

    @Test
    public void forgottenPasswordIsResetByPhoneCodeThenLogsIn() throws Exception {
        // Opened with the login extra "6", the value that an expired login sends in OrderMoveTest;
        // the same screen is used again once the reset is done.
        final ActivityLogin login = open(ActivityLogin.class, new Intent(app(), ActivityLogin.class).putExtra("login", "6"));
        tap(login, "Forgot password?");
        final ActivityForget forget = openNext(login, ActivityForget.class);
        type(forget, R.id.forgetType, "13800138000");
        click(forget, R.id.forgetObtain);
        waitFor(() -> shows(forget, forget.getString(R.string.code_phone_sent)));
        // sentCode reads back from the test server the code it sent to that number.
        type(forget, R.id.forgetCode, sentCode("13800138000"));
        type(forget, R.id.forgetNew, "newpw1");
        type(forget, R.id.forgetAgain, "newpw1");
        tap(forget, "Finish");
        waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        // The reset ends on the success screen with FromWhere 5.
        assertEquals(5, openNext(forget, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        // The old password, encrypted the same way the login is asked here, now fails.
        assertFalse(ask("login", "username", "demo", "password", Manipulate.Encrypt("123456")).getBoolean("success"));

        // Back on the first login screen, which the reset flow left in place.
        type(login, R.id.loginUserName, "demo");
        type(login, R.id.loginPass, "newpw1");
        tap(login, "Log in");
        // A successful login finishes the login screen and starts the gesture password screen.
        waitFor(login::isFinishing);
        openNext(login, ActivityGesturePsw.class);
    }

    @Test
    public void forgetRefusesUnknownEmailAndWrongCode() throws Exception {
        final ActivityForget forget = open(ActivityForget.class, new Intent());
        ((Spinner) forget.findViewById(R.id.forgetMethod)).setSelection(1);
        idle();
        type(forget, R.id.forgetType, "nobody@example.com");
        click(forget, R.id.forgetObtain);
        // An address with no account gets this message and no code.
        waitFor(() -> shows(forget, forget.getString(R.string.forgotten_email_not_exist)));
        type(forget, R.id.forgetType, "demo@example.com");
        click(forget, R.id.forgetObtain);
        waitFor(() -> shows(forget, forget.getString(R.string.code_email_sent)));
        // Picks a code that cannot match: if the sent code is 000000 it types 111111, otherwise
        // 000000.
        type(forget, R.id.forgetCode, "000000".equals(sentCode("demo@example.com")) ? "111111" : "000000");
        type(forget, R.id.forgetNew, "newpw1");
        type(forget, R.id.forgetAgain, "newpw1");
        tap(forget, "Finish");
        waitFor(() -> shows(forget, forget.getString(R.string.signup_code_error))); // error_code 9
        // The failed reset leaves the old password working.
        assertTrue(ask("login", "username", "demo", "password", Manipulate.Encrypt("123456")).getBoolean("success"));
    }
}
