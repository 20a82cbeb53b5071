/*
 * Fills the month and topic text views of a voucher list row into an ActivityVoucher.VoucherHolder
 * and clears them on unbind. Both lookups are required, so a row layout without either id, or with
 * a non-TextView there, makes the constructor throw. unbind can run once; a second call throws.
 */
package com.drarafen.app.drarafen.accounting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityVoucher$VoucherHolder_ViewBinding<T extends ActivityVoucher.VoucherHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityVoucher$VoucherHolder_ViewBinding(T target, View source) {
    this.target = target;

    // source is the row view handed to the holder, so both ids resolve inside that row.
    target.voucherMonth = Utils.findRequiredViewAsType(source, R.id.voucherMonth, "field 'voucherMonth'", TextView.class);
    target.voucherTopic = Utils.findRequiredViewAsType(source, R.id.voucherTopic, "field 'voucherTopic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voucherMonth = null;
    target.voucherTopic = null;

    this.target = null;
  }
}
