/*
 * Wires the two TextViews of an income row holder: the constructor looks each id up in the row
 * view and stores it in the holder's field, and unbind nulls both fields and drops the target.
 */
package com.drarafen.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class MyAimAdapter$IncomeHolder_ViewBinding<T extends MyAimAdapter.IncomeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyAimAdapter$IncomeHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.incomeDate = Utils.findRequiredViewAsType(source, R.id.incomeDate, "field 'incomeDate'", TextView.class);
    target.incomeIncome = Utils.findRequiredViewAsType(source, R.id.incomeIncome, "field 'incomeIncome'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.incomeDate = null;
    target.incomeIncome = null;

    this.target = null;
  }
}
