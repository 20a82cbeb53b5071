/*
 * Fills the month holder's check box and label from an item view by id, failing if either view is
 * missing or has the wrong type. unbind nulls both fields again.
 */
package com.drarafen.app.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class VoucherNewView$MonthHolder_ViewBinding<T extends VoucherNewView.MonthHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VoucherNewView$MonthHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.monthSelect = Utils.findRequiredViewAsType(source, R.id.monthSelect, "field 'monthSelect'", CheckBox.class);
    target.monthName = Utils.findRequiredViewAsType(source, R.id.monthName, "field 'monthName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.monthSelect = null;
    target.monthName = null;

    this.target = null;
  }
}
