/*
 * Robolectric tests of buying a product through the detail page, the risk disclosure in
 * ActivityItem and amount entry and payment on ActivityInvest. signIn logs in and runs
 * InfoUpdateService at once so customer info is stored; detail waits for the title and lets the
 * rate animation run; invest walks the screens in order; buy types an amount and confirms on both
 * the screen and its dialog. Server state is checked through ask, counting investment records and
 * reading the newest order. PayTask's result status is static and set per test, so @After puts it
 * back.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.novel.ActivityCenter;
import com.drarafen.app.drarafen.party.ActivityItem;
import com.drarafen.app.drarafen.party.ActivityProduct;
import com.drarafen.app.service.InfoUpdateService;
import com.drarafen.app.tools.Manipulate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvestTest extends AppTestBase {

    @After
    public void unpaid() {
        // The status is shared across tests; restoring "6001", the value the first purchase below
        // runs under, keeps a paid status from leaking into the next test.
        PayTask.setResultStatus("6001");
    }

    /** Logs in and lets InfoUpdateService fetch the customer's info, as ActivityMain does after a login. */
    private static void signIn(String user) throws Exception {
        logIn(user, "123456");
        // Runs the service's handler on this thread at once instead of waiting for ActivityMain to
        // start it.
        Robolectric.buildIntentService(InfoUpdateService.class).create().handleIntent();
    }

    private static ActivityProduct detail(String productId) throws Exception {
        // The wait ends once produceTitle has text, after the detail for product_id has loaded.
        final ActivityProduct detail = open(ActivityProduct.class, new Intent().putExtra("productName", "")
                .putExtra("product_id", productId).putExtra("showRate", true));
        waitFor(() -> ((TextView) detail.findViewById(R.id.produceTitle)).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the rate rolls up
        return detail;
    }

    /** Product detail → buy → risk disclosure accepted → the invest screen. */
    private static ActivityInvest invest(String productId) throws Exception {
        ActivityProduct detail = detail(productId);
        click(detail, R.id.produceBtn);
        ActivityItem item = openNext(detail, ActivityItem.class);
        click(item, R.id.itemAccept);
        // Accepting the disclosure finishes ActivityItem and starts ActivityInvest.
        assertTrue(item.isFinishing());
        return openNext(item, ActivityInvest.class);
    }

    private static void buy(ActivityInvest invest, String amount) {
        type(invest, R.id.investMany, amount);
        click(invest, R.id.investConfirm);
        // Confirming opens a dialog whose investyConfirm button sends the order; only the latest
        // dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.investyConfirm).performClick();
    }

    /** How many investments in the product the stand-in holds. */
    private static int records(String productId) throws Exception {
        // Counts rows of the data array, so an order the server refused leaves the count
        // unchanged.
        return ask("investment_record", "product_id", productId).getJSONArray("data").length();
    }

    @Test
    public void buyingNeedsALoginAndAVerifiedIdentity() throws Exception {
        ActivityProduct detail = detail("1");
        click(detail, R.id.produceBtn);
        // Without a login, buying asks in a dialog; its yes button starts ActivityLogin with login
        // extra "6".
        ShadowDialog.getLatestDialog().findViewById(R.id.switchYes).performClick();
        assertEquals("6", openNext(detail, ActivityLogin.class).getIntent().getStringExtra("login"));

        // A signed-in user with no verified identity is sent to ActivityCenter with the
        // invest_identity toast instead of the disclosure.
        register("fresh");
        signIn("fresh");
        click(detail, R.id.produceBtn);
        openNext(detail, ActivityCenter.class);
        assertEquals(detail.getString(R.string.invest_identity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyWithAlipayUnpaidThenPaidAndWithFeiMa() throws Exception {
        signIn("demo");
        final ActivityInvest invest = invest("1");
        // The screen shows the product name, the remaining amount formatted by Manipulate, and the
        // rate.
        assertTrue(shows(invest, "稳盈宝30天") && shows(invest, Manipulate.onFormatFareWithRMB("750000.00"))
                && shows(invest, "6.50%"));
        int before = records("1");
        // the agreement
        ViewGroup terms = (ViewGroup) invest.findViewById(R.id.investCheck).getParent();
        terms.getChildAt(2).performClick();
        assertEquals(2, openNext(invest, ActivityWeb.class).getIntent().getIntExtra("showWhat", 0));
        // The terms box is checked once here and stays checked for the three purchases below.
        click(invest, R.id.investCheck);

        // Alipay answers unpaid: the order is made, the payment is cancelled
        buy(invest, "1000");
        waitFor(() -> shows(invest, invest.getString(R.string.pay_cancel)));
        // The order counts as an investment record although payment was cancelled, and the newest
        // order totals 1000.00.
        assertEquals(before + 1, records("1"));
        assertEquals("1000.00", ask("order_lists").getJSONArray("data").getJSONObject(0).getString("total"));

        // With status "9000" the screen starts ActivitySuccess with FromWhere 8, and a second
        // record exists.
        PayTask.setResultStatus("9000");
        buy(invest, "2000");
        waitFor(() -> shadowOf(invest).peekNextStartedActivity() != null);
        ActivitySuccess success = openNext(invest, ActivitySuccess.class);
        assertEquals(8, success.getIntent().getIntExtra("FromWhere", 0));
        assertEquals(before + 2, records("1"));

        // FeiMa: its pay page for the new order
        ListView ways = (ListView) invest.findViewById(R.id.investPayWay);
        // Picking the second pay way replaces PayTask with a started intent carrying showWhat 5
        // and an intoUrl ending in the pay path, the new order's id and the total 500.00.
        ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
        buy(invest, "500");
        waitFor(() -> shadowOf(invest).peekNextStartedActivity() != null);
        Intent pay = shadowOf(invest).getNextStartedActivity();
        JSONObject order = ask("order_lists").getJSONArray("data").getJSONObject(0);
        assertEquals("500.00", order.getString("total"));
        assertEquals(5, pay.getIntExtra("showWhat", 0));
        assertTrue(pay.getStringExtra("intoUrl").endsWith("/feima/pay?order_id=" + order.getString("order_id") + "&total=500.00"));
    }

    @Test
    public void amountIsCheckedAgainstTheLimits() throws Exception {
        signIn("demo");
        final ActivityInvest invest = invest("11");  // 30000 remaining
        int before = records("11");
        type(invest, R.id.investMany, "1000");
        // The terms box is still unchecked, so confirm stops at invest_read_check; once it is
        // ticked, 50 is refused with invest_enter_hint_less.
        click(invest, R.id.investConfirm);
        assertTrue(shows(invest, invest.getString(R.string.invest_read_check)));
        click(invest, R.id.investCheck);
        type(invest, R.id.investMany, "50");
        click(invest, R.id.investConfirm);
        assertTrue(shows(invest, invest.getString(R.string.invest_enter_hint_less)));
        // above what remains: the screen clears the amount and warns
        type(invest, R.id.investMany, "40000");
        assertEquals("", text(invest, R.id.investMany));
        assertEquals(ContextCompat.getColor(invest, R.color.colorWarming),
                ((TextView) invest.findViewById(R.id.investWarm)).getCurrentTextColor());

        // someone else bought meanwhile: subscribe refuses what no longer remains
        JSONObject other = register("other");
        // A second account buys 25000 of the 30000 through the server's subscribe call, leaving
        // 5000 while the screen still shows the older figure.
        assertTrue(ask("subscribe", "customer_id", other.getString("customer_id"), "token", other.getString("token"),
                "product_id", "11", "amount", "25000", "payment", "5").getBoolean("success"));
        // The other account's purchase adds one record to the count.
        before++;
        // 10000 now exceeds the 5000 left, so load_greater is shown and no record is added.
        buy(invest, "10000");
        waitFor(() -> shows(invest, invest.getString(R.string.load_greater)));
        assertEquals(before, records("11"));

        // the daily limit of a product (10000 a day for product 2)
        final ActivityInvest fresh = invest("2");
        click(fresh, R.id.investCheck);
        // 20000 is twice that daily limit, so invest_limmit is shown.
        buy(fresh, "20000");
        waitFor(() -> shows(fresh, fresh.getString(R.string.invest_limmit)));
    }
}
