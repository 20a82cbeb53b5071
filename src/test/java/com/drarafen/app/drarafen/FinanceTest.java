package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.party.ActivityMyCoupon;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.tools.Manipulate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinanceTest extends AppTestBase {

    @Test
    public void wealthTabShowsBalancesRefreshesAndOpensItsEntries() throws Exception {
        logIn("demo", "123456");
        ActivityMain main = wealthTab();
        double before = ask("customer_info").getJSONObject("data").getDouble("balance_available");
        // demo is not a merchant, so the cashier entry stays hidden; figures ties this view to the
        // saler flag.
        assertEquals(View.GONE, main.findViewById(R.id.moreCasher).getVisibility());
        // a withdrawal made elsewhere; pulling the tab down shows the balance the stand-in now holds
        String card = ask("bank_cards").getJSONArray("data").getJSONObject(0).getString("id");
        assertTrue(ask("deposit", "total", "400", "card_id", card, "pay_password", Manipulate.Encrypt("123456")).getBoolean("success"));
        pull(main.findViewById(R.id.financeRefresh));
        JSONObject info = figures(main);
        assertEquals(before - 400, info.getDouble("balance_available"), 0.001);
        assertEquals("9600.00", text(main, R.id.financeAccount)); // demo's 10000.00 less the 400

        click(main, R.id.financeRecord);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityRecord.class.getName(), next.getComponent().getClassName());
        // isInvest defaults to true here, so a missing extra fails. The record screen also gets
        // the available balance, formatted.
        assertFalse(next.getBooleanExtra("isInvest", true));
        assertEquals(Manipulate.onFormatFare(info.getString("balance_available")), next.getStringExtra("recordBalance"));
        click(main, R.id.financeWithdrawR);
        assertEquals(Manipulate.onFormatFare(info.getString("balance")), openNext(main, ActivityWDRecord.class).getIntent().getStringExtra("recordAsset"));
        click(main, R.id.financeCard);
        assertFalse(openNext(main, ActivityCard.class).getIntent().getBooleanExtra("isChoice", true));
        click(main, R.id.financeCoupon);
        openNext(main, ActivityMyCoupon.class);
        click(main, R.id.financeWithdraw);
        // The withdraw dialog offers two choices: withdrawOne opens ActivityWithdraw and
        // withdrawTwo opens ActivityRelease.
        ShadowDialog.getLatestDialog().findViewById(R.id.withdrawOne).performClick();
        openNext(main, ActivityWithdraw.class);
        click(main, R.id.financeWithdraw);
        ShadowDialog.getLatestDialog().findViewById(R.id.withdrawTwo).performClick();
        openNext(main, ActivityRelease.class);
    }

    /* ---------- helpers shared by this package's tests ---------- */

    /** The wealth tab of ActivityMain, as the logged-in user opens it, once its figures have loaded. */
    static ActivityMain wealthTab() throws Exception {
        ActivityMain main = open(ActivityMain.class, new Intent());
        // the user's info that ActivityMain's service stores (pay password set or not, balance)
        Intent service;
        // Robolectric only records started services, so each one is drained here. Any
        // InfoUpdateService intent is handled synchronously, which stores the user info the tab
        // reads.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(InfoUpdateService.class.getName()))
                Robolectric.buildIntentService(InfoUpdateService.class, service).create().handleIntent();
        }
        ((View) main.findViewById(R.id.financeImg).getParent()).performClick();
        figures(main);
        return main;
    }

    /** Waits until the tab shows the stand-in's figures; returns its customer_info. */
    static JSONObject figures(final ActivityMain main) throws Exception {
        // Reads the expected figures first, then waits until the screen agrees on all of them.
        // These are the available balance, the balance, their sum formatted by
        // onFormatFareWithRMB, the loading view hidden, and the cashier entry shown only for
        // merchants.
        final JSONObject info = ask("customer_info").getJSONObject("data");
        final double balance = info.getDouble("balance"), available = info.getDouble("balance_available");
        waitFor(() -> text(main, R.id.financeAccount).equals(Manipulate.onFormatFare(String.valueOf(available)))
                && text(main, R.id.financeAsset).equals(Manipulate.onFormatFare(String.valueOf(balance)))
                && text(main, R.id.financeAll).equals(Manipulate.onFormatFareWithRMB(String.valueOf(balance + available)))
                && main.findViewById(R.id.financeLoad).getVisibility() == View.GONE
                && main.findViewById(R.id.moreCasher).getVisibility() == (info.getBoolean("saler") ? View.VISIBLE : View.GONE));
        return info;
    }

    /** Registers a new user (a merchant or not, no pay password, nothing in the balance) and logs in. */
    static void newUser(boolean saler) throws Exception {
        // The user name carries the flag, usertrue or userfalse, so merchant and non-merchant
        // users get different accounts.
        register("user" + saler, "saler", saler ? "1" : "0");
        logIn("user" + saler, "123456");
    }

    /** The user's pull-down gesture on a refresh view. */
    static void pull(View refresh) {
        // A downward drag at x 100: down at y 100, moves to 200 and 400, and up at 400. Each event
        // comes 50 ms after the last, and all share the first event's down time t.
        long t = SystemClock.uptimeMillis();
        int[] ys = {100, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            refresh.dispatchTouchEvent(e);
            // Each event goes back to MotionEvent's pool once dispatched.
            e.recycle();
        }
    }
}
