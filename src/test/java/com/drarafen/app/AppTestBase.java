package com.drarafen.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh backend stand-in on this machine, the app's addresses pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new server for every test, so no data carries over between tests.
     */
    protected Backend backend;
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        backend = Backend.start(0);
        String host = "http://127.0.0.1:" + backend.port();
        // Manipulate reads these properties on every call, so they must be set before any screen
        // sends a request.
        System.setProperty("drarafen.server", host + "/api");
        System.setProperty("drarafen.ocr", host + "/faceid/v1/ocridcard");
        System.setProperty("drarafen.wechat", host);
        // xUtils keeps the first Application it was given: hand it this test's one
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        // The field is static, hence the null target.
        app.set(null, RuntimeEnvironment.getApplication());
        // Records every activity created in this test, so that stopBackend can reach the
        // count-down screens.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter());
    }

    /** Checks that the screens' worker threads have ended; ends the code screens' 60-second count-down threads, which would go on updating them in later tests. */
    @After
    public void stopBackend() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // Idles the main looper meanwhile, so results posted by the workers can be delivered and
        // the workers can leave their loops.
        while (workerLooping() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse("a worker thread stays in its message loop", workerLooping());
        // Stopped only after the workers have ended, so none of them sees a closed server.
        backend.stop();
        boolean counting = false;
        for (Activity screen : opened) {
            try {
                Field reducing = screen.getClass().getDeclaredField("isReducing");
                reducing.setAccessible(true);
                counting |= reducing.getBoolean(screen);
                // Clearing the flag tells that screen's count-down thread to stop.
                reducing.set(screen, false);
            } catch (NoSuchFieldException e) {
                // no count-down on this screen
            }
        }
        if (counting) {
            // Gives each count-down thread time to see the cleared flag and stop. Idling then
            // delivers its final update now instead of during a later test.
            Thread.sleep(1100); // their last round
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether a thread started by the app is still in a message loop of its own. */
    private static boolean workerLooping() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            boolean loop = false, app = false;
            for (StackTraceElement frame : stack) {
                // A thread counts only if its stack holds both a Looper loop frame and a frame
                // from this app's package.
                loop |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().contains("loop");
                app |= frame.getClassName().startsWith("com.drarafen.app.");
            }
            if (loop && app) return true;
        }
        return false;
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
        // The password is sent as its MD5 and the token is stored in Base64, the same forms the
        // app uses.
        JSONObject data = request("action", "login", "username", username, "password", Manipulate.Encrypt(password)).getJSONObject("data");
        userInfo().edit().putString("customer_id", data.getString("customer_id"))
                .putString("customer_token", Manipulate.encryptBASE64(data.getString("token"))).commit();
    }

    /** The prefs where the app keeps the login and the user's info. */
    public static SharedPreferences userInfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** The stored login runs out: the stand-in no longer knows its token. */
    public static void expireLogin() {
        // The Base64 of a token the server never issued.
        userInfo().edit().putString("customer_token", Manipulate.encryptBASE64("expired")).commit();
    }

    /** Registers a user at the stand-in (password "123456", the other keys and values given); its customer_id and token. */
    public static JSONObject register(String username, String... keyValues) throws Exception {
        // The extra key-value pairs come last, so they can override username or password.
        JSONObject answer = request(Stream.concat(Stream.of("action", "register", "username", username,
                "password", Manipulate.Encrypt("123456")), Stream.of(keyValues)).toArray(String[]::new));
        assertTrue(answer.toString(), answer.getBoolean("success"));
        return answer.getJSONObject("data");
    }

    /** The stand-in's answer to the action, asked as the app asks it with the stored login and language. */
    public static JSONObject ask(String action, String... keyValues) throws Exception {
        String language = RuntimeEnvironment.getApplication().getSharedPreferences("Language", Context.MODE_PRIVATE)
                .getString("req_language", "zh_cn");
        return request(Stream.concat(Stream.of("action", action, "customer_id", userInfo().getString("customer_id", ""),
                "token", Manipulate.decryptBASE64(userInfo().getString("customer_token", "")), "language", language),
                Stream.of(keyValues)).toArray(String[]::new));
    }

    /** customer_info of the stored login, as the stand-in now holds it. */
    public static JSONObject info() throws Exception {
        return ask("customer_info").getJSONObject("data");
    }

    /** Sends the keys and values (the later ones over the earlier) to the stand-in as the app does. */
    private static JSONObject request(String... keyValues) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Expects key-value pairs; an odd count throws. A repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        // A failed request gives null, and the test then fails with an exception here.
        return new JSONObject(Manipulate.onNetRequest(map));
    }

    /** The last code the stand-in sent to the phone / e-mail address ("pay" + customer_id: to the user's phone for the pay password). */
    @SuppressWarnings("unchecked")
    public String sentCode(String to) throws Exception {
        Field codes = Backend.class.getDeclaredField("codes");
        codes.setAccessible(true);
        String code;
        // Read under the backend's monitor.
        synchronized (backend) {
            code = ((Map<String, String>) codes.get(backend)).get(to);
        }
        assertNotNull(to, code);
        return code;
    }

    /** Creates, starts and resumes the screen with the intent its caller sends. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and makes the screen visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that the given one started last, checking that it is the expected one. */
    public static <T extends Activity> T openNext(Activity from, Class<T> screen) {
        // Consumes the recorded start; the test fails here with an exception if none was made.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Runs the work the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the visible view showing exactly this text, or the one whose android:onClick names this method. */
    public static void tap(Activity screen, String label) {
        View view = find(screen.getWindow().getDecorView(), label, null);
        assertNotNull(label, view);
        tap(view);
    }

    /** Taps the view: clicks it or the nearest view around it that takes the click, as a finger would. */
    public static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // Runs the work the click posted to the main thread.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, in child order; hidden subtrees are skipped. Returns the nearest clickable view
     * at or above the match, and the first match wins.
     */
    private static View find(View view, String label, View clickable) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.isClickable()) clickable = view;
        // A label counts only under a clickable view, since nothing else would take the tap.
        if (clickable != null && (view instanceof TextView && ((TextView) view).getText().toString().equals(label)
                || label.equals(onClick(view)))) return clickable;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label, clickable);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The method the view's android:onClick names, if any. */
    private static Object onClick(View view) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        // DeclaredOnClickListener is the platform class behind android:onClick; its method name is
        // read by reflection.
        if (listener == null || !listener.getClass().getSimpleName().equals("DeclaredOnClickListener")) return null;
        try {
            Field name = listener.getClass().getDeclaredField("mMethodName");
            name.setAccessible(true);
            return name.get(listener);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a visible view of the screen (its prompts included) shows the text. */
    public static boolean shows(Activity screen, CharSequence text) {
        for (String shown : texts(screen.getWindow().getDecorView())) {
            // Matches any part of a shown text, not only the whole text.
            if (shown.contains(text)) return true;
        }
        return false;
    }

    /** The texts of the visible TextViews in the view and under it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Lets the main looper and the app's worker threads run until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Reached only after 10 s without the condition holding.
        fail("timed out");
    }
}
