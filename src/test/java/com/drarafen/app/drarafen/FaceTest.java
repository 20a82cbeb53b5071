/*
 * Drives avatar changes through ActivityFace. One test photographs a face with IdentityTest's
 * helpers and saves it. It then downloads the stored file from the URL the user info now gives,
 * compares it byte for byte with the local picture, and checks that MainMore shows that URL. The
 * other test picks from the gallery, first an item the media store lacks, which must end on the
 * preview's failure picture, then a real file, which must be uploaded.
 */
package com.drarafen.app.drarafen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.tools.FileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.drarafen.app.drarafen.IdentityTest.photograph;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the avatar in ActivityFace. */
public class FaceTest extends AppTestBase {

    @Test
    public void photographedFaceIsUploadedAndShown() throws Exception {
        logIn("demo", "123456");
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        final ActivityMain main = controller.get();
        IdentityTest.more(main, "demo");
        click(main, R.id.moreFace);
        final ActivityFace face = openNext(main, ActivityFace.class);
        // Saving before any picture is chosen only prompts the user to choose one.
        tap(face, "onFaceAlter");
        assertTrue(shows(face, face.getString(R.string.userface_select)));
        IdentityTest.mediaScanner();
        tap(face, "onFaceCamera");
        photograph(face);
        // The face view's tag holds the path of the picture just taken, which is compared with the
        // upload below.
        String picture = (String) face.findViewById(R.id.faceIcon).getTag();
        tap(face, "onFaceAlter");
        waitFor(() -> shows(face, face.getString(R.string.userface_save_success)));
        String userface = info().getString("userface");
        InputStream in = new URL(userface).openStream();
        // The buffer is one byte larger than the local file, so a longer download fills it and
        // fails the comparison instead of being cut to length. For example, a 1000-byte picture
        // gets a 1001-byte buffer.
        byte[] stored = new byte[(int) Files.size(Paths.get(picture)) + 1];
        int n = 0;
        // read may return fewer bytes than asked, so this loops until it returns -1, or 0 once the
        // buffer is full.
        for (int r; (r = in.read(stored, n, stored.length - n)) > 0; ) n += r;
        in.close();
        assertArrayEquals(Files.readAllBytes(Paths.get(picture)), Arrays.copyOf(stored, n));
        controller.pause().resume(); // back on MainMore
        // MainMore keeps the URL of the face it shows as the view's tag.
        waitFor(() -> userface.equals(main.findViewById(R.id.moreFace).getTag())); // the face MainMore shows
    }

    @Test
    public void faceFromTheGalleryIsUploaded() throws Exception {
        logIn("demo", "123456");
        final ActivityFace face = open(ActivityFace.class, new Intent().putExtra("photoUrl", ""));
        IdentityTest.mediaScanner();
        pick(face); // a picture the media store no longer has: its query answers no row
        shadowOf(face).getNextStartedActivityForResult();
        final ActivityPreview gone = openNext(face, ActivityPreview.class);
        waitFor(() -> ((ImageView) gone.findViewById(R.id.previewImg)).getDrawable() != null); // the failure picture, no endless loading
        // The second pick is given a real picture under FileUtils.TEMPORARY, and its directory is
        // made before the file is written.
        IdentityTest.MediaScanner.picked = new File(FileUtils.TEMPORARY, "gallery.png").getPath();
        new File(FileUtils.TEMPORARY).mkdirs();
        IdentityTest.picture(IdentityTest.MediaScanner.picked);
        pick(face);
        IdentityTest.keep(face);
        tap(face, "onFaceAlter");
        waitFor(() -> shows(face, face.getString(R.string.userface_save_success)));
        assertTrue(info().getString("userface").contains("/upload/"));
    }

    /** The user picks picture 7 in the gallery the screen opened. */
    private static void pick(ActivityFace face) {
        tap(face, "onFaceLoacl");
        // The first started intent is dropped. The pick request is the one started for a result,
        // answered with media item 7.
        shadowOf(face).getNextStartedActivity();
        IntentForResult pick = shadowOf(face).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(face).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }
}
