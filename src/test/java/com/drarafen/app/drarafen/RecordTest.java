/*
 * Checks that the record screens page through server data: capital records, withdrawal records, a
 * product's investment records and the user's coupons. Each test first creates data through ask
 * calls as the demo user. It then compares the list rows with the same pages fetched from the
 * server, scrolling to the last row to load the next page. The capital and withdrawal lists hold
 * one leading entry before the data rows, so their counts and positions shift by one; the
 * investment list has none.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.beans.RecordBean;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.drarafen.party.ActivityMyCoupon;
import com.drarafen.app.tools.Manipulate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends AppTestBase {

    @Test
    public void capitalAndWithdrawalRecordsOfTheRunArePaged() throws Exception {
        logIn("demo", "123456");
        JSONObject card = ask("bank_cards").getJSONArray("data").getJSONObject(0);
        // Eleven deposits of 101 to 111 give more rows than one page of ten.
        for (int i = 101; i <= 111; i++) {
            assertTrue(ask("deposit", "total", String.valueOf(i), "card_id", card.getString("id"), "pay_password", Manipulate.Encrypt("123456")).getBoolean("success"));
        }
        // Opens the main screen on the wealth tab, whose buttons start the record screens.
        ActivityMain main = FinanceTest.wealthTab();

        click(main, R.id.financeRecord);
        final ActivityRecord records = openNext(main, ActivityRecord.class);
        final JSONArray all = page("balance_list", 1), more = page("balance_list", 2);
        // Page 1 is full at ten rows and page 2 is not empty; the two are joined in server order.
        assertTrue(all.length() == 10 && more.length() > 0);
        for (int i = 0; i < more.length(); i++) all.put(more.get(i));
        // One leading entry plus the first ten rows.
        waitFor(() -> records.recordList.getCount() == 1 + 10);
        scrollToEnd(records.recordList);
        waitFor(() -> records.recordList.getCount() == 1 + all.length());
        for (int i = 0; i < all.length(); i++) {
            // i + 1 skips the leading entry.
            RecordBean row = (RecordBean) records.recordList.getItemAtPosition(i + 1);
            assertEquals(all.getJSONObject(i).getString("text"), row.getText());
            assertEquals(Manipulate.onFormatFareWithRMB(all.getJSONObject(i).getString("total")), row.getTotal());
        }
        // Newest first: the 111 deposit, made last, heads the list.
        assertEquals(Manipulate.onFormatFareWithRMB("111"), ((RecordBean) records.recordList.getItemAtPosition(1)).getTotal());

        ask("delete_bank_card", "id", card.getString("id")); // the records keep the removed card
        click(main, R.id.financeWithdrawR);
        final ActivityWDRecord withdrawals = openNext(main, ActivityWDRecord.class);
        final JSONArray wd = page("deposit_lists", 1);
        // Only the first row of page two is needed, because the eleven deposits make eleven
        // withdrawal records.
        wd.put(page("deposit_lists", 2).get(0));
        waitFor(() -> withdrawals.withdrawList.getCount() == 1 + 10);
        scrollToEnd(withdrawals.withdrawList);
        waitFor(() -> withdrawals.withdrawList.getCount() == 1 + 11);
        for (int i = 0; i < wd.length(); i++) {
            View row = withdrawals.withdrawList.getAdapter().getView(i + 1, null, withdrawals.withdrawList);
            assertEquals(Manipulate.onFormatFareWithRMB(wd.getJSONObject(i).getString("total")), ((TextView) row.findViewById(R.id.wdNumber)).getText().toString());
            assertEquals(wd.getJSONObject(i).getString("status"), ((TextView) row.findViewById(R.id.wdStatus)).getText().toString());
            String cardNo = wd.getJSONObject(i).getString("bank_card");
            // Rows mask all but the last four digits, so 6222020200112233445 shows as **** ****
            // **** 3445.
            assertEquals("**** **** **** " + cardNo.substring(cardNo.length() - 4), ((TextView) row.findViewById(R.id.wdbakCode)).getText().toString());
        }
        assertEquals("101.00", wd.getJSONObject(10).getString("total")); // the oldest last
        // The newest withdrawal still names the card that was deleted above.
        assertEquals(card.getString("card_no"), wd.getJSONObject(0).getString("bank_card"));
    }

    @Test
    public void aFailedLoadMoreIsAskedAgain() throws Exception {
        logIn("demo", "123456");
        String card = ask("bank_cards").getJSONArray("data").getJSONObject(0).getString("id");
        for (int i = 0; i < 21; i++) // three pages of capital and of withdrawal records
            ask("deposit", "total", "100", "card_id", card, "pay_password", Manipulate.Encrypt("123456"));
        // Saved so that the login can be restored after expireLogin.
        String token = userInfo().getString("customer_token", "");
        ActivityRecord records = open(ActivityRecord.class, new Intent());
        ActivityWDRecord withdrawals = open(ActivityWDRecord.class, new Intent());
        for (String action : new String[]{"balance_list", "deposit_lists"}) {
            // Both screens are open at once, and each pass runs the same steps on one of them.
            final ActivityBase screen = action.equals("balance_list") ? records : withdrawals;
            final ListView list = action.equals("balance_list") ? records.recordList : withdrawals.withdrawList;
            // Expected final count: the leading entry, two full pages and whatever page three
            // holds.
            final int all = 1 + 20 + page(action, 3).length();
            waitFor(() -> list.getCount() == 1 + 10);
            scrollToEnd(list);
            waitFor(() -> list.getCount() == 1 + 20);
            expireLogin(); // the third page fails
            scrollToEnd(list);
            // The failed third page shows the loading error.
            waitFor(() -> shows(screen, screen.getString(R.string.loading_error)));
            // Restoring the saved token makes the next request succeed.
            userInfo().edit().putString("customer_token", token).commit();
            // Moves away from the end first, so that reaching the end again counts as a new
            // scroll.
            list.setSelection(0);
            scrollToEnd(list); // at the end again: the third page, not a fourth
            waitFor(() -> list.getCount() == all);
        }
    }

    @Test
    public void investmentRecordsOfAProductArePaged() throws Exception {
        logIn("demo", "123456");
        // Nine new subscriptions to product 1 push its records past one page of ten.
        for (int i = 0; i < 9; i++) assertTrue(ask("subscribe", "product_id", "1", "amount", "100").getBoolean("success"));
        JSONArray second = ask("investment_record", "product_id", "1", "page", "2").getJSONArray("data");
        final ActivityRecord records = open(ActivityRecord.class, new Intent().putExtra("isInvest", true).putExtra("productId", "1"));
        // This list has no leading entry, so ten rows means exactly page one.
        waitFor(() -> records.recordList.getCount() == 10);
        scrollToEnd(records.recordList);
        waitFor(() -> records.recordList.getCount() > 10);
        assertEquals(10 + second.length(), records.recordList.getCount()); // the second page, not the first again
        // Position 10 is the first row of page two.
        assertEquals(Manipulate.onFormatFareWithRMB(second.getJSONObject(0).getString("total")),
                ((RecordBean) records.recordList.getItemAtPosition(10)).getTotal());
    }

    @Test
    public void myCouponsListedAndOpenedByATap() throws Exception {
        logIn("demo", "123456");
        // a matured investment exchanged for a coupon
        JSONArray orders = ask("order_lists").getJSONArray("data");
        // Every order is offered for a coupon, and the list is then expected to hold exactly one.
        for (int i = 0; i < orders.length(); i++) ask("coupon", "order_id", orders.getJSONObject(i).getString("order_id"));
        final JSONObject coupon = ask("coupon_list").getJSONArray("data").getJSONObject(0);

        final ActivityMyCoupon coupons = open(ActivityMyCoupon.class, new Intent());
        final ListView list = (ListView) coupons.findViewById(R.id.couponList);
        // Also waits for the row to be laid out as a child view, since getChildAt returns laid-out
        // rows only.
        waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1);
        View item = list.getChildAt(0);
        assertEquals(coupon.getString("name"), ((TextView) item.findViewById(R.id.merchantName)).getText().toString());
        // A coupon's detail part starts hidden, and a tap shows it.
        assertEquals(View.GONE, item.findViewById(R.id.myCouponCan).getVisibility());
        item.performClick();
        frames();
        // Fetched again after the tap because the list may have rebuilt its row views.
        item = list.getChildAt(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.myCouponCan).getVisibility());
        assertEquals(coupon.getString("amount"), ((TextView) item.findViewById(R.id.myCouponPrice)).getText().toString());
        // A second tap hides the detail part again.
        item.performClick();
        frames();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.myCouponCan).getVisibility());
    }

    private static JSONArray page(String action, int page) throws Exception {
        // Fetches one page of any paged action from the server.
        return ask(action, "page", String.valueOf(page)).getJSONArray("data");
    }

    /** The user scrolls the list to its last row. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last index brings the last row into view, and the screens then load their
        // next page.
        list.setSelection(list.getCount() - 1);
        frames();
    }

    private static void frames() {
        // Advances the main looper 100 ms so that layout and posted work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
