/*
 * Looks up four views in source by id and stores them in the target ActivityCashier's fields as
 * MyListView, EditText, Button and ImageView. unbind sets them back to null.
 * Utils.findRequiredViewAsType throws if an id is missing or has the wrong type, so construction
 * fails before the target is half-bound.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyListView;

public class ActivityCashier_ViewBinding<T extends ActivityCashier> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCashier_ViewBinding(T target, View source) {
    this.target = target;

    target.cashierList = Utils.findRequiredViewAsType(source, R.id.cashierList, "field 'cashierList'", MyListView.class);
    target.cashierMoney = Utils.findRequiredViewAsType(source, R.id.cashierMoney, "field 'cashierMoney'", EditText.class);
    target.cashierObtain = Utils.findRequiredViewAsType(source, R.id.cashierObtain, "field 'cashierObtain'", Button.class);
    target.cashierClear = Utils.findRequiredViewAsType(source, R.id.cashierClear, "field 'cashierClear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The view fields are cleared before target itself is released, so the activity no longer
    // holds the unbound views.
    target.cashierList = null;
    target.cashierMoney = null;
    target.cashierObtain = null;
    target.cashierClear = null;

    this.target = null;
  }
}
