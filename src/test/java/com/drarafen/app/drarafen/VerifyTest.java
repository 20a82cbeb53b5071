/*
 * Robolectric tests that change a signed-in user's telephone or e-mail through ActivityVerify
 * against the backend, with obtain asking for a code and reading back the one sent to the number.
 * The first test goes from ActivityCenter through a check with the wrong number, then one with the
 * right number, to ActivitySuccess. It then follows the new number onto the More tab of the main
 * screen and into a freshly opened ActivityCenter. The second test checks that an address another
 * account holds is refused, both when the code is asked for and when it is checked.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.novel.ActivityCenter;
import com.drarafen.app.drarafen.party.ActivityVerify;

import org.json.JSONObject;
import org.junit.Test;

import static com.drarafen.app.drarafen.IdentityTest.openCenter;
import static com.drarafen.app.drarafen.IdentityTest.runServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Verifying a new phone number or e-mail address in ActivityVerify. */
public class VerifyTest extends AppTestBase {

    @Test
    public void newPhoneVerifiedByCodeShowsOnMoreAndCenter() throws Exception {
        register("nophone");
        logIn("nophone", "123456");
        final ActivityMain main = open(ActivityMain.class, new Intent());
        ActivityCenter center = openCenter(main, "nophone");
        // register is given no telephone here, so the centre shows the no-identity text before any
        // verification.
        assertEquals(main.getString(R.string.no_identity), text(center, R.id.centerPhone));
        tap(center, "onCenterPhone");
        ActivityVerify verify = openNext(center, ActivityVerify.class);
        type(verify, R.id.verifyEnter, "13700137000");
        String code = obtain(verify, "13700137000");
        type(verify, R.id.verifyEnter, "13700137001"); // not the number the code went to (error_code 9)
        type(verify, R.id.Verification, code);
        tap(verify, "onCodeCheck");
        waitFor(() -> shows(verify, verify.getString(R.string.account_verify_code_error)));
        // The failed check does not use the code up: the backend's useCode throws before it
        // removes the code. Retyping the right number and checking again with the same code
        // therefore succeeds.
        type(verify, R.id.verifyEnter, "13700137000");
        tap(verify, "onCodeCheck");
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        assertEquals(12, openNext(verify, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        JSONObject info = info();
        assertEquals("13700137000", info.getString("telephone"));
        assertTrue(info.getBoolean("telephone_valid"));
        runServices(); // InfoUpdateService: prefs, then INFO_UPDATE_ACTION to MainMore
        waitFor(() -> text(main, R.id.morePhone).equals("13700137000"));
        // A newly opened ActivityCenter shows the number as well, not only the main screen that
        // was already open.
        assertEquals("13700137000", text(open(ActivityCenter.class, new Intent()), R.id.centerPhone));
    }

    @Test
    public void addressInUseIsRefused() throws Exception {
        register("late");
        logIn("late", "123456");
        // With verifyPhone false the same screen verifies an e-mail address instead of a phone
        // number.
        final ActivityVerify email = open(ActivityVerify.class, new Intent().putExtra("verifyPhone", false));
        type(email, R.id.verifyEnter, "demo@example.com"); // error_code 18 when sending
        tap(email, "onVerifyCheck");
        waitFor(() -> shows(email, email.getString(R.string.account_email_exist)));
        final ActivityVerify phone = open(ActivityVerify.class, new Intent().putExtra("verifyPhone", true));
        type(phone, R.id.verifyEnter, "13600136000");
        String code = obtain(phone, "13600136000");
        // Another account registers with this number and code, which takes the number and uses the
        // code up before this screen checks it.
        register("quick", "telephone", "13600136000", "code", code);
        type(phone, R.id.Verification, code);
        tap(phone, "onCodeCheck"); // error_code 17 when updating: taken meanwhile
        // The backend's update_telephone looks for another user holding the number before it looks
        // at the code. The answer is therefore 17 (number taken), not 9, even though the code is
        // already gone.
        waitFor(() -> shows(phone, phone.getString(R.string.account_phone_exist)));
        // The refused update leaves this account's telephone empty.
        assertEquals("", info().getString("telephone"));
    }

    /** Asks for the code; the one the SMS to the phone brings. */
    private String obtain(final ActivityVerify verify, String phone) throws Exception {
        // The code is read only once the sent prompt shows, so it has been issued by then.
        tap(verify, "onVerifyCheck");
        waitFor(() -> shows(verify, verify.getString(R.string.code_phone_sent)));
        return sentCode(phone);
    }
}
