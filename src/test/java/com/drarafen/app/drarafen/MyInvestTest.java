/*
 * Opens the My investments list with the demo account's orders and follows one into its detail and
 * income history. Adapter position 0 is a header, so order n is drawn at position n + 1, and a
 * count of 3 means two orders. Scrolling to the last row asks for the next page of ten. A failed
 * page shows an error and the same page is asked again. Only the list-refresh broadcast reloads
 * from the top. An expired login makes the list fail and makes the order detail send the user to
 * log in.
 */
package com.drarafen.app.drarafen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Manipulate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My investments → order detail → income history (demo: matured 5000 order, active 2000 order, 6.5 % for 30 days). */
public class MyInvestTest extends AppTestBase {
    /**
     * Expected amounts are built from the app's own currency prefix, so the asserts hold whatever
     * symbol it returns.
     */
    private static final String RMB = Manipulate.onRMB();

    /** The list as MainFinance opens it (its three header texts). */
    private static ActivityMyinvest openList() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("recordAll", "17,000.00");
        intent.putExtra("recordBalance", "10,000.00");
        intent.putExtra("recordAsset", "2,000.00");
        final ActivityMyinvest list = open(ActivityMyinvest.class, intent);
        waitFor(() -> list.myInvestList.getCount() == 3); // header and two orders
        return list;
    }

    /** The list's row of the order at this position, as the list draws it. */
    private static View row(ActivityMyinvest list, int position) {
        // Shifts past the header, so position 0 here is the first order; passing no recycled view
        // draws a fresh row.
        return list.myInvestList.getAdapter().getView(position + 1, null, list.myInvestList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpensOrderDetailAndIncomeHistory() throws Exception {
        logIn("demo", "123456");
        ActivityMyinvest list = openList();
        assertTrue(shows(list, "17,000.00"));
        View matured = row(list, 1);
        assertEquals(RMB + "5000.00", text(matured, R.id.myInvestPrice));
        assertEquals("Matured", text(matured, R.id.myInvestPosi));
        assertEquals("Remaining 0 days", text(matured, R.id.myInvestRemain));
        // Order 0 is the active order with 25 days left; the matured one shows 0.
        assertEquals("Remaining 25 days", text(row(list, 0), R.id.myInvestRemain));

        matured.performClick();
        final ActivityAim aim = openNext(list, ActivityAim.class);
        waitFor(() -> aim.aimTotal.getText().length() > 0);
        assertEquals("5000.00", aim.aimTotal.getText().toString());
        assertEquals("Matured", aim.aimStatus.getText().toString());
        assertEquals(View.VISIBLE, aim.aimExpire.getVisibility());      // to balance / coupon
        assertEquals(View.GONE, aim.aimAssignExit.getVisibility());     // nothing left to transfer
        // incomes: 0.89 a day for 30 days, all earned, none to come
        assertEquals(RMB + "26.70", income(aim.aimList.getAdapter().getItem(0)));
        assertEquals(RMB + "26.70", income(aim.aimList.getAdapter().getItem(1)));
        assertEquals(RMB + "0.00", income(aim.aimList.getAdapter().getItem(2)));

        click(aim, R.id.aimIncomeInfo);
        ActivityIncome history = openNext(aim, ActivityIncome.class);
        Map<?, ?> repaid = (Map<?, ?>) history.incomeList.getAdapter().getItem(0);
        assertEquals(LocalDate.now().minusDays(10).toString(), repaid.get("date"));
        // Principal plus income: 5000.00 + 26.70 = 5026.70.
        assertEquals("+ " + RMB + "5026.70", repaid.get("value"));
        assertEquals(View.GONE, history.incomeNone.getVisibility());
    }

    @Test
    public void failedLoadMoreIsRetriedAndOnlyTheListsRefreshReloadsItFromTheTop() throws Exception {
        logIn("demo", "123456");
        // With the demo's two orders, 19 more make 21, loaded as pages of ten, ten and one.
        for (int i = 0; i < 19; i++) ask("subscribe", "product_id", "1", "amount", "100"); // 21 orders: three pages
        final ActivityMyinvest list = open(ActivityMyinvest.class, new Intent());
        // Header plus ten orders; scrolling to row 10 then asks for the second page, 11 + 10 = 21.
        waitFor(() -> list.myInvestList.getCount() == 11); // header and the first page
        list.myInvestList.setSelection(10);
        waitFor(() -> list.myInvestList.getCount() == 21);
        String server = System.getProperty("drarafen.server");
        // Requests now go to a local address that cannot answer, so the third page fails and the
        // list shows its error; the property is restored right after.
        System.setProperty("drarafen.server", "http://127.0.0.1:1/api"); // the network drops for a moment
        list.myInvestList.setSelection(20);
        waitFor(() -> shows(list, "Failed to load data"));
        System.setProperty("drarafen.server", server);
        // A count of 22 shows the failed page was asked again rather than skipped, adding the one
        // remaining order.
        list.myInvestList.setSelection(20); // at the end again: the third page
        waitFor(() -> list.myInvestList.getCount() == 22);

        Dialog loading = ShadowDialog.getLatestDialog();
        list.sendBroadcast(new Intent(ActivityBase.wechatLoginAction)); // a WeChat login is no list refresh
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object still being the latest shows the WeChat login broadcast started
        // no reload.
        assertSame(loading, ShadowDialog.getLatestDialog());
        list.sendBroadcast(new Intent(ActivityBase.investListRefreshAction));
        // The refresh drops the loaded pages and returns to the header plus the first ten orders.
        waitFor(() -> list.myInvestList.getCount() == 11);
    }

    private static String income(Object item) {
        return (String) ((Map<?, ?>) item).get("value");
    }

    @Test
    public void expiredLoginFailsTheListAndSendsTheDetailToLogin() throws Exception {
        logIn("demo", "123456");
        ActivityMyinvest before = openList();
        row(before, 1).performClick();
        // The detail intent is captured while the login is still valid, so the detail can be
        // reopened for a real order after it expires.
        Intent detail = shadowOf(before).getNextStartedActivity();
        // the login runs out (the server no longer knows the token)
        expireLogin();
        final ActivityMyinvest list = open(ActivityMyinvest.class, new Intent());
        waitFor(() -> shows(list, "Failed to load data"));

        final ActivityAim aim = open(ActivityAim.class, detail);
        waitFor(() -> shadowOf(aim).peekNextStartedActivity() != null);
        Intent login = shadowOf(aim).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        assertEquals("6", login.getStringExtra("login"));
        assertEquals("Your login has expired, please log in again", ShadowToast.getTextOfLatestToast());
        assertTrue(aim.userInfo.getAll().isEmpty());
    }
}
