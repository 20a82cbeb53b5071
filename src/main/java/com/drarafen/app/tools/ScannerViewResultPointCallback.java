/*
 * Passes each candidate point that ZXing reports while decoding on to the scanner view given at
 * construction, through addPossibleResultPoint.
 */
package com.drarafen.app.tools;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.drarafen.app.views.MyScannerView;

public class ScannerViewResultPointCallback implements ResultPointCallback {
    private final MyScannerView scannerView;

    public ScannerViewResultPointCallback(MyScannerView scannerView) {
        this.scannerView = scannerView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        scannerView.addPossibleResultPoint(point);
    }
}
