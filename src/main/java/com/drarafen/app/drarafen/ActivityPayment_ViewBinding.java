/*
 * Finds ActivityPayment's amount text, QR code image and its progress bar by id in the root view
 * and stores them in the activity's fields; unbind nulls them.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityPayment_ViewBinding<T extends ActivityPayment> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityPayment_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup throws if the id is absent or the view found there is not a TextView.
        target.casherReceive = Utils.findRequiredViewAsType(source, R.id.casherReceive, "field 'casherReceive'", TextView.class);
        target.casherQrcode = Utils.findRequiredViewAsType(source, R.id.casherQrcode, "field 'casherQrcode'", ImageView.class);
        target.QrcodeLoad = Utils.findRequiredViewAsType(source, R.id.QrcodeLoad, "field 'QrcodeLoad'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target becomes null at the end of the first unbind, so calling it again throws here
        // rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.casherReceive = null;
        target.casherQrcode = null;
        target.QrcodeLoad = null;

        this.target = null;
    }
}
