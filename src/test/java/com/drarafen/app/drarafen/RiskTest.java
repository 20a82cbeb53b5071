/*
 * Drives the risk questionnaire from start to end. One test logs in, opens the Products tab,
 * reaches the web questionnaire from More, and answers it through the WebView's JavaScript
 * interface. It then waits until every listed product carries that risk level. The other test
 * checks that, without a login, the same entry opens ActivityLogin instead. The shown helper reads
 * products from the list's adapter and is polled through waitFor, because the list only fills
 * after the screen's requests return.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.beans.ProductBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The risk test's answer switches to the products, filtered by "my risk". */
public class RiskTest extends AppTestBase {

    @Test
    public void riskAnswerFiltersProducts() throws Exception {
        logIn("demo", "123456");
        final ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.productText));
        // Waiting for the unfiltered list first means productType is checked as hidden before any
        // answer, so the later VISIBLE check can only come from the filter.
        waitFor(() -> !shown(main).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.productType).getVisibility());
        tap(main.findViewById(R.id.moreText));
        click(main, R.id.moreAbility);
        ActivityWeb web = openNext(main, ActivityWeb.class);
        assertEquals(4, web.getIntent().getIntExtra("showWhat", 0));
        // the page's script answers through the interface joined to the WebView
        Object page = shadowOf((android.webkit.WebView) web.itemWeb.getView()).getJavascriptInterface("demo");
        ((ActivityWeb.DemoJavaScriptInterface) page).onClickIntent("2");
        // Answering "2" must finish ActivityWeb right away, before the product list has reloaded.
        assertTrue(web.isFinishing());
        waitFor(() -> {
            // This check fails while any listed product has a risk other than "2", and also while
            // the list is empty, so it passes only once the filtered result is in place.
            for (ProductBean product : shown(main)) if (!product.getProductRisk().equals("2")) return false;
            return !shown(main).isEmpty();
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.productType).getVisibility());
    }

    /** The products the Products tab lists (its ad header left out). */
    private static List<ProductBean> shown(ActivityMain main) {
        ListView list = (ListView) main.findViewById(R.id.productList);
        List<ProductBean> products = new ArrayList<>();
        // The loop stops at once if the list is missing, hidden behind another tab or has no
        // adapter, so polling callers get an empty list instead of an exception; the instanceof
        // test skips the header item.
        for (int i = 0; list != null && list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ProductBean) products.add((ProductBean) list.getAdapter().getItem(i));
        }
        return products;
    }

    @Test
    public void riskTestNeedsLogin() {
        ActivityMain main = open(ActivityMain.class, new Intent());
        tap(main.findViewById(R.id.moreText));
        click(main, R.id.moreAbility);
        // Without logIn, the same More entry opens ActivityLogin, and the test expects "6" as its
        // login extra.
        assertEquals("6", openNext(main, ActivityLogin.class).getIntent().getStringExtra("login"));
    }
}
