/*
 * Checks the product tab of ActivityMain and the product detail screen against the demo server.
 * openProducts opens the main screen, waits for the home data, switches to the product tab and
 * keeps that tab's fragment in products. items and item both read from that fragment. The list
 * tests cover the ad header, paging on scroll, the risk-type popup and search; the detail test
 * covers the figures, the web tabs, the income calculator and the product's investment records.
 */
package com.drarafen.app.drarafen;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.party.ActivityCounter;
import com.drarafen.app.drarafen.party.ActivityHomeSearch;
import com.drarafen.app.drarafen.party.ActivityProduct;
import com.drarafen.app.tools.Manipulate;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductTest extends AppTestBase {
    /**
     * Both are set by openProducts; items and item cannot work until it has run.
     */
    private ActivityMain main;
    private MainProduct products;

    /** ActivityMain as the app opens it (home stores the ad), then the product tab. */
    private void openProducts(final int shown) throws Exception {
        main = open(ActivityMain.class, new Intent());
        // The tab is switched only after the home answer has stored the ad image in userAction, so
        // the product list has an ad to show.
        waitFor(() -> main.getSharedPreferences("userAction", Context.MODE_PRIVATE).contains("product_ads_image"));
        ((View) main.findViewById(R.id.productImg).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up after the tab switch; if none is a MainProduct, products keeps
        // its earlier value.
        for (Fragment f : main.getFragmentManager().getFragments()) if (f instanceof MainProduct) products = (MainProduct) f;
        // shown counts products only, with headers excluded.
        waitFor(() -> items() == shown);
    }

    private int items() {
        ListView list = products.productList;
        // Subtracts header views so the ad header is not counted; a list with no adapter yet
        // counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private View item(int position) {
        // Unwraps the header adapter so that position 0 is the first product rather than the ad
        // header.
        return ((HeaderViewListAdapter) products.productList.getAdapter()).getWrappedAdapter()
                .getView(position, null, products.productList);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void productListPagesShowsTheAdAndOpensAProduct() throws Exception {
        // Ten products fill the first page.
        openProducts(10);
        assertEquals("稳盈宝30天", text(item(0), R.id.productName));
        assertEquals("6.5", text(item(0), R.id.productRate));
        // the ad from the home answer opens its page; closing it removes it
        main.findViewById(R.id.productAds).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(3, ad.getIntExtra("showWhat", 0));
        assertEquals(System.getProperty("drarafen.server").replace("/api", "/api_information/ads/language/zh_cn/id/1"),
                ad.getStringExtra("intoUrl"));
        main.findViewById(R.id.productClose).performClick();
        // Closing the ad takes its header out of the list.
        assertEquals(0, products.productList.getHeaderViewsCount());
        // scrolling to the end loads the next page
        products.productList.setSelection(9);
        waitFor(() -> items() == 11);
        // Index 10 is the first product of the second page, appended after the first ten.
        assertEquals("月月盈7期", text(item(10), R.id.productName));
        // an item opens its detail
        item(1).performClick();
        ActivityProduct detail = openNext(main, ActivityProduct.class);
        // The tapped item's id reaches the detail as a string extra.
        assertEquals("2", detail.getIntent().getStringExtra("product_id"));
        waitFor(() -> shows(detail, "新手专享7天"));
    }

    @Test
    public void failedRefreshEnds() throws Exception {
        openProducts(10);
        System.setProperty("drarafen.server", "http://127.0.0.1:1/api"); // the network is gone
        products.productRefresh.autoRefresh();
        // The failure is reported on the main screen, and the refresh indicator stops.
        waitFor(() -> shows(main, "Failed to load data"));
        assertFalse(products.productRefresh.isRefreshing());
    }

    @Test
    public void riskPopupAndSearchFilterTheList() throws Exception {
        // Stored before the tab opens, so the first load already filters by this risk class.
        RuntimeEnvironment.getApplication().getSharedPreferences("userAction", Context.MODE_PRIVATE).edit()
                .putString("riskType", "2").commit();
        openProducts(1);  // the customer's risk class first
        assertEquals("安享季度盈", text(item(0), R.id.productName));
        products.productType.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing all types reloads the unfiltered first page, closes the popup and unchecks the
        // type toggle.
        popup.getContentView().findViewById(R.id.typeAll).performClick();
        waitFor(() -> items() == 10);
        assertFalse(popup.isShowing() || products.productType.isChecked());
        products.productType.performClick();
        // Choosing the customer's own type narrows the list to the one product again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.typeMine).performClick();
        waitFor(() -> items() == 1);
        assertEquals("安享季度盈", text(item(0), R.id.productName));

        products.productSearch.performClick();
        // Advances the clock so that the delayed start of the search screen takes place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Brought up from the intent that main asked a result for, so its result can be handed
        // back.
        ActivityHomeSearch search = open(ActivityHomeSearch.class, asked.intent);
        type(search, R.id.homeSearch, "新手");
        ((EditText) search.findViewById(R.id.homeSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Hands that result to main as if the search screen had returned, and the list reloads
        // with the query.
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> items() == 1 && text(item(0), R.id.productName).equals("新手专享7天"));
    }

    @Test
    public void detailShowsTheStandInFiguresTabsCalculatorAndRecords() throws Exception {
        Intent intent = new Intent().putExtra("productName", "稳盈宝30天").putExtra("product_id", "1").putExtra("showRate", true);
        final ActivityProduct detail = open(ActivityProduct.class, intent);
        waitFor(() -> shows(detail, "稳盈宝30天"));
        // The server's records give the count that the detail label and the record list must
        // match.
        JSONArray records = ask("investment_record", "product_id", "1").getJSONArray("data");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the rate rolls up
        assertEquals("6.50", text(detail, R.id.produceRate));
        // Amounts are compared in the app's own money format.
        assertEquals(Manipulate.onFormatFareWithRMB("1000000"), text(detail, R.id.produceTotal));
        assertEquals(Manipulate.onFormatFareWithRMB("750000.00"), text(detail, R.id.produceRemain));
        // Progress 25 matches the sold share: (1000000 - 750000) / 1000000 = 25 %.
        assertEquals(25, ((ProgressBar) detail.findViewById(R.id.producePace)).getProgress());
        // The return date is 30 days from today, in ISO form.
        assertEquals(LocalDate.now().plusDays(30).toString(), text(detail, R.id.produceRecycle));
        assertTrue(text(detail, R.id.produceRecord).endsWith(": " + records.length()));

        // web tabs
        WebView web = (WebView) detail.findViewById(R.id.produceWeb);
        // The first tab loads the publisher page for product id 1, and the other two tabs swap the
        // page in the same view.
        assertTrue(web.getUrl(), web.getUrl().endsWith("/id/1/page/publisher"));
        click(detail, R.id.produceKnow);
        assertTrue(web.getUrl().endsWith("/id/1/page/detail"));
        click(detail, R.id.produceMethod);
        assertTrue(web.getUrl().endsWith("/id/1/page/return"));

        // income calculator: 10000 for the 30 days to the return date at 6.5%
        click(detail, R.id.produceCounter);
        ActivityCounter counter = openNext(detail, ActivityCounter.class);
        // The keys 1, 0, 0, 0, 0 enter 10000.
        for (int id : new int[]{R.id.counterOne, R.id.counterZero, R.id.counterZero, R.id.counterZero, R.id.counterZero}) click(counter, id);
        tap(counter, "onCalculate"); // the "=" key
        assertTrue(text(counter, R.id.counterResult), text(counter, R.id.counterResult).endsWith("55.21CNY"));
        click(counter, R.id.counterClear);
        // An amount of 5 is refused with a hint that names 100 CNY.
        click(counter, R.id.counterFive);
        tap(counter, "onCalculate"); // the "=" key
        assertEquals(counter.getString(R.string.detail_hint_calculator) + " 100 CNY", ShadowToast.getTextOfLatestToast());
        // Five more zeros make 500000, which is refused as over the maximum and leaves no result.
        for (int i = 0; i < 5; i++) click(counter, R.id.counterZero);
        tap(counter, "onCalculate"); // the "=" key
        assertEquals(counter.getString(R.string.counter_max), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(counter, R.id.counterResult));
        click(counter, R.id.counterPoint); // a lone point is no amount
        tap(counter, "onCalculate");
        assertTrue(shows(counter, counter.getString(R.string.calculate_hint)));

        // the product's investment records
        click(detail, R.id.produceRecord);
        ActivityRecord list = openNext(detail, ActivityRecord.class);
        waitFor(() -> list.recordList.getAdapter() != null);
        // One row per server record, with no extra row.
        assertEquals(records.length(), list.recordList.getAdapter().getCount());
        View first = list.recordList.getAdapter().getView(0, null, list.recordList);
        assertEquals(records.getJSONObject(0).getString("name"), text(first, R.id.recordText));
        // The name arrives from the server already masked and is shown unchanged.
        assertEquals("d***o", text(first, R.id.recordText));
    }
}
