/*
 * Robolectric tests of identity verification: reaching ActivityCenter from MainMore, picking a
 * document type on ActivityAuthentication, photographing both card sides on ActivityPerfect, then
 * checking what the server holds through info and what the app stored in userInfo. The camera is
 * simulated end to end: photograph reads the output file the screen asked for, writes a blank or
 * QR-coded JPEG there, returns RESULT_OK, and keep walks ActivityPreview to hand the saved picture
 * back. mediaScanner registers a content provider under the media store authority so the app's
 * media calls and queries get answers. The helpers are static and package-visible for reuse by
 * other tests.
 */
package com.drarafen.app.drarafen;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.novel.ActivityAuthentication;
import com.drarafen.app.drarafen.novel.ActivityCenter;
import com.drarafen.app.drarafen.novel.ActivityPerfect;
import com.drarafen.app.tools.FileUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Identity verification from MainMore through ActivityCenter, ActivityAuthentication, ActivityPerfect. */
public class IdentityTest extends AppTestBase {

    @Test
    public void freshUserSendsPhotosAndIsPending() throws Exception {
        // A freshly registered account has no identity, so the center shows no_identity and the
        // authentication list offers three types.
        register("newbie");
        logIn("newbie", "123456");
        ActivityMain main = open(ActivityMain.class, new Intent());
        ActivityCenter center = openCenter(main, "newbie");
        assertEquals(main.getString(R.string.no_identity), text(center, R.id.centerStatus));
        tap(center, "onCenterIdentity");
        final ActivityAuthentication auth = openNext(center, ActivityAuthentication.class);
        waitFor(() -> ((ListView) auth.findViewById(R.id.authenticationType)).getCount() == 3); // all but type 1
        tap(auth, "onAuthenticationDaLu");
        ActivityPerfect perfect = openNext(auth, ActivityPerfect.class);
        assertEquals("1", perfect.getIntent().getStringExtra("type_id")); // mainland ID card
        // The provider must be registered before the camera step, since the media calls made for
        // the photo file go to it.
        mediaScanner();
        // Next with no photo only shows the upload hint and stays on the front side.
        click(perfect, R.id.merchantNext);
        assertTrue(shows(perfect, perfect.getString(R.string.merchant_upload_one_hint)));
        click(perfect, R.id.merchantTake);
        photograph(perfect); // no card code in the picture: not recognised, the user types the fields
        waitFor(() -> shows(perfect, perfect.getString(R.string.merchant_upload_failure)));
        type(perfect, R.id.merchantIDName, "王五");
        type(perfect, R.id.merchantIDCode, "110101199303033456");
        type(perfect, R.id.merchantIDAddress, "北京市东城区");
        click(perfect, R.id.merchantNext); // to the back side
        click(perfect, R.id.merchantTake);
        photograph(perfect);
        type(perfect, R.id.merchantIDOffice, "东城分局");
        type(perfect, R.id.merchantIDPeriod, "2015-01-01");
        type(perfect, R.id.merchantIDPeriodEnd, "2035-01-01");
        click(perfect, R.id.merchantNext); // uploads, then authentication
        // Upload and authentication are asynchronous; the wait ends when the screen starts its
        // next activity, ActivitySuccess with FromWhere 7.
        waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null);
        assertEquals(7, openNext(perfect, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        // Typed data are recorded with idcode_valid 1 and the front photo under the server's
        // upload path; the center later shows this as pending_audit.
        JSONObject info = info();
        assertEquals(1, info.getInt("idcode_valid"));
        assertEquals("王五", info.getString("name"));
        assertTrue(info.getString("front_idcode_pic").contains("/upload/"));
        // Running the started services lets customer_idcode_valid in userInfo change to 1, after
        // which a reopened center shows pending_audit and the card number.
        runServices();
        waitFor(() -> userInfo().getInt("customer_idcode_valid", 0) == 1);
        ActivityCenter after = open(ActivityCenter.class, new Intent());
        assertEquals(main.getString(R.string.pending_audit), text(after, R.id.centerStatus));
        assertTrue(shows(after, "110101199303033456"));
    }

    @Test
    public void cardRecognisedFromThePhotoFillsTheFieldsAndIsVerified() throws Exception {
        register("zhao");
        logIn("zhao", "123456");
        // Opening ActivityPerfect directly with type_id 1 and isDaLu skips the center and the type
        // list.
        final ActivityPerfect perfect = open(ActivityPerfect.class, new Intent().putExtra("type_id", "1").putExtra("isDaLu", true));
        mediaScanner();
        click(perfect, R.id.merchantTake);
        // The card's key=value lines are encoded as a QR code in the photo; the values read from
        // it fill the fields without typing.
        photograph(perfect, "side=front\nname=赵六\naddress=上海市黄浦区\nid_card_number=310101199404044567\n");
        waitFor(() -> text(perfect, R.id.merchantIDCode).equals("310101199404044567"));
        assertEquals("赵六", text(perfect, R.id.merchantIDName));
        click(perfect, R.id.merchantNext);
        click(perfect, R.id.merchantTake);
        photograph(perfect, "side=back\nissued_by=黄浦分局\nvalid_date=2016.05.01-2036.05.01\n");
        // The back side's validity range with dots comes out as an end date with hyphens:
        // 2036.05.01 becomes 2036-05-01.
        waitFor(() -> text(perfect, R.id.merchantIDPeriodEnd).equals("2036-05-01"));
        assertEquals("黄浦分局", text(perfect, R.id.merchantIDOffice));
        click(perfect, R.id.merchantNext);
        waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null);
        JSONObject info = info();
        assertEquals(2, info.getInt("idcode_valid")); // both sides recognised: verified at once
        assertEquals("310101199404044567", info.getString("idcode"));
    }

