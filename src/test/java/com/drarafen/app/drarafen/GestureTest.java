/*
 * Robolectric tests of the gesture lock: setting a pattern after login on ActivityGesturePsw,
 * unlocking with it on ActivityGesture, and the forgot link that logs the user out. Each test logs
 * in through AppTestBase, then drives the pattern views with touch sequences from draw, which lays
 * a 3×3 grid over a 300-pixel square. The saved pattern is read back from userInfo under
 * GesturePsw as the string of touched cell indices.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.drarafen.app.AppTestBase;

import org.junit.Test;

import static com.drarafen.app.drarafen.StartTest.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GestureTest extends AppTestBase {

    @Test
    public void setAfterLoginNeedsFourPointsTwiceThenUnlocksAtStart() throws Exception {
        logIn("demo", "123456");
        // The Login extra opens the set screen in its after-login mode. A three-cell draw leaves
        // the gesture_prompt hint, a four-cell draw asks for a repeat, and a repeat that differs
        // reports gesture_differ.
        ActivityGesturePsw set = open(ActivityGesturePsw.class, new Intent(app(), ActivityGesturePsw.class).putExtra("Login", true));
        draw(set.gestureView, 0, 1, 2);
        assertEquals(set.getString(R.string.gesture_prompt), set.gestureHint.getText().toString());
        draw(set.gestureView, 0, 1, 2, 5);
        assertEquals(set.getString(R.string.gesture_again), set.gestureHint.getText().toString());
        draw(set.gestureView, 0, 1, 2, 5, 8);
        assertEquals(set.getString(R.string.gesture_differ), set.gestureHint.getText().toString());
        // Two equal draws of cells 0, 4, 8, 7 are stored as the digits in drawing order, "0487",
        // and the set screen finishes.
        draw(set.gestureView, 0, 4, 8, 7);
        draw(set.gestureView, 0, 4, 8, 7);
        assertEquals("0487", userInfo().getString("GesturePsw", null));
        assertTrue(set.isFinishing());

        ActivityGesture unlock = open(ActivityGesture.class, new Intent());
        // A wrong pattern keeps the unlock screen open with the error shown; the stored one starts
        // ActivityMain and finishes the screen.
        draw(unlock.myGestureView, 0, 1, 2, 5);
        assertTrue(shows(unlock, unlock.getString(R.string.gesture_error)));
        assertFalse(unlock.isFinishing());
        draw(unlock.myGestureView, 0, 4, 8, 7);
        openNext(unlock, ActivityMain.class);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void forgotClearsLoginAndOpensLogin() throws Exception {
        logIn("demo", "123456");
        userInfo().edit().putString("GesturePsw", "0487").commit();
        ActivityGesture unlock = open(ActivityGesture.class, new Intent());
        // tap finds the clickable by its text. Forgetting clears both the token and the stored
        // pattern, then starts ActivityLogin with login extra "0" first and ActivityMain after it.
        tap(unlock, "Forgot gesture?");
        assertNull(userInfo().getString("customer_token", null));
        assertNull(userInfo().getString("GesturePsw", null));
        assertEquals("0", openNext(unlock, ActivityLogin.class).getIntent().getStringExtra("login"));
        openNext(unlock, ActivityMain.class);
    }

    /** Draws the pattern through the cells as a finger would. */
    private static void draw(View view, int... cells) {
        // A view that was never laid out has width 0, which would put every touch at the origin;
        // forcing a 300×300 layout gives the cells a real size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        float w = view.getWidth(), h = view.getHeight();
        for (int i = 0; i < cells.length; i++) {
            // Cell n sits at column n % 3 and row n / 3 and is touched at its centre: in a
            // 300-pixel view cell 5 is column 2, row 1, so x = 2.5 × 100 = 250 and y = 1.5 × 100 =
            // 150.
            float x = (cells[i] % 3 + 0.5f) * w / 3, y = (cells[i] / 3 + 0.5f) * h / 3;
            // The first cell starts the stroke with DOWN and the rest extend it with MOVE; a final
            // UP at the last cell's point ends it.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Idling the main looper runs what the view posted when the stroke ended, so hints and
        // finishing are visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
