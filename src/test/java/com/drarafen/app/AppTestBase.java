package com.drarafen.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarafen.app.tools.Manipulate;
import com.drarafen.backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in on this machine, the app's addresses pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        String host = "http://127.0.0.1:" + backend.port();
        System.setProperty("drarafen.server", host + "/api");
        System.setProperty("drarafen.ocr", host + "/faceid/v1/ocridcard");
        System.setProperty("drarafen.wechat", host);
        // xUtils keeps the first Application it was given: hand it this test's one
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter());
    }

    /** Ends the code screens' 60-second count-down threads, which would go on updating them in later tests. */
    @After
    public void stopBackend() throws Exception {
        backend.stop();
        boolean counting = false;
        for (Activity screen : opened) {
            try {
                Field reducing = screen.getClass().getDeclaredField("isReducing");
                reducing.setAccessible(true);
                counting |= reducing.getBoolean(screen);
                reducing.set(screen, false);
            } catch (NoSuchFieldException e) {
                // no count-down on this screen
            }
        }
        if (counting) {
            Thread.sleep(1100); // their last round
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { opened.add(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /** Logs in at the stand-in and keeps customer_id and the token in userInfo, as ActivityLogin does. */
    public static void logIn(String username, String password) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("action", "login");
        map.put("username", username);
        map.put("password", Manipulate.Encrypt(password));
        JSONObject data = new JSONObject(Manipulate.onNetRequest(map)).getJSONObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("customer_id", data.getString("customer_id"))
                .putString("customer_token", Manipulate.encryptBASE64(data.getString("token"))).commit();
    }

    /** Creates, starts and resumes the screen with the intent its caller sends. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last, checking that it is the expected one. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a visible view of the screen (its prompts included) shows the text. */
    public static boolean shows(Activity screen, CharSequence text) {
        return shows(screen.getWindow().getDecorView(), text.toString());
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
