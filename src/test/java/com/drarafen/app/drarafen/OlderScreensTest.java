/*
 * Opens screens that the launcher's flow does not reach, each with the extras it reads, and drives
 * them against the test backend. The screens covered are merchant sign-in with photos, password
 * reset, identity submission, product detail, phone and email binding, the password manager and
 * the risk notice fragment. When a screen starts another, started() waits for the start and
 * compares the class. Robolectric launches no camera or preview, so takePhoto writes a small JPEG
 * where the camera intent asks and feeds each result back by hand. failUpload rewires the
 * backend's root handler so that one chosen upload fails. refreshInfo reloads the saved user info
 * through InfoUpdateService.
 */
package com.drarafen.app.drarafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.fragment.RiskInform;
import com.drarafen.app.drarafen.party.ActivityUpload;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.views.MyWebView;
import com.drarafen.backend.Backend;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older screens outside the launcher's flow, each opened with the extras its code reads. */
public class OlderScreensTest extends AppTestBase {

    @Test
    public void signinRegistersMerchantWithPhotos() throws Exception {
        ActivitySignin signin = open(ActivitySignin.class, new Intent());
        // Position 1 is the phone way, as the phone number and the phone-sent toast below show.
        select(signin.signinWay, 1);
        type(signin, R.id.signinVerifyWay, "13911112222");
        click(signin, R.id.signGain);
        waitForToast(signin.getString(R.string.code_phone_sent));
        select(signin.signinMode, 2);
        upload(signin, R.id.frontImage);
        upload(signin, R.id.backImage);
        upload(signin, R.id.businessImage);
        type(signin, R.id.signinUserName, "shop1");
        // sentCode reads back the code sent to that number, so the form carries a valid one.
        type(signin, R.id.signinCode, sentCode("13911112222"));
        type(signin, R.id.signinPass, "abc123");
        type(signin, R.id.signinAgain, "abc123");
        type(signin, R.id.signinInvite, "100001"); // demo's invite code
        tap(signin, "I have read and agree to the ");
        click(signin, R.id.signinFinish);
        // The saved info then holds the new name, the phone, the saler flag and both uploaded ID
        // pictures.
        assertEquals(6, started(signin, ActivitySuccess.class).getIntExtra("FromWhere", 0));
        JSONObject info = info();
        assertEquals("shop1", info.getString("username"));
        assertEquals("13911112222", info.getString("telephone"));
        assertTrue(info.getBoolean("saler"));
        assertTrue(info.getString("front_idcode_pic").contains("/upload/"));
        assertTrue(info.getString("back_idcode_pic").contains("/upload/"));
    }

    @Test
    public void signinRefusesTakenContactsWrongCodeBadInviteAndTakenName() throws Exception {
        // The refusals come in turn: a phone already in use, an invite code the server does not
        // know, a taken name, then a wrong code; the email way supplies the valid code itself.
        ActivitySignin signin = open(ActivitySignin.class, new Intent());
        select(signin.signinWay, 1);
        type(signin, R.id.signinVerifyWay, "13800138000"); // demo's phone
        click(signin, R.id.signGain);
        waitForToast(signin.getString(R.string.signup_phone_exist));
        select(signin.signinWay, 2);
        type(signin, R.id.signinVerifyWay, "new@example.com");
        click(signin, R.id.signGain);
        waitForToast(signin.getString(R.string.code_email_sent));
        select(signin.signinMode, 1);
        type(signin, R.id.signinUserName, "demo");
        type(signin, R.id.signinCode, sentCode("new@example.com"));
        type(signin, R.id.signinPass, "abc123");
        type(signin, R.id.signinAgain, "abc123");
        type(signin, R.id.signinInvite, "999");
        click(signin, R.id.signinFinish);
        waitForToast(signin.getString(R.string.signup_checkin_invalid));
        // With the invite code cleared, the taken name "demo" becomes the next refusal.
        type(signin, R.id.signinInvite, "");
        click(signin, R.id.signinFinish);
        waitForToast(signin.getString(R.string.signup_username_existance));
        type(signin, R.id.signinUserName, "fresh");
        // The appended letter makes the code wrong while the name is now free.
        type(signin, R.id.signinCode, "000000x");
        click(signin, R.id.signinFinish);
        waitForToast(signin.getString(R.string.signup_code_error)); // error_code 9
    }

