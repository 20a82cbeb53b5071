/*
 * Binds ActivityIncome's list and its empty-state text view by id from the source view, and clears
 * both on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityIncome_ViewBinding<T extends ActivityIncome> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityIncome_ViewBinding(T target, View source) {
    this.target = target;

    target.incomeList = Utils.findRequiredViewAsType(source, R.id.incomeList, "field 'incomeList'", ListView.class);
    target.incomeNone = Utils.findRequiredViewAsType(source, R.id.incomeNone, "field 'incomeNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws if unbind is called again after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.incomeList = null;
    target.incomeNone = null;

    this.target = null;
  }
}
