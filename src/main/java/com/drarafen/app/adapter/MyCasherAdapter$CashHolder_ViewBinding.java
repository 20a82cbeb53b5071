/*
 * Wires a cashier row holder: the constructor finds the name TextView and the SmoothCheckBox by id
 * in the row view and stores them in the holder, and unbind nulls both and clears the target,
 * throwing if called twice.
 */
package com.drarafen.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.SmoothCheckBox;

public class MyCasherAdapter$CashHolder_ViewBinding<T extends MyCasherAdapter.CashHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyCasherAdapter$CashHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.cashierName = Utils.findRequiredViewAsType(source, R.id.cashierName, "field 'cashierName'", TextView.class);
    // Fails if the view under this id is not a SmoothCheckBox.
    target.cashierChecked = Utils.findRequiredViewAsType(source, R.id.cashierChecked, "field 'cashierChecked'", SmoothCheckBox.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cashierName = null;
    target.cashierChecked = null;

    this.target = null;
  }
}