    @Test
    public void forgottenResetsLoginPassword() throws Exception {
        ActivityForgotten forgotten = open(ActivityForgotten.class, new Intent());
        // Only the number step shows at first, and each passed step hides the one before.
        assertTrue(forgotten.forgetWay.isShown() && !forgotten.forgetCode.isShown()); // one step at a time
        type(forgotten, R.id.forgetWay, "13900000000");
        click(forgotten, R.id.forgetObtain);
        waitForToast(forgotten.getString(R.string.forgotten_phone_not_exist));
        type(forgotten, R.id.forgetWay, "13800138000");
        click(forgotten, R.id.forgetObtain);
        waitFor(() -> forgotten.forgetCode.isShown() && !forgotten.forgetWay.isShown());
        // A wrong code still lets the form move to the new password step; the server refuses it
        // only when Finish sends everything.
        type(forgotten, R.id.forgetCode, "1");
        click(forgotten, R.id.forgetConfirm);
        type(forgotten, R.id.forgetNew, "654321");
        type(forgotten, R.id.forgetAgain, "654321");
        tap(forgotten, "Finish");
        waitForToast(forgotten.getString(R.string.forgotten_verify_code_error)); // error_code 9
        // Going back to the code step keeps the number already accepted, so only the code is
        // entered again.
        tap(forgotten, "onForgetReturn");
        type(forgotten, R.id.forgetCode, sentCode("13800138000"));
        click(forgotten, R.id.forgetConfirm);
        assertTrue(forgotten.forgetNew.isShown() && !forgotten.forgetCode.isShown());
        type(forgotten, R.id.forgetNew, "654321");
        type(forgotten, R.id.forgetAgain, "654321");
        tap(forgotten, "Finish");
        assertEquals(5, started(forgotten, ActivitySuccess.class).getIntExtra("FromWhere", 0));
        // Logging in with the new password shows the reset reached the server.
        logIn("demo", "654321");
    }

