package com.drarafen.app;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * The start (README): Robolectric launches the app as a device would and says what it reached.
 * Run by `mvn -q test-compile exec:exec@start`; not a test of its own (Surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Started " + app.getClass().getName() + " (xUtils on " + x.app().getPackageName() + ")");
    }
}
