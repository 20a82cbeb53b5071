/*
 * Covers ActivitySetting. Choosing a language stores it, finishes both the main and setting
 * screens, relaunches through Activitylauncher, and changes the language of later responses.
 * Checking for updates first reports that the app is current; with versionName lowered, it offers
 * a new version, starts UpdateService, saves the APK and starts its install. About shows the app
 * name with its version.
 */
package com.drarafen.app.drarafen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.beans.NoticeBean;
import com.drarafen.app.drarafen.party.ActivityQuestion;
import com.drarafen.app.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings — language, update check and download, about. */
public class SettingTest extends AppTestBase {

    @Test
    public void switchesLanguageAndRestarts() throws Exception {
        logIn("demo", "123456");
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.moreText));
        click(main, R.id.moreSetting);
        ActivitySetting setting = openNext(main, ActivitySetting.class);
        tap(setting, "Language");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.Simplified));
        // Choosing Simplified stores 1 under "language" in the Language preferences.
        assertEquals(1, setting.getSharedPreferences("Language", Context.MODE_PRIVATE).getInt("language", 0));
        assertTrue(main.isFinishing() && setting.isFinishing());
        // openNext confirms that the restart goes through Activitylauncher.
        openNext(setting, Activitylauncher.class);
        // the next request asks in simplified Chinese
        final ListView faq = (ListView) open(ActivityQuestion.class, new Intent()).findViewById(R.id.questionList);
        waitFor(() -> faq.getAdapter().getCount() > 0);
        // The FAQ screen's first title comes back in Chinese, which shows that the next request
        // used the newly chosen language.
        assertEquals("如何注册账户？", ((NoticeBean) faq.getAdapter().getItem(0)).getNoticeName());
    }

    @Test
    public void checksForUpdateAndDownloads() throws Exception {
        final ActivitySetting setting = open(ActivitySetting.class, new Intent());
        tap(setting, "Check for updates");
        // While the installed version is current, the check only shows the new_version_already
        // toast.
        waitFor(() -> setting.getString(R.string.new_version_already).equals(ShadowToast.getTextOfLatestToast()));
        // an older build installed: the stand-in's version is newer
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionName = "0.9";
        tap(setting, "Check for updates");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.versionYes) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.versionYes));
        Intent download = shadowOf(setting).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/upload/app-release.apk"));
        // handleIntent runs the download on the test thread, so the file is complete before it is
        // read below.
        UpdateService service = Robolectric.buildIntentService(UpdateService.class, download).create().handleIntent().get();
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "drarafen.apk");
        // The test fetches the same URL itself; the "\A" delimiter makes Scanner return the whole
        // body as one token to compare with the saved file.
        String served = new Scanner(new URL(download.getStringExtra("downloadUrl")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertEquals(served, new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The install intent is started by the service and points at the saved file with the APK
        // MIME type.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void showsAbout() {
        ActivitySetting setting = open(ActivitySetting.class, new Intent());
        tap(setting, "About");
        assertTrue(shows(openNext(setting, ActivityAbout.class), setting.getString(R.string.app_name) + " v 1.0"));
    }
}