    @Test
    public void overseasUserPicksTheTypeAndGivesOnlyTheName() throws Exception {
        register("abroad");
        logIn("abroad", "123456");
        final ActivityAuthentication auth = open(ActivityAuthentication.class, new Intent());
        // The type list loads from the server; waiting for three rows ensures the item click below
        // hits a filled list.
        final ListView types = (ListView) auth.findViewById(R.id.authenticationType);
        waitFor(() -> types.getCount() == 3);
        tap(auth, "onAuthenticationHaiWai");
        // After the overseas switch the second row is picked; the next screen receives type_id 3
        // and shows the name field but not the card number.
        types.performItemClick(types.getChildAt(1), 1, 1);
        tap(auth, "onAuthenticationNext");
        ActivityPerfect perfect = openNext(auth, ActivityPerfect.class);
        assertEquals("3", perfect.getIntent().getStringExtra("type_id"));
        assertTrue(perfect.findViewById(R.id.merchantIDName).isShown());
        assertFalse(perfect.findViewById(R.id.merchantIDCode).isShown());
        // Only a name is typed for this type, and the server still records the submission with
        // idcode_valid 1.
        photographBothSides(perfect);
        click(perfect, R.id.merchantNext);
        waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null);
        assertEquals(ActivitySuccess.class.getName(), shadowOf(perfect).getNextStartedActivity().getComponent().getClassName());
        JSONObject info = info();
        assertEquals("Tom Lee", info.getString("name"));
        assertEquals(1, info.getInt("idcode_valid"));
    }

    @Test
    public void photosGoneBeforeTheUploadAreReportedAsFailure() throws Exception {
        // Opened without a login; deleting the temporary directory after both photos leaves
        // nothing for Next to send, and the latest dialog carries the upload failure text.
        ActivityPerfect perfect = open(ActivityPerfect.class, new Intent().putExtra("type_id", "3"));
        photographBothSides(perfect);
        FileUtils.deleteDir(); // the temporary photos are gone, as when a photo screen closes
        click(perfect, R.id.merchantNext);
        Dialog warning = ShadowDialog.getLatestDialog(); // in place of the upload's loading
        // texts gathers the strings of the dialog's whole view tree, so the message is found
        // whatever view holds it.
        assertTrue(texts(warning.getWindow().getDecorView()).contains(perfect.getString(R.string.userface_upload_failure)));
    }

    /** Photographs the card's front, names its holder, then photographs the back. */
    private static void photographBothSides(ActivityPerfect perfect) throws Exception {
        // The provider is registered again on each call, which also resets picked so the gallery
        // has no row.
        mediaScanner();
        click(perfect, R.id.merchantTake);
        photograph(perfect);
        type(perfect, R.id.merchantIDName, "Tom Lee");
        click(perfect, R.id.merchantNext);
        click(perfect, R.id.merchantTake);
        photograph(perfect);
    }

    @Test
    public void centerShowsVerifiedAndRejectedWithReason() throws Exception {
        // The demo account is verified and the rejected account carries a reason; logging in as
        // the second user and reopening ActivityMain shows that account's state.
        logIn("demo", "123456");
        ActivityCenter center = openCenter(open(ActivityMain.class, new Intent()), "demo");
        assertEquals(center.getString(R.string.has_identity), text(center, R.id.centerStatus));
        assertTrue(shows(center, "张三"));
        logIn("rejected", "123456");
        center = openCenter(open(ActivityMain.class, new Intent()), "rejected");
        assertEquals(center.getString(R.string.not_pass), text(center, R.id.centerStatus));
        assertTrue(shows(center, "证件照片模糊"));
    }

    /** MainMore's info loaded for the user, its identity entry clicked. */
    static ActivityCenter openCenter(ActivityMain main, String username) throws Exception {
        // more waits for the user's name in MainMore, so the identity entry is clicked only after
        // the info has loaded.
        more(main, username);
        click(main, R.id.moreIdentity);
        return openNext(main, ActivityCenter.class);
    }

    /** The user switches to MainMore; it has loaded the user's info. */
    static void more(final ActivityMain main, final String username) throws Exception {
        // tap calls the activity's onMore handler; the wait compares moreName with the username,
        // so the username passed must be what MainMore displays.
        tap(main, "onMore");
        waitFor(() -> text(main, R.id.moreName).equals(username));
    }

    /** The system's media store: Android (the app's targetSdk below 30) has it scan the camera's output file; the gallery's pick. */
    static void mediaScanner() {
        // picked is static and shared by every provider instance, so clearing it here keeps a
        // gallery pick from an earlier test out of this one.
        MediaScanner.picked = null;
        // Robolectric registers the built provider under MediaStore.AUTHORITY, so calls and
        // queries to the media store reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    public static class MediaScanner extends ContentProvider {
        static String picked; // the gallery's picture (none: the store has no row for it)

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // call answers any method by putting a file Uri for the given path under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns the DATA and ORIENTATION columns; with picked set the cursor
            // holds one row at orientation 0, otherwise it is empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION});
            if (picked != null) cursor.addRow(new Object[]{picked, "0"});
            return cursor;
        }

        /**
         * getType, insert, delete and update do nothing and report null or zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static void photograph(Activity screen) throws Exception {
        photograph(screen, null);
    }

    /** The camera the screen started writes a picture (of the card, if any) into the file it names; the picture is kept in the preview. */
    static void photograph(Activity screen, String card) throws Exception {
        // The camera was started for a result; its request intent is kept so the photo's result
        // can be delivered against it.
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The next plain started activity is discarded here, so openNext in keep reads the preview
        // that follows.
        shadowOf(screen).getNextStartedActivity();
        // The picture is written to the path of the EXTRA_OUTPUT Uri the screen put into the
        // camera intent, as a real camera would.
        picture(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), card);
        // RESULT_OK comes with no data, so the screen must find the photo through the file it
        // named.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        keep(screen);
    }

    static void picture(String path) throws Exception {
        picture(path, null);
    }

    /** A blank picture, or a card: a QR code holding its key=value lines, as the OCR stand-in reads it. */
    static void picture(String path, String card) throws Exception {
        // A 360×360 ARGB canvas; with no card it stays as created.
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        if (card != null) {
            // Encoded at the bitmap's own size so each matrix cell maps to one pixel; the UTF-8
            // hint keeps non-ASCII text in the lines intact.
            BitMatrix code = new QRCodeWriter().encode(card, BarcodeFormat.QR_CODE, 360, 360,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 360; x++)
                for (int y = 0; y < 360; y++) bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        FileOutputStream out = new FileOutputStream(path);
        // JPEG at quality 90, written to the path the app reads back after the camera result.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Opens the ActivityPreview the screen started, saves the picture there and hands its result back. */
    static void keep(Activity screen) throws Exception {
        final ActivityPreview preview = openNext(screen, ActivityPreview.class);
        // The preview was started for a result; its request intent is kept so the preview's result
        // can be delivered against it.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        // Save is clicked only once previewImg holds the loaded picture.
        waitFor(() -> ((ImageView) preview.findViewById(R.id.previewImg)).getDrawable() != null);
        click(preview, R.id.previewSave);
        waitFor(preview::isFinishing);
        shadowOf(screen).receiveResult(asked.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Idling lets the screen handle the delivered result before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the services the app started, as the system would. */
    @SuppressWarnings("unchecked")
    static void runServices() throws Exception {
        Intent next;
        // Drains the started-service queue: each service is built as an IntentService from its
        // class name and run once through startCommand, which handles its intent; services started
        // meanwhile are picked up by the same loop.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(next.getComponent().getClassName());
            Robolectric.buildIntentService(service, next).create().startCommand(0, 1);
        }
    }
}
