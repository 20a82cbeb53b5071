/*
 * Robolectric tests of the accounting screens, driven by taps alone. One goes from
 * ActivityEnterprise to ActivityInitial. The other goes from ActivityVoucher's list and its "+"
 * month popup through ActivityMonth and ActivityAccountBook to ActivitySuccess, and checks that
 * confirming success finishes that whole chain. cover finds the overlay view that takes the taps
 * meant for a check box.
 */
package com.drarafen.app.drarafen.accounting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accounting screens (no server calls). */
public class AccountingTest extends AppTestBase {

    @Test
    public void enterpriseOpensInitialSetup() {
        ActivityEnterprise enterprise = open(ActivityEnterprise.class, new Intent());
        tap(enterprise, "Initial setup");
        openNext(enterprise, ActivityInitial.class);
    }

    @Test
    public void voucherMonthBookSubmitClosesBookAndMonth() {
        ActivityVoucher voucher = open(ActivityVoucher.class, new Intent());
        // The voucher list holds twelve entries, as does the month grid in the popup.
        assertEquals(12, voucher.voucherList.getAdapter().getCount());
        // "+": the month grid under today's date
        tap(voucher, "+");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View chooser = popup.getContentView();
        // The popup header is today's date in the same pattern: day, then year and month.
        String today = new SimpleDateFormat("dd/yyyy-MM").format(new Date());
        assertEquals(today, ((TextView) chooser.findViewById(R.id.voucherDate)).getText().toString());
        assertEquals(12, ((GridView) chooser.findViewById(R.id.voucherMonth)).getAdapter().getCount());
        // an account set opens its month in its colour
        ListView list = voucher.voucherList;
        // Entry 2 is the third, so the title names the third month and the bar takes the third
        // colour of voucher_color.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ActivityMonth month = openNext(voucher, ActivityMonth.class);
        assertEquals("三月的账套", month.monthTitle.getText().toString());
        assertEquals(Color.parseColor(voucher.getResources().getStringArray(R.array.voucher_color)[2]),
                ((ColorDrawable) month.monthBar.getBackground()).getColor());

        tap(month, "Photo bookkeeping");
        ActivityAccountBook book = openNext(month, ActivityAccountBook.class);
        // Photo bookkeeping shows the photo area and hides the typed-entry area.
        assertEquals(View.VISIBLE, book.bookPhoto.getVisibility());
        assertEquals(View.GONE, book.bookEnter.getVisibility());
        // The check boxes are driven through the covers over them. Tapping paid and then unpaid
        // must leave only unpaid checked, so the two exclude each other.
        cover(book.paidCheckName).performClick();   // the tap area over "Paid"
        cover(book.unpaidCheckName).performClick();
        assertTrue(book.unpaidCheck.isChecked());
        assertFalse(book.paidCheck.isChecked());
        tap(book, "Submit");
        ActivitySuccess success = openNext(book, ActivitySuccess.class);
        tap(success, "OK");
        assertTrue(book.isFinishing());
        assertTrue(month.isFinishing());
        // OK on the success screen finishes not only itself but also the book and month screens it
        // was reached from.
        assertTrue(success.isFinishing());
    }

    /** The transparent view laid over a check box and its name, which takes the taps. */
    private static View cover(View name) {
        // The overlay is the second child of the name's grandparent; the lookup works only while
        // the layout keeps that nesting.
        android.view.ViewGroup frame = (android.view.ViewGroup) name.getParent().getParent();
        return frame.getChildAt(1);
    }
}
