/*
 * Tests the merchant cashier. A new merchant picks a currency and an amount. The payment screen
 * then shows the yuan total, the fee, their sum and a QR code, which the test decodes with ZXing.
 * A customer code fed to the scanner collects the payment into the balance. The second test
 * repeats a scan on a payment already collected and expects the failure screen with the balance
 * unchanged.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drarafen.app.AppTestBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.drarafen.app.drarafen.WithdrawTest.available;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CashierTest extends AppTestBase {

    @Test
    public void merchantCollectsAForeignAmountByScanningTheCustomersCode() throws Exception {
        FinanceTest.newUser(true);
        ActivityMain main = FinanceTest.wealthTab();
        click(main, R.id.moreCasher);
        final ActivityCashier cashier = openNext(main, ActivityCashier.class);
        final JSONObject data = ask("currency").getJSONObject("data");
        waitFor(() -> cashier.cashierList.getCount() == data.getJSONArray("currencies").length());
        type(cashier, R.id.cashierMoney, "100");
        click(cashier, R.id.cashierObtain);
        // An amount with no currency is refused by the screen with the select-currency message.
        assertTrue(shows(cashier, cashier.getString(R.string.cashier_select_currency)));

        cashier.cashierList.performItemClick(null, 0, 0); // USD
        type(cashier, R.id.cashierMoney, ".");
        click(cashier, R.id.cashierObtain); // a lone point is no amount: nothing opens
        assertNull(shadowOf(cashier).peekNextStartedActivity());
        type(cashier, R.id.cashierMoney, "100");
        click(cashier, R.id.cashierObtain);
        // 100 USD at the stand-in's 0.1453 USD a yuan, and its 0.6 % fee
        final ActivityPayment payment = openNext(cashier, ActivityPayment.class);
        // Worked: 100 / 0.1453 = 688.23. 0.6 % of 688.23 is 4.129, shown as 4.13. The amount to
        // receive is their sum, 692.36.
        assertEquals("688.23", payment.getIntent().getStringExtra("priceTotal"));
        assertEquals("4.13", payment.getIntent().getStringExtra("priceFee"));
        assertEquals("692.36", text(payment, R.id.casherReceive));
        final ImageView image = (ImageView) payment.findViewById(R.id.casherQrcode);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable); // loaded, not xUtils' placeholder
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels into one array, row by row, in the form
        // RGBLuminanceSource takes them, then binarizes and decodes the QR code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

        click(payment, R.id.paymentReceive);
        ShadowDialog.getLatestDialog().findViewById(R.id.receiveAlipay).performClick();
        ActivityScanner scanner = openNext(payment, ActivityScanner.class);
        // The Alipay choice sets the scanner's action. Its pay_id must match the one encoded in
        // the QR code.
        assertEquals("scan_alipay_code", scanner.getIntent().getStringExtra("action"));
        assertEquals("pay_id=" + scanner.getIntent().getStringExtra("pay_id") + "&total=688.23&handling_fee=4.13", code); // the payment code shown
        // Feeds a decoded customer code straight to the scanner's result handler, as a camera scan
        // would.
        scanner.handleDecode(new Result("281234567890123456", null, null, BarcodeFormat.QR_CODE));
        final ActivityScanRS result = openNext(scanner, ActivityScanRS.class);
        assertEquals("281234567890123456", result.getIntent().getStringExtra("code"));
        waitFor(() -> shows(result, result.getString(R.string.scanner_success_result)));
        // The new user's empty balance gains the total, 688.23, but not the 4.13 fee.
        assertEquals(688.23, available(), 0.001);
        assertEquals("688.23", ask("balance_list").getJSONArray("data").getJSONObject(0).getString("total"));

        click(result, R.id.scanrsOk);
        // OK closes the result, scanner and payment screens together.
        assertTrue(result.isFinishing() && scanner.isFinishing() && payment.isFinishing());
    }

    @Test
    public void aScanThatTheStandInRefusesShowsTheFailure() throws Exception {
        FinanceTest.newUser(true);
        // the payment was already collected
        String pay = ask("create_payment", "total", "50", "handling_fee", "0.30").getJSONObject("data").getString("pay_id");
        ask("scan_wechat_code", "pay_id", pay, "code", "130000000000000001");
        final ActivityScanRS result = open(ActivityScanRS.class, new Intent().putExtra("action", "scan_wechat_code")
                .putExtra("pay_id", pay).putExtra("code", "130000000000000002"));
        waitFor(() -> shows(result, result.getString(R.string.scanner_error_result)));
        // The balance holds only the first collection's 50.
        assertEquals(50, available(), 0.001);
    }
}
