package com.drarafen.app.drarafen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.service.UpdateService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsWelcomePagesThenMain() {
        Activitylauncher launcher = open(Activitylauncher.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, launcher.Introduction.getAdapter().getCount());
        assertEquals(View.VISIBLE, launcher.indicator.getVisibility());
        assertTrue(shows(launcher, "Welcome to Drarafen"));
        assertEquals(View.VISIBLE, launcher.launcherPass.getVisibility());
        launcher.Introduction.setCurrentItem(3);
        assertEquals(View.GONE, launcher.launcherPass.getVisibility());
        click(launcher, R.id.launcherEX);
        openNext(launcher, ActivityMain.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void laterRunsGoToGestureOnlyWithTokenAndGesture() throws Exception {
        app().getSharedPreferences("userAction", Context.MODE_PRIVATE).edit().putBoolean("FirstLaunch", false).commit();
        Activitylauncher launcher = open(Activitylauncher.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(launcher.Introduction.getVisibility() == View.VISIBLE);
        openNext(launcher, ActivityMain.class);

        logIn("demo", "123456");
        app().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("GesturePsw", "0125").commit();
        launcher = open(Activitylauncher.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        openNext(launcher, ActivityGesture.class);
    }

    @Test
    public void mainTabsShowTheirPagesFinanceAsksForLoginBackTwiceExits() {
        ActivityMain main = open(ActivityMain.class, new Intent());
        assertTrue(shown(main, MainHome.class));
        tap(main, "Products");
        assertTrue(shown(main, MainProduct.class));
        tap(main, "More");
        assertTrue(shown(main, MainMore.class));
        tap(main, "Finance");
        assertEquals("2", openNext(main, ActivityLogin.class).getIntent().getStringExtra("login"));
        assertTrue(shown(main, MainMore.class));
        tap(main, "Home");
        assertTrue(shown(main, MainHome.class));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertTrue(shows(main, main.getString(R.string.press_again_to_exit)));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startChecksForUpdateSilently() throws Exception {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        info.versionName = "0.9";
        ActivityMain main = open(ActivityMain.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.versionYes).performClick();
        Intent download = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/upload/app-release.apk"));
        assertFalse(main.isFinishing());
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clicks the visible view showing the text (or the clickable view around it), as a finger would. */
    static void tap(Activity screen, String text) {
        find(screen.getWindow().getDecorView(), text, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text, View clickable) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.isClickable()) clickable = view;
        if (clickable != null && view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return clickable;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether ActivityMain shows the tab page of that class. */
    static boolean shown(ActivityMain main, Class<? extends Fragment> page) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.isVisible();
        }
        return false;
    }
}
