/*
 * Covers launch and the main screen. A first run shows four welcome pages before ActivityMain,
 * while later runs go straight to ActivityMain, or to ActivityGesture when logged in with a
 * gesture set. The main tabs swap fragments, Finance asks for a login, and pressing back twice
 * exits. The update check made at start stays silent when the installed build is current. The
 * static app and shown helpers are also used by other tests, and SignUpTest imports app.
 */
package com.drarafen.app.drarafen;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.drarafen.app.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsWelcomePagesThenMain() {
        Activitylauncher launcher = open(Activitylauncher.class, new Intent());
        // idleFor moves the main looper clock on by five seconds, so the launcher's delayed step
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, launcher.Introduction.getAdapter().getCount());
        assertEquals(View.VISIBLE, launcher.indicator.getVisibility());
        assertTrue(shows(launcher, "Welcome to Drarafen"));
        assertEquals(View.VISIBLE, launcher.launcherPass.getVisibility());
        launcher.Introduction.setCurrentItem(3);
        // Moving to page 3, the last of four, hides launcherPass; launcherEX then opens
        // ActivityMain and finishes the launcher.
        assertEquals(View.GONE, launcher.launcherPass.getVisibility());
        click(launcher, R.id.launcherEX);
        openNext(launcher, ActivityMain.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void laterRunsGoToGestureOnlyWithTokenAndGesture() throws Exception {
        // Setting FirstLaunch to false skips the welcome pages; commit writes the value before the
        // launcher reads it.
        app().getSharedPreferences("userAction", Context.MODE_PRIVATE).edit().putBoolean("FirstLaunch", false).commit();
        Activitylauncher launcher = open(Activitylauncher.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(launcher.Introduction.getVisibility() == View.VISIBLE);
        openNext(launcher, ActivityMain.class);

        logIn("demo", "123456");
        // A stored GesturePsw together with the login sends the next launch to ActivityGesture
        // instead of ActivityMain.
        userInfo().edit().putString("GesturePsw", "0125").commit();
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
        assertFalse(shown(main, MainHome.class));
        tap(main, "More");
        assertTrue(shown(main, MainMore.class));
        tap(main, "Finance");
        // Finance without a login opens ActivityLogin with login "2", and the More tab stays
        // shown.
        assertEquals("2", openNext(main, ActivityLogin.class).getIntent().getStringExtra("login"));
        assertTrue(shown(main, MainMore.class));
        tap(main, "Home");
        assertTrue(shown(main, MainHome.class));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back press only shows press_again_to_exit; the second one finishes the
        // activity.
        assertTrue(shows(main, main.getString(R.string.press_again_to_exit)));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startChecksForUpdateSilently() throws Exception {
        open(ActivityMain.class, new Intent()); // the installed build is the stand-in's latest
        // HTTP_EXECUTOR is private in xUtils' HttpTask, so reflection is used to reach its thread
        // pool.
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor http = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        // When every submitted task has completed, all requests the screen made have returned;
        // idle then delivers their callbacks on the main thread.
        waitFor(() -> http.getCompletedTaskCount() == http.getTaskCount()); // the check (and the screen's other asks) answered
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast()); // neither "already the latest" nor "no network"
        assertNull(ShadowDialog.getLatestDialog()); // neither the check's loading nor a new version
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Whether ActivityMain shows the tab page of that class. */
    static boolean shown(ActivityMain main, Class<? extends Fragment> page) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            // Returns the visibility of the first attached fragment of that class, or false when
            // none is attached.
            if (page.isInstance(f)) return f.isVisible();
        }
        return false;
    }
}
