/*
 * Binds the six views of one withdrawal list row to the fields of a WithDrawHolder, and clears
 * them again on unbind. The constructor looks up each field by its layout id with a required,
 * typed lookup, so a missing view or a view of another type fails when the row is created, not
 * later. unbind nulls the same fields and then the stored target.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.RoundImageView;

public class ActivityWDRecord$WithDrawHolder_ViewBinding<T extends ActivityWDRecord.WithDrawHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityWDRecord$WithDrawHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.wdBankImg = Utils.findRequiredViewAsType(source, R.id.wdBankImg, "field 'wdBankImg'", RoundImageView.class);
    target.wdBankName = Utils.findRequiredViewAsType(source, R.id.wdBankName, "field 'wdBankName'", TextView.class);
    target.wdStatus = Utils.findRequiredViewAsType(source, R.id.wdStatus, "field 'wdStatus'", TextView.class);
    target.wdbakCode = Utils.findRequiredViewAsType(source, R.id.wdbakCode, "field 'wdbakCode'", TextView.class);
    target.wdNumber = Utils.findRequiredViewAsType(source, R.id.wdNumber, "field 'wdNumber'", TextView.class);
    target.wdDate = Utils.findRequiredViewAsType(source, R.id.wdDate, "field 'wdDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wdBankImg = null;
    target.wdBankName = null;
    target.wdStatus = null;
    target.wdbakCode = null;
    target.wdNumber = null;
    target.wdDate = null;

    this.target = null;
  }
}
