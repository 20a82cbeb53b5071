/*
 * Drives the order screens of the logged-in demo account and checks each outcome in the UI and at
 * the demo server through ask. Tests reach an order through openDetail, which fills the shared
 * list field that row and status then read. The transfer and withdrawal screens can also be opened
 * directly with intent extras. Pay-password steps follow one order: tap the action, advance the
 * main looper a second so the keypad dialog appears, then type digits with keypad. The available
 * balance and the order status are read from the server afterwards to prove whether the action
 * took effect.
 */
package com.drarafen.app.drarafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.party.ActivityAimWithdraw;
import com.drarafen.app.drarafen.party.ActivityCoupon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Transfer/exit an active order, move a matured order to the balance or to a coupon, withdraw it to a card
 * (demo: balance 10000, pay password 123456; list position 0 = active 2000 order, 1 = matured 5000 order, 6.5 % / 30 days).
 */
public class OrderMoveTest extends AppTestBase {
    /**
     * Indexed by digit value, so keypad turns the character '5' into KEYS[5], the five key, and
     * R.id.InNight sits at index 9; a non-digit character would index outside the array.
     */
    private static final int[] KEYS = {R.id.InZero, R.id.InOne, R.id.InTwo, R.id.InThree, R.id.InFour, R.id.InFive,
            R.id.InSix, R.id.InSeven, R.id.InEight, R.id.InNight};
    /**
     * Set by openDetail and read by row and status, so those helpers only work after openDetail
     * has run in the same test.
     */
    private ActivityMyinvest list;

    /** Logs in, opens my investments and taps the order at this position; returns its loaded detail. */
    private ActivityAim openDetail(int position) throws Exception {
        logIn("demo", "123456");
        list = open(ActivityMyinvest.class, new Intent());
        // row adds one to each order position, so a count of three covers the two demo orders plus
        // the list's entry at index 0.
        waitFor(() -> list.myInvestList.getCount() == 3);
        row(position).performClick();
        // openNext takes the activity that the tap started and brings it up, so it must follow the
        // click.
        final ActivityAim aim = openNext(list, ActivityAim.class);
        // The detail fills in asynchronously; a non-empty total is the sign that the order data
        // has arrived.
        waitFor(() -> aim.aimTotal.getText().length() > 0);
        return aim;
    }

    private String status(int position) {
        // Builds a fresh row view from the adapter on each call, so polling this inside waitFor
        // sees the list's data after a refresh.
        return ((TextView) row(position).findViewById(R.id.myInvestPosi)).getText().toString();
    }

    private View row(int position) {
        // position + 1 skips the adapter's entry at index 0, so order position 0 is adapter index
        // 1.
        return list.myInvestList.getAdapter().getView(position + 1, null, list.myInvestList);
    }

