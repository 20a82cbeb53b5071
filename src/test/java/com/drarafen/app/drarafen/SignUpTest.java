/*
 * Drives user and merchant registration. Phone or email sign-up runs in ActivitySignUser, with the
 * verification code read through sentCode. Sign-up refuses a taken email, mismatched passwords, a
 * bad invite code, a taken username, and a code sent to another address. Merchants finish in
 * ActivitySignMerchant, either with mainland ID photos whose fields are filled from the card text
 * or with overseas photos and a typed name. Each successful path ends on ActivitySuccess and is
 * confirmed by logging in and reading info(), so the stored data is checked as well as the
 * screens.
 */
package com.drarafen.app.drarafen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.novel.ActivitySignMerchant;
import com.drarafen.app.drarafen.novel.ActivitySignUser;
import com.drarafen.app.tools.Manipulate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.drarafen.app.drarafen.StartTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTestBase {

    @Test
    public void userRegistersByPhoneWithInviteCode() throws Exception {
        // Opened with login "6", the same extra that riskTestNeedsLogin expects, and the path a
        // logged-out user takes to registration.
        ActivityLogin login = open(ActivityLogin.class, new Intent(app(), ActivityLogin.class).putExtra("login", "6"));
        tap(login, "Register");
        final ActivitySignUser sign = openNext(login, ActivitySignUser.class);
        tap(sign, "the user agreement");
        // The user agreement link opens ActivityWeb with showWhat 1.
        assertEquals(1, openNext(sign, ActivityWeb.class).getIntent().getIntExtra("showWhat", 0));
        type(sign, R.id.userUserName, "newbie");
        type(sign, R.id.userType, "13900001111");
        click(sign, R.id.userObtain);
        // The code is read only after code_phone_sent appears, so the send request has already
        // completed.
        waitFor(() -> shows(sign, sign.getString(R.string.code_phone_sent)));
        type(sign, R.id.userCode, sentCode("13900001111"));
        type(sign, R.id.userNewPwd, "abc123");
        type(sign, R.id.userAgain, "abc123");
        type(sign, R.id.userInvite, "100001"); // demo's invitation code
        tap(sign, "I have read and accept");
        tap(sign, "Finish");
        waitFor(() -> shadowOf(sign).peekNextStartedActivity() != null);
        assertEquals(6, openNext(sign, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        logIn("13900001111", "abc123");
        // Logging in with the phone number returns the username typed at sign-up.
        assertEquals("newbie", info().getString("username"));
    }

    @Test
    public void userSignUpRefusesTakenEmailCodeMismatchInviteAndName() throws Exception {
        final ActivitySignUser sign = open(ActivitySignUser.class, new Intent().putExtra("isMerchant", false));
        ((Spinner) sign.findViewById(R.id.userMethod)).setSelection(1);
        idle();
        type(sign, R.id.userType, "demo@example.com");
        click(sign, R.id.userObtain);
        waitFor(() -> shows(sign, sign.getString(R.string.signup_email_exist)));
        type(sign, R.id.userType, "new@example.com");
        click(sign, R.id.userObtain);
        waitFor(() -> shows(sign, sign.getString(R.string.code_email_sent)));
        type(sign, R.id.userUserName, "demo");
        type(sign, R.id.userCode, sentCode("new@example.com"));
        type(sign, R.id.userNewPwd, "abc123");
        type(sign, R.id.userAgain, "abc124");
        tap(sign, "I have read and accept");
        tap(sign, "Finish");
        // The mismatched confirmation is caught on the screen, so no wait is needed.
        assertTrue(shows(sign, sign.getString(R.string.differ)));
        type(sign, R.id.userAgain, "abc123");
        type(sign, R.id.userInvite, "999999");
        tap(sign, "Finish");
        // The invite code 999999 is refused once the request returns; clearing it lets the next
        // attempt reach the username check, which fails because demo is taken.
        waitFor(() -> shows(sign, sign.getString(R.string.signup_checkin_invalid)));
        type(sign, R.id.userInvite, "");
        tap(sign, "Finish");
        waitFor(() -> shows(sign, sign.getString(R.string.signup_username_existance)));
        assertTrue(ask("login", "username", "new@example.com", "password", Manipulate.Encrypt("abc123")).getInt("error_code") != 0);
        type(sign, R.id.userUserName, "fresh");
        type(sign, R.id.userType, "other@example.com"); // not the address the code went to (error_code 9)
        tap(sign, "Finish");
        waitFor(() -> shows(sign, sign.getString(R.string.signup_code_error)));
        assertTrue(ask("login", "username", "fresh", "password", Manipulate.Encrypt("abc123")).getInt("error_code") != 0);
    }

    @Test
    public void merchantRegistersWithOcrFilledMainlandIdAndRenamesTakenName() throws Exception {
        ActivityLogin login = open(ActivityLogin.class, new Intent(app(), ActivityLogin.class).putExtra("login", "6"));
        tap(login, "Merchant sign-up");
        final ActivitySignUser sign = openNext(login, ActivitySignUser.class);
        type(sign, R.id.userUserName, "demo");
        type(sign, R.id.userType, "13900002222");
        click(sign, R.id.userObtain);
        waitFor(() -> shows(sign, sign.getString(R.string.code_phone_sent)));
        type(sign, R.id.userCode, sentCode("13900002222"));
        type(sign, R.id.userNewPwd, "shop123");
        type(sign, R.id.userAgain, "shop123");
        tap(sign, "I have read and accept");
        // With merchant sign-up, the button reads Next and opens ActivitySignMerchant instead of
        // finishing registration.
        tap(sign, "Next");
        final ActivitySignMerchant merchant = openNext(sign, ActivitySignMerchant.class);
        // mediaScanner must be set up before the first photo is taken.
        IdentityTest.mediaScanner();
        tap(merchant, "Mainland China");
        // The card text is key=value lines; the front side fills the ID number and name fields.
        photo(merchant, "side=front\nname=Li Si\naddress=Chaoyang, Beijing\nid_card_number=110101199202022345\n");
        waitFor(() -> text(merchant, R.id.merchantIDCode).equals("110101199202022345"));
        assertEquals("Li Si", text(merchant, R.id.merchantIDName));
        click(merchant, R.id.merchantNext);
        photo(merchant, "side=back\nissued_by=Chaoyang Police\nvalid_date=2015.01.01-2035.01.01\n");
        // The back side's valid_date range fills the period end, with dots turned into dashes:
        // 2035.01.01 becomes 2035-01-01.
        waitFor(() -> text(merchant, R.id.merchantIDPeriodEnd).equals("2035-01-01"));
        click(merchant, R.id.merchantNext);
        // A null card takes a photo with no card text, used here for the shop's licence.
        photo(merchant, null); // the shop's licence
        click(merchant, R.id.merchantNext);

        // Because demo is taken, submitting opens a dialog with edtInput for another name; it
        // appears only after the response, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtInput) != null);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edtInput)).setText("shopkeeper");
        // Confirming resubmits under shopkeeper, which is why the later login uses that name with
        // the original password.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(merchant).peekNextStartedActivity() != null);
        assertEquals(6, openNext(merchant, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        logIn("shopkeeper", "shop123");
        JSONObject info = info();
        assertTrue(info.getBoolean("saler"));
        assertEquals("Li Si", info.getString("name"));
        assertEquals("110101199202022345", info.getString("idcode"));
        // The recognised mainland ID is stored with idcode_valid 2, while the overseas flow below
        // stores 0.
        assertEquals(2, info.getInt("idcode_valid"));
        assertTrue(info.getString("front_idcode_pic").contains("/upload/"));
    }

    @Test
    public void overseasMerchantTypesNameAndNeedsEveryPhoto() throws Exception {
        IdentityTest.mediaScanner();
        // The email code is sent first; the intent then carries the fields ActivitySignUser would
        // pass on, with phone and referee left empty.
        ask("send_verify_email", "email", "hk@example.com");
        final ActivitySignMerchant merchant = open(ActivitySignMerchant.class, new Intent()
                .putExtra("USER_NAME", "hkshop").putExtra("PASSWORD", "shop123").putExtra("USER_PHONE", "")
                .putExtra("USER_EMAIL", "hk@example.com").putExtra("REFEREE", "").putExtra("VERIFY_CODE", sentCode("hk@example.com")));
        tap(merchant, "Overseas / Hong Kong / Macau / Taiwan");
        click(merchant, R.id.merchantNext);
        // Pressing Next without a photo shows merchant_upload_one_hint.
        assertTrue(shows(merchant, merchant.getString(R.string.merchant_upload_one_hint)));
        photo(merchant, null); // passport
        click(merchant, R.id.merchantNext);
        // Overseas photos carry no card text here, so the name must be typed before the step can
        // pass.
        assertTrue(shows(merchant, merchant.getString(R.string.merchant_name_enter)));
        type(merchant, R.id.merchantIDName, "Chan Tai Man");
        click(merchant, R.id.merchantNext);
        photo(merchant, null);
        click(merchant, R.id.merchantNext);
        // Pressing Next again without a new photo on the third step shows
        // merchant_upload_three_hint.
        click(merchant, R.id.merchantNext);
        assertTrue(shows(merchant, merchant.getString(R.string.merchant_upload_three_hint)));
        photo(merchant, null);
        click(merchant, R.id.merchantNext);
        waitFor(() -> shadowOf(merchant).peekNextStartedActivity() != null);
        openNext(merchant, ActivitySuccess.class);
        logIn("hk@example.com", "shop123");
        JSONObject info = info();
        assertTrue(info.getBoolean("saler"));
        assertEquals("Chan Tai Man", info.getString("name"));
        assertEquals(0, info.getInt("idcode_valid"));
        assertTrue(info.getString("back_idcode_pic").contains("/upload/"));
    }

    /** Takes a photo (of the card, if any) with the camera and keeps it in ActivityPreview. */
    private static void photo(ActivitySignMerchant merchant, String card) throws Exception {
        click(merchant, R.id.merchantTake);
        IdentityTest.photograph(merchant, card);
    }

    static void idle() {
        // idle runs every task queued on the main looper, so posted work and listeners finish
        // before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
