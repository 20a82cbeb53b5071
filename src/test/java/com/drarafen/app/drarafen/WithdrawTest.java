/*
 * Robolectric tests of the two choices in the wealth tab's withdraw dialog: paying the available
 * balance out to a bank card in ActivityWithdraw, and releasing it in ActivityRelease. Each test
 * logs in or creates a user, opens a screen through the helpers, picks a card through ActivityCard
 * and types on the pay-password keyboard dialog. It then compares the backend's balance_available
 * and deposit_lists with their values before. The refusal tests check that the balance stays where
 * it was.
 */
package com.drarafen.app.drarafen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.drarafen.app.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.drarafen.app.drarafen.FinanceTest.wealthTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WithdrawTest extends AppTestBase {
    /**
     * The array is indexed by digit, so KEYS[c - '0'] presses the key for digit c; InNight is the
     * key at index 9.
     */
    private static final int[] KEYS = {R.id.InZero, R.id.InOne, R.id.InTwo, R.id.InThree, R.id.InFour, R.id.InFive,
            R.id.InSix, R.id.InSeven, R.id.InEight, R.id.InNight};

    @Test
    public void withdrawTheBalanceToACard() throws Exception {
        logIn("demo", "123456");
        final ActivityWithdraw withdraw = withdrawScreen(wealthTab());
        double available = available();
        assertTrue(shows(withdraw, "10000.00元，最低100.00元")); // demo's balance; the stand-in's minimum
        type(withdraw, R.id.withdrawMoney, String.valueOf(available + 1));
        assertEquals("", text(withdraw, R.id.withdrawMoney)); // above the maximum: cleared

        type(withdraw, R.id.withdrawMoney, "500");
        // With no card picked yet, the screen asks for one instead of going on.
        click(withdraw, R.id.WithDraw);
        assertTrue(shows(withdraw, withdraw.getString(R.string.withdraw_selector)));
        JSONObject card = pickCard(withdraw);
        // The picked card shows as its first four digits followed by masked groups.
        assertTrue(shows(withdraw, card.getString("card_no").substring(0, 4) + " **** **** "));

        click(withdraw, R.id.WithDraw);
        // The backend's deposit checks its conditions in order: the amount against the minimum and
        // the balance, then that the card belongs to the user, then the pay password. Only after
        // all of them does it take the amount off and add a processing withdrawal row.
        payPassword("123456");
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        ActivitySuccess success = openNext(withdraw, ActivitySuccess.class);
        assertEquals(10, success.getIntent().getIntExtra("FromWhere", 0));
        // Worked through: a 10000.00 balance ends at 9500.00.
        assertEquals(available - 500, available(), 0.001);
        // deposit_lists puts the newest row first, so index 0 is this withdrawal.
        JSONObject record = ask("deposit_lists").getJSONArray("data").getJSONObject(0);
        assertEquals("500.00", record.getString("total"));
        assertEquals(card.getString("card_no"), record.getString("bank_card"));
        click(success, R.id.successOk);
        // Confirming on the success screen finishes the withdraw screen as well.
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void withdrawalsTheStandInRefuses() throws Exception {
        logIn("demo", "123456");
        final ActivityWithdraw withdraw = withdrawScreen(wealthTab());
        double available = available();
        JSONObject card = pickCard(withdraw);
        type(withdraw, R.id.withdrawMoney, "50");
        click(withdraw, R.id.WithDraw); // below the minimum: refused before the pay password
        assertTrue(shows(withdraw, withdraw.getString(R.string.withdraw_price_error)));
        // Each row is an amount, a pay password, and the id of a card to delete on the server
        // first (or null); prompts[i] is the message expected for row i.
        String[][] cases = {{"500", "111111", null}, {"500", "123456", card.getString("id")}};
        int[] prompts = {R.string.trade_pass_error, R.string.withdraw_card_error};
        for (int i = 0; i < cases.length; i++) {
            // Row 0 keeps the card and fails at the pay password (21). Row 1 deletes the picked
            // card on the server while the screen still holds its id. The backend's card lookup
            // then fails with 16 before the correct password is even checked.
            if (cases[i][2] != null) ask("delete_bank_card", "id", cases[i][2]);
            type(withdraw, R.id.withdrawMoney, cases[i][0]);
            click(withdraw, R.id.WithDraw);
            payPassword(cases[i][1]);
            final String prompt = withdraw.getString(prompts[i]);
            waitFor(() -> shows(withdraw, prompt));
        }
        // Every refusal comes before the backend subtracts anything, so the balance and the
        // withdrawal list are unchanged.
        assertEquals(available, available(), 0.001);
        assertEquals(0, ask("deposit_lists").getJSONArray("data").length());
    }

    @Test
    public void withoutAPayPasswordTheUserIsSentToSetOne() throws Exception {
        FinanceTest.newUser(false);
        // the user's first money: a payment collected at the stand-in; and a card
        String pay = ask("create_payment", "total", "300", "handling_fee", "1.80").getJSONObject("data").getString("pay_id");
        // The payment is credited at its total: 300 reaches the balance. The 1.80 handling fee is
        // stored with the payment but not taken off, which the final assertion relies on.
        assertTrue(ask("scan_alipay_code", "pay_id", pay, "code", "280000000000000001").getBoolean("success"));
        // The 16-digit number falls within the 12 to 19 digits the backend accepts for a known
        // bank id.
        assertTrue(ask("insert_bank_card", "bank_id", "2", "card_no", "6227000011112222").getBoolean("success"));
        final ActivityWithdraw withdraw = withdrawScreen(wealthTab());
        pickCard(withdraw);
        type(withdraw, R.id.withdrawMoney, "200");
        click(withdraw, R.id.WithDraw);
        // Without a pay password the screen shows this toast and opens ActivityTrade instead of
        // the keyboard, and the balance stays at 300.
        assertEquals(withdraw.getString(R.string.has_no_pay_psw), ShadowToast.getTextOfLatestToast());
        openNext(withdraw, ActivityTrade.class);
        assertEquals(300, available(), 0.001);
    }

    @Test
    public void releaseFromTheBalance() throws Exception {
        logIn("demo", "123456");
        final ActivityRelease release = releaseScreen(wealthTab());
        double available = available();
        type(release, R.id.releaseMoney, "1000");
        choose(release.deadLineList, 2); // 30 days, the stand-in's 1.0 % surcharge
        // Worked through: 1000 at the chosen term's 1.0 % gives a fee of 10.00, leaving 990.00 to
        // release.
        assertEquals("10.00", text(release, R.id.releaseFee));
        assertEquals("990.00", text(release, R.id.releaseTotal));
        click(release, R.id.releaseBtn);
        payPassword("123456");
        waitFor(() -> shadowOf(release).peekNextStartedActivity() != null);
        assertEquals(13, openNext(release, ActivitySuccess.class).getIntent().getIntExtra("FromWhere", 0));
        // The balance falls by the 990.00 shown as the total, not by the 1000 typed; the backend's
        // post takes off the total it is sent.
        assertEquals(available - 990, available(), 0.001);
    }

    @Test
    public void releasesRefused() throws Exception {
        logIn("demo", "123456");
        final ActivityRelease release = releaseScreen(wealthTab());
        double available = available();
        type(release, R.id.releaseMoney, "1000");
        click(release, R.id.releaseBtn);
        assertTrue(shows(release, release.getString(R.string.days_select))); // no term chosen
        // Position 1 is the first real term; position 0 is the unchosen entry that releaseScreen
        // counts as the extra one.
        choose(release.deadLineList, 1);
        type(release, R.id.releaseMoney, "."); // a lone point: no amount yet
        // The fee stays empty while the amount is only a point with no digits.
        assertEquals("", text(release, R.id.releaseFee));
        type(release, R.id.releaseMoney, String.valueOf(available * 2));
        assertEquals("", text(release, R.id.releaseMoney)); // more than the balance
        assertTrue(shows(release, release.getString(R.string.release_error)));
        type(release, R.id.releaseMoney, "1000");
        click(release, R.id.releaseBtn);
        payPassword("111111");
        // The backend's post checks the term's fee and then the pay password before it touches the
        // balance, so the wrong password (21) leaves the balance unchanged.
        waitFor(() -> shows(release, release.getString(R.string.trade_pass_error)));
        assertEquals(available, available(), 0.001);
    }

    /* ---------- helpers ---------- */

    /** The wealth tab's withdraw button, first way: the withdraw screen, once home's limits are stored. */
    private static ActivityWithdraw withdrawScreen(ActivityMain main) throws Exception {
        // The withdraw screen is opened only after home's deposit_minimum_limit has reached the
        // userAction preferences, so the minimum the first test reads off the screen is in place.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("userAction", Context.MODE_PRIVATE)
                .getString("deposit_minimum_limit", null) != null);
        click(main, R.id.financeWithdraw);
        // The withdraw button opens a dialog. Here its withdrawOne choice leads to
        // ActivityWithdraw; releaseScreen uses withdrawTwo for ActivityRelease.
        ShadowDialog.getLatestDialog().findViewById(R.id.withdrawOne).performClick();
        return openNext(main, ActivityWithdraw.class);
    }

    private static ActivityRelease releaseScreen(ActivityMain main) throws Exception {
        click(main, R.id.financeWithdraw);
        ShadowDialog.getLatestDialog().findViewById(R.id.withdrawTwo).performClick();
        final ActivityRelease release = openNext(main, ActivityRelease.class);
        final int terms = ask("surcharge").getJSONArray("data").length();
        // The term list holds one entry per surcharge row plus the unchosen one at position 0. For
        // example, three surcharge rows give a count of four. Waiting for that count makes sure
        // the terms have loaded before a test picks one.
        waitFor(() -> release.deadLineList.getCount() == terms + 1);
        return release;
    }

    /** Picks the user's first card on the card screen the withdraw screen opens; returns the stand-in's card. */
    private static JSONObject pickCard(ActivityWithdraw withdraw) throws Exception {
        click(withdraw, R.id.withdrawPick);
        // The pick intent is read before ActivityCard is opened and kept, so it can be handed back
        // with the card's result.
        Intent pick = shadowOf(withdraw).peekNextStartedActivity();
        final ActivityCard cards = openNext(withdraw, ActivityCard.class);
        assertTrue(pick.getBooleanExtra("isChoice", false));
        final JSONArray held = ask("bank_cards").getJSONArray("data");
        // Waits until the list shows as many cards as the backend's bank_cards returns.
        waitFor(() -> cards.cardList.getCount() == held.length());
        cards.cardList.performItemClick(null, 0, 0);
        // Choosing a card ends ActivityCard with result code 99 and the card's id under card_id in
        // the BankCard bundle.
        assertEquals(99, shadowOf(cards).getResultCode());
        Intent result = shadowOf(cards).getResultIntent();
        assertEquals(held.getJSONObject(0).getString("id"), result.getBundleExtra("BankCard").getString("card_id"));
        // receiveResult delivers the card screen's result to the withdraw screen as the answer to
        // the pick intent.
        shadowOf(withdraw).receiveResult(pick, 99, result);
        return held.getJSONObject(0);
    }

    /** Waits for the pay password keyboard the screen shows after its second of loading, and types on it. */
    static void payPassword(String digits) {
        // Running the main looper 1100 ms, just past the one-second delay, lets the keyboard
        // dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog keyboard = ShadowDialog.getLatestDialog();
        assertTrue(keyboard.isShowing());
        // Any non-digit character would index outside KEYS.
        for (char c : digits.toCharArray()) keyboard.findViewById(KEYS[c - '0']).performClick();
        // Idling again runs whatever the key clicks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static double available() throws Exception {
        // The backend sends balance_available as a two-decimal string. getDouble parses it, and
        // the comparisons therefore allow a 0.001 tolerance.
        return ask("customer_info").getJSONObject("data").getDouble("balance_available");
    }

    private static void choose(Spinner spinner, int position) {
        CardTest.choose(spinner, position);
    }
}