    /** Lets the screen's delayed work (layout, the keypad shown after 1 s) run. */
    private static void later(long millis) {
        // Moves the paused main looper's clock forward and runs the tasks whose delay falls inside
        // that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types the digits on the pay-password keypad that is showing. */
    private static void keypad(String digits) {
        Dialog keypad = ShadowDialog.getLatestDialog();
        // Fails early if the tap did not bring up the keypad, rather than clicking the keys of an
        // old dialog.
        assertTrue(keypad.isShowing());
        for (char c : digits.toCharArray()) keypad.findViewById(KEYS[c - '0']).performClick();
        // Runs what the key taps posted to the main thread before the caller checks results.
        shadowOf(getMainLooper()).idle();
    }

    private static String available() throws Exception {
        // Reads the balance from the server, apart from what any screen displays.
        return ask("customer_info").getJSONObject("data").getString("balance_available");
    }

    private static Intent waitForStart(final Activity from) throws Exception {
        // Peeks without consuming, then getNextStartedActivity removes the intent, so a later
        // check sees only newer starts.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    // ---------- transfer / exit ----------

    private ActivityAssign openAssign() throws Exception {
        ActivityAim aim = openDetail(0);
        // Only the active order offers transfer and exit, and position 0 is that order.
        assertEquals(View.VISIBLE, aim.aimAssignExit.getVisibility());
        click(aim, R.id.aimAssignExit);
        // Confirms the dialog that the button raises; without this no ActivityAssign is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.switchYes).performClick();
        final ActivityAssign assign = openNext(aim, ActivityAssign.class);
        waitFor(() -> assign.deadLineList.getCount() == 4); // "choose a term" and the three terms
        later(100);
        return assign;
    }

    @Test
    public void transfersActiveOrderWithPayPassword() throws Exception {
        ActivityAssign assign = openAssign();
        assertEquals("9.00", assign.releaseMoney.getText().toString()); // the income to come: 25 days of 0.36
        assign.deadLineList.setSelection(2);                              // 30 days, 1.0 %
        later(100);
        // 1.0 % of the 9.00 to come is 0.09, and 9.00 - 0.09 leaves the 8.91 total.
        assertEquals("0.09", assign.releaseFee.getText().toString());
        assertEquals("8.91", assign.releaseTotal.getText().toString());
        click(assign, R.id.releaseBtn);
        // The keypad appears only after a one-second delay, so the clock is advanced before
        // typing.
        later(1000);
        keypad("123456");
        Intent success = waitForStart(assign);
        assertEquals(ActivitySuccess.class.getName(), success.getComponent().getClassName());
        // The success screen is told where it came from; the transfer sends 14 and the withdrawal
        // below sends 16.
        assertEquals(14, success.getIntExtra("FromWhere", 0));
        assertTrue(shows(open(ActivitySuccess.class, success), "Transferred and exited successfully"));
        // The net 8.91 lands in the available balance: 10000.00 + 8.91 = 10008.91.
        assertEquals("10008.91", available()); // the 9.00 shown less 1.0 %
        // Asked in English so the status compares against a fixed word.
        assertEquals("Transferred", ask("order_lists", "language", "en").getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void transferNeedsTermAndRightPayPassword() throws Exception {
        ActivityAssign assign = openAssign();
        click(assign, R.id.releaseBtn);
        // With index 0, the prompt entry, still selected, the tap gives this message and no
        // keypad.
        assertTrue(shows(assign, "Please select a term"));
        // Index 1 is the first real term after the prompt entry.
        assign.deadLineList.setSelection(1);
        later(100);
        click(assign, R.id.releaseBtn);
        later(1000);
        // Closing the keypad without digits cancels the transfer with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tradeClose).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Transfer cancelled", ShadowToast.getTextOfLatestToast());
        click(assign, R.id.releaseBtn);
        later(1000);
        keypad("654321");
        waitFor(() -> shows(assign, "Incorrect trade password"));
        // A wrong password starts no screen, leaves the balance at 10000.00 and leaves the order
        // earning.
        assertNull(shadowOf(assign).getNextStartedActivity());
        assertEquals("10000.00", available());
        assertEquals("Earning", ask("order_lists", "language", "en").getJSONArray("data").getJSONObject(0).getString("status"));
    }

    @Test
    public void transferAsksForATermWhenTheTermsDidNotLoad() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the terms request fails and the
        // term list never loads.
        System.setProperty("drarafen.server", "http://127.0.0.1:1/api"); // the network is gone
        // Opened directly with an AimTotal extra, skipping the detail screen, which cannot load
        // without the server.
        ActivityAssign assign = open(ActivityAssign.class, new Intent().putExtra("AimTotal", "9.00"));
        click(assign, R.id.releaseBtn);
        assertTrue(shows(assign, "Please select a term"));
    }

    // ---------- to the balance, to a coupon ----------

    @Test
    public void movesMaturedOrderToBalanceAndRefreshesList() throws Exception {
        // Position 1 is the matured 5000 order.
        final ActivityAim aim = openDetail(1);
        click(aim, R.id.aimToBalance);
        // The toast comes first, and the list row and the detail's own fields update after it, so
        // each is awaited in turn.
        waitFor(() -> "Operation successful".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "Repaid".equals(status(1)));
        // Once the order is repaid, the expiry field is hidden on the detail that is still open.
        waitFor(() -> aim.aimExpire.getVisibility() == View.GONE);
        assertEquals("Repaid", aim.aimStatus.getText().toString());
        assertEquals("15026.70", available()); // 5000 and 30 days of 0.89
    }

    @Test
    public void appliesCouponToMaturedOrderAndRefreshesList() throws Exception {
        ActivityAim aim = openDetail(1);
        click(aim, R.id.aimUseCoupon);
        // The coupon screen shows the matured value: 5000 plus 30 days of 0.89 = 5026.70.
        final ActivityCoupon coupon = openNext(aim, ActivityCoupon.class);
        assertTrue(shows(coupon, "5026.70"));
        // status(1) rebuilds the row on each poll, so this waits for the list behind the detail to
        // reload.
        waitFor(() -> "Exchanged for coupon".equals(status(1)));
        JSONArray coupons = ask("coupon_list").getJSONArray("data");
        // Exactly one coupon exists, worth the order's full value, and the balance stays at
        // 10000.00 because the money went into the coupon.
        assertEquals(1, coupons.length());
        assertEquals("5026.70", coupons.getJSONObject(0).getString("amount"));
        assertEquals("10000.00", available());
    }

    @Test
    public void usedOrderGivesNoSecondCouponAndExpiredLoginGoesToLogin() throws Exception {
        ActivityAim aim = openDetail(1);
        click(aim, R.id.aimUseCoupon);
        click(aim, R.id.aimUseCoupon); // tapped twice before the coupon screen came up
        // Started intents come back oldest first, so this holds the first tap's intent, and the
        // next call opens the second tap's intent.
        Intent second = shadowOf(aim).getNextStartedActivity();
        open(ActivityCoupon.class, shadowOf(aim).getNextStartedActivity());
        waitFor(() -> "Exchanged for coupon".equals(status(1)));
        // The order has already been exchanged, so the held intent meets a used order.
        final ActivityCoupon again = open(ActivityCoupon.class, second);
        waitFor(() -> shows(again, "Failed to use the coupon"));
        assertEquals(1, ask("coupon_list").getJSONArray("data").length());

        // With the login expired, the detail's next server call sends the user to ActivityLogin
        // with the login extra "6".
        expireLogin();
        click(aim, R.id.aimToBalance);
        Intent login = waitForStart(aim);
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("6", login.getStringExtra("login"));
    }

    // ---------- withdraw an order to a bank card ----------

    /** Opens the withdrawal of the matured order as its code expects (order_id), pay password known as MainMore stores it. */
    private static ActivityAimWithdraw openWithdraw(boolean payPasswordSet) throws Exception {
        logIn("demo", "123456");
        // The stored flag is the opposite of payPasswordSet: storing false means a password is
        // set, and true makes the screen ask for one first, as the second withdrawal test shows.
        userInfo().edit().putBoolean("customer_pay_password", !payPasswordSet).commit();
        Intent intent = new Intent();
        // Index 1 of the server's order list is the matured order.
        intent.putExtra("order_id", ask("order_lists").getJSONArray("data").getJSONObject(1).getString("order_id"));
        return open(ActivityAimWithdraw.class, intent);
    }

    /** Picks the demo's one card on the card screen and hands its result back. */
    private static void pickCard(ActivityAimWithdraw withdraw) throws Exception {
        click(withdraw, R.id.aimWithdrawPick);
        // Peeked, not consumed, so that openNext below can still take the same intent.
        Intent choose = shadowOf(withdraw).peekNextStartedActivity();
        assertTrue(choose.getBooleanExtra("isChoice", false));
        final ActivityCard card = openNext(withdraw, ActivityCard.class);
        waitFor(() -> card.cardList.getCount() == 1);
        card.cardList.performItemClick(card.cardList.getAdapter().getView(0, null, card.cardList), 0, 0);
        // Choosing a row finishes the card screen with a result.
        assertTrue(card.isFinishing());
        // Hands the card screen's result intent back to the withdrawal screen, as if the card
        // screen had returned to it.
        shadowOf(withdraw).receiveResult(choose, 99, shadowOf(card).getResultIntent());
    }

    @Test
    public void withdrawsMaturedOrderToChosenCard() throws Exception {
        ActivityAimWithdraw withdraw = openWithdraw(true);
        pickCard(withdraw);
        assertTrue(shows(withdraw, "中国工商银行"));
        // The card number 6222020200112233445 is shown with only its first four and last four
        // digits.
        assertTrue(shows(withdraw, "Bank card: 6222 **** **** 3445"));
        click(withdraw, R.id.aimWithdrawSubmit);
        later(1000);
        keypad("123456");
        Intent success = waitForStart(withdraw);
        assertEquals(ActivitySuccess.class.getName(), success.getComponent().getClassName());
        assertEquals(16, success.getIntExtra("FromWhere", 0));
        // The newest withdrawal record holds the whole matured value, 5026.70, and names the
        // chosen card.
        JSONObject paid = ask("deposit_lists").getJSONArray("data").getJSONObject(0);
        assertEquals("5026.70", paid.getString("total"));
        assertEquals("6222020200112233445", paid.getString("bank_card"));
        assertEquals("Withdrawn", ask("order_lists", "language", "en").getJSONArray("data").getJSONObject(1).getString("status"));
    }

    @Test
    public void withdrawNeedsCardPayPasswordAndMaturedOrder() throws Exception {
        final ActivityAimWithdraw withdraw = openWithdraw(false);
        click(withdraw, R.id.aimWithdrawSubmit);                 // no card chosen: a prompt, no keypad
        later(1000);
        // No dialog has been shown yet in this test, so null proves that the keypad never
        // appeared.
        assertNull(ShadowDialog.getLatestDialog());
        pickCard(withdraw);
        click(withdraw, R.id.aimWithdrawSubmit);                 // no pay password set yet
        assertTrue(shows(withdraw, "Please set a trade password first"));
        // The missing password also starts the screen for setting one.
        assertEquals(ActivityTrade.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());

        // Storing false marks the password as set, so the next tap reaches the keypad.
        userInfo().edit().putBoolean("customer_pay_password", false).commit();
        click(withdraw, R.id.aimWithdrawSubmit);
        later(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tradeClose).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Withdrawal cancelled", ShadowToast.getTextOfLatestToast());
        click(withdraw, R.id.aimWithdrawSubmit);
        later(1000);
        keypad("654321");
        waitFor(() -> shows(withdraw, "Incorrect trade password"));
        // Neither the cancel nor the wrong password created a withdrawal record.
        assertEquals(0, ask("deposit_lists").getJSONArray("data").length());

        Intent intent = new Intent();   // the active order has not matured
        intent.putExtra("order_id", ask("order_lists").getJSONArray("data").getJSONObject(0).getString("order_id"));
        // Order index 0 is the active order; the server refuses its withdrawal even with the right
        // password.
        final ActivityAimWithdraw active = open(ActivityAimWithdraw.class, intent);
        pickCard(active);
        click(active, R.id.aimWithdrawSubmit);
        later(1000);
        keypad("123456");
        waitFor(() -> shows(active, "Withdrawal failed"));
        // A refused withdrawal starts no success screen.
        assertNull(shadowOf(active).getNextStartedActivity());
    }
}