    @Test
    public void identitySubmitsTypeNameNumberAndPhotos() throws Exception {
        logIn("demo", "123456");
        ActivityIdentity identity = open(ActivityIdentity.class, new Intent());
        // The five types load asynchronously, so the spinner is awaited before anything is picked.
        waitFor(() -> identity.identityType.getCount() == 5);
        tap(identity, "Submit");
        assertEquals(identity.getString(R.string.identity_type_select), ShadowToast.getTextOfLatestToast());
        select(identity.identityType, 4);
        type(identity, R.id.identityName, "Li Si");
        type(identity, R.id.identityCode, "E12345678");
        click(identity, R.id.frontAge);
        takePhoto(identity);
        click(identity, R.id.reverseSide);
        takePhoto(identity);
        // In the first pass, failUpload(1) fails the submit's first upload, the front picture. In
        // the second, failUpload(2) starts a fresh counter, so the front passes as 1 and the back
        // fails as 2. The final submit's uploads count past 2 and pass.
        for (int failing = 1; failing <= 2; failing++) { // the front's upload, then the back's, answered with failure
            failUpload(failing);
            tap(identity, "Submit");
            ShadowDialog.getLatestDialog().findViewById(R.id.verifyConfirm).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            // Waits for the loading dialog to close, so the toast checked next is this pass's
            // upload error.
            waitFor(() -> !loading.isShowing());
            assertEquals(identity.getString(R.string.upload_error), ShadowToast.getTextOfLatestToast());
        }
        tap(identity, "Submit");
        ShadowDialog.getLatestDialog().findViewById(R.id.verifyConfirm).performClick();
        assertEquals(7, started(identity, ActivitySuccess.class).getIntExtra("FromWhere", 0));
        JSONObject info = info();
        assertEquals("Li Si", info.getString("name"));
        assertEquals("E12345678", info.getString("idcode"));
        assertTrue(info.getString("front_idcode_pic").contains("/upload/"));
        // Different paths show the two pictures were uploaded separately.
        assertNotEquals(info.getString("front_idcode_pic"), info.getString("back_idcode_pic"));
        // an expired login is sent to log in again
        expireLogin();
        tap(identity, "Submit");
        ShadowDialog.getLatestDialog().findViewById(R.id.verifyConfirm).performClick();
        started(identity, ActivityLogin.class);
        assertEquals(identity.getString(R.string.info_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsProductCalculatesAndLeadsToBuying() throws Exception {
        Intent intent = new Intent().putExtra("product_id", "1").putExtra("productName", "P1");
        ActivityDetail detail = open(ActivityDetail.class, intent);
        // The rate is filled after the product loads, so its text is awaited.
        waitFor(() -> detail.detailRate.getText().length() > 0);
        assertEquals("稳盈宝30天", detail.detailTitle.getText().toString());
        assertEquals("6.5", detail.detailRate.getText().toString());
        assertTrue(detail.detailRemain.getText().toString().contains("750000.00"));
        type(detail, R.id.incomeInput, "10000"); // 10000 * 6.5% / 365 * 31 days
        // 10000 × 0.065 = 650 a year, and 650 / 365 × 31 ≈ 55.205, shown as 55.21.
        assertTrue(detail.detailResult.getText().toString().contains("55.21"));
        type(detail, R.id.incomeInput, "60000"); // above the 50000 limit
        // An amount above the product's 50000 maximum is cleared from the field and the limit is
        // named in a toast.
        assertEquals("", detail.incomeInput.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("50000"));
        click(detail, R.id.detailKnow);
        assertTrue(shadowOf(detail.detailWeb).getLastLoadedUrl().endsWith("/id/1/page/detail"));
        tap(detail, "Investment records");
        Intent records = started(detail, ActivityRecord.class);
        assertEquals("1", records.getStringExtra("productId"));
        tap(detail, "Share");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // logged out: the login / sign-in prompt
        click(detail, R.id.detailInvest);
        // Logged out, detailInvest opens a prompt: its yes button starts login with "6" and its no
        // button starts sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.switchYes).performClick();
        assertEquals("6", started(detail, ActivityLogin.class).getStringExtra("login"));
        click(detail, R.id.detailInvest);
        ShadowDialog.getLatestDialog().findViewById(R.id.switchNo).performClick();
        started(detail, ActivitySignin.class);
        // logged in without identity, then with it
        logIn("demo", "123456");
        // Without the saved id code the invest button goes to identity first; refreshInfo then
        // puts the code back, and the button opens ActivityInvest with the product's limits.
        userInfo().edit().remove("customer_idcode").commit();
        click(detail, R.id.detailInvest);
        started(detail, ActivityIdentity.class);
        assertEquals(detail.getString(R.string.invest_identity), ShadowToast.getTextOfLatestToast());
        refreshInfo();
        click(detail, R.id.detailInvest);
        Intent invest = started(detail, ActivityInvest.class);
        assertEquals("1", invest.getStringExtra("productId"));
        // A delta of 0 makes the double comparison exact.
        assertEquals(100, invest.getDoubleExtra("minimum", 0), 0);
        assertEquals(50000, invest.getDoubleExtra("maximum", 0), 0);
    }

    @Test
    public void accountBindsPhoneAndUpdateWithoutCodeIsRefused() throws Exception {
        register("nophone");
        logIn("nophone", "123456");
        refreshInfo();
        ActivityAccount account = open(ActivityAccount.class, new Intent());
        click(account, R.id.AccountTel);
        type(account, R.id.accVerifyWay, "13800138000"); // demo's phone
        click(account, R.id.accVerifyObtain);
        // A phone already bound to demo is refused before any code is sent.
        waitForToast(account.getString(R.string.account_phone_exist));
        type(account, R.id.accVerifyWay, "13733334444");
        click(account, R.id.accVerifyObtain);
        // accountChecker appears once the code has gone out, which marks the second step.
        waitFor(() -> account.accountChecker.getVisibility() == View.VISIBLE);
        type(account, R.id.accVerifyCode, sentCode("13733334444"));
        click(account, R.id.accVerifyConfirm);
        assertEquals(12, started(account, ActivitySuccess.class).getIntExtra("FromWhere", 0));
        assertEquals("13733334444", info().getString("telephone"));
        assertTrue(info().getBoolean("telephone_valid"));

        ActivityUpdate update = open(ActivityUpdate.class, new Intent().putExtra("isPhone", false));
        type(update, R.id.updateWay, "demo@example.com");
        click(update, R.id.updateConfirm);
        waitForToast(update.getString(R.string.email_existance));
        type(update, R.id.updateWay, "mine@example.com");
        click(update, R.id.updateConfirm);
        waitForToast(update.getString(R.string.update_error)); // sends no code: error_code 9
        // The refused update leaves the saved email empty.
        assertEquals("", info().getString("email"));
    }

    @Test
    public void managerOpensPasswordScreensAndPromptsWithoutPayPassword() throws Exception {
        register("nopay");
        logIn("nopay", "123456");
        refreshInfo();
        ActivityManager manager = open(ActivityManager.class, new Intent());
        // An account with no pay password shows the set-pay-password entry; demo's, below, hides
        // it.
        assertEquals(View.VISIBLE, manager.setPayPsw.getVisibility());
        click(manager, R.id.managerTrade);
        assertEquals(manager.getString(R.string.has_no_pay_psw), ShadowToast.getTextOfLatestToast());
        // Without a pay password the trade entry only toasts and starts nothing.
        assertNull(shadowOf(manager).getNextStartedActivity());
        click(manager, R.id.managerSet);
        started(manager, ActivityTrade.class);
        click(manager, R.id.managerLogin);
        // The login entry and, further down, the trade entry both open ActivityAlter, told apart
        // by AlterPoint "0" and "1".
        assertEquals("0", started(manager, ActivityAlter.class).getStringExtra("AlterPoint"));
        click(manager, R.id.managerFind);
        started(manager, ActivityFind.class);
        click(manager, R.id.managerGesture);
        started(manager, ActivityGesturePsw.class);

        logIn("demo", "123456"); // has a pay password
        refreshInfo();
        ActivityManager withPay = open(ActivityManager.class, new Intent());
        assertEquals(View.GONE, withPay.setPayPsw.getVisibility());
        click(withPay, R.id.managerTrade);
        assertEquals("1", started(withPay, ActivityAlter.class).getStringExtra("AlterPoint"));
    }

    @Test
    public void riskInformDeclineTellsListenerAcceptOnlyCloses() throws Exception {
        ActivityManager host = open(ActivityManager.class, new Intent());
        final int[] declined = {0};
        RiskInform.onNotAcceptItemListener listener = new RiskInform.onNotAcceptItemListener() {
            @Override
            public void onNotAcceptItem() {
                declined[0]++;
            }
        };
        // Each pass shows a new RiskInform, accept first and then decline, with the same counting
        // listener.
        for (int id : new int[]{R.id.itemAccept, R.id.itemNotAccept}) {
            RiskInform risk = new RiskInform();
            risk.setOnNotAcceptItemListener(listener);
            risk.show(host.getSupportFragmentManager(), "risk");
            // Idling lets the fragment transaction commit, so getView is not null.
            shadowOf(getMainLooper()).idle();
            assertTrue(risk.getView().findViewById(R.id.itemContent) instanceof MyWebView);
            risk.getView().findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
            // Either button dismisses the fragment.
            assertFalse(risk.isAdded());
        }
        assertEquals(1, declined[0]); // only the decline
    }

    /* ---------- helpers ---------- */

    @Before
    public void startMediaScanner() {
        IdentityTest.mediaScanner();
    }

    /** Fills userInfo from the stand-in as the app's InfoUpdateService does after a login. */
    private static void refreshInfo() throws Exception {
        // Removing the name first makes the wait below see the service's fresh write rather than
        // the value already stored.
        userInfo().edit().remove("customer_username").commit();
        // Flags 0 and start id 1 run one command, as a single start of the service would.
        Robolectric.buildService(InfoUpdateService.class).create().startCommand(0, 1);
        waitFor(() -> userInfo().contains("customer_username"));
    }

    /** The stand-in answers the n-th picture upload from now on with a failure. */
    private void failUpload(int n) throws Exception {
        // The server field is private, so it is read by reflection.
        Field field = Backend.class.getDeclaredField("server");
        field.setAccessible(true);
        HttpServer server = (HttpServer) field.get(backend);
        AtomicInteger uploads = new AtomicInteger();
        // Replacing the root context sends every request through the wrapper below.
        server.removeContext("/");
        server.createContext("/", ex -> {
            // Requests that are not multipart, and every multipart one except the n-th, go to the
            // backend's normal handler; a missing Content-Type becomes "null" and counts as not
            // multipart.
            if (!String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/") || uploads.incrementAndGet() != n) {
                backend.handle(ex);
                return;
            }
            // The request body is read to its end before answering, so the client finishes sending
            // the picture.
            ex.getRequestBody().readAllBytes();
            // A 200 reply whose JSON reports success false makes the app see a refused upload
            // rather than a broken connection.
            byte[] failure = "{\"success\":false,\"error_code\":1}".getBytes();
            ex.sendResponseHeaders(200, failure.length);
            ex.getResponseBody().write(failure);
            ex.close();
        });
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Spinner selection callbacks are posted, so the main looper runs for half a second before
        // the next step.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen to start the next one, checks its class and hands back its intent. */
    private static Intent started(Activity from, Class<?> screen) throws Exception {
        // peek leaves the intent queued and get then removes it, so a later call sees the
        // following start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The user takes a photo with the camera the screen opened and keeps it in ActivityPreview. */
    private static void takePhoto(Activity screen) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            // An 8 × 8 JPEG at the EXTRA_OUTPUT path is what the screen then reads as the photo.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera result the screen starts the preview, whose intent is opened by hand.
        Intent keep = shadowOf(screen).getNextStartedActivity();
        ActivityPreview preview = open(ActivityPreview.class, keep);
        waitFor(() -> ((ImageView) preview.findViewById(R.id.previewImg)).getDrawable() != null);
        click(preview, R.id.previewSave);
        waitFor(preview::isFinishing);
        // The preview's own result code and data are passed back, so the screen handles the kept
        // photo as it would on a device.
        shadowOf(screen).receiveResult(keep, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks a picture of the screen, takes the photo in ActivityUpload and uploads it there. */
    private static void upload(Activity screen, int picture) throws Exception {
        click(screen, picture);
        // The picture click starts ActivityUpload; its intent is opened directly, and its result
        // is returned to the screen at the end.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ActivityUpload upload = open(ActivityUpload.class, intent);
        tap(upload, "Take photo");
        takePhoto(upload);
        tap(upload, "Upload");
        waitFor(upload::isFinishing);
        shadowOf(screen).receiveResult(intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }
}
