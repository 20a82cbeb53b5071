package com.drarafen.app;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.drarafen.app.drarafen.ActivityMain;
import com.drarafen.app.drarafen.Activitylauncher;
import com.drarafen.app.drarafen.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the backend stand-in on this machine, then Robolectric launches the app as a device
 * would — MyApplication, Activitylauncher, the screen it leads to — and says what each screen shows.
 * Run by `mvn -q test-compile exec:exec@start`; not a test of its own (Surefire does not pick it up).
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + System.getProperty("drarafen.server"));
        Activitylauncher launcher = Robolectric.buildActivity(Activitylauncher.class).setup().get();
        // Advances Robolectric's main-looper clock by 3 s so work the launcher posts with a delay
        // runs before the check for the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        show(launcher);
        // Null means the launcher started nothing on its own: it is showing the welcome pages,
        // which only the skip button leaves.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        if (next == null) {
            // first run: the welcome pages; the user skips them
            launcher.findViewById(R.id.launcherPass).performClick();
            next = shadowOf(launcher).getNextStartedActivity();
        }
        final Activity main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        // The home screen counts as loaded once its marquee has at least one child view.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.homeMarquee)).getChildCount() > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(main);
    }

    private static void show(Activity activity) {
        StringBuilder shown = new StringBuilder();
        for (String text : texts(activity.getWindow().getDecorView())) {
            // Views with empty text are left out, so the listing holds only what a user can read.
            if (!text.isEmpty()) shown.append("\n  ").append(text);
        }
        System.out.println("Reached " + activity.getClass().getSimpleName() + ", showing:" + shown);
    }
}
