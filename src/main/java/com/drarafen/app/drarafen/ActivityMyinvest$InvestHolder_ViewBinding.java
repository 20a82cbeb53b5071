/*
 * Binds the seven TextView fields of an InvestHolder to the views with matching ids inside one
 * list row, and clears them again on unbind; ActivityMyinvest builds an InvestHolder for each new
 * item_myinvest row.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityMyinvest$InvestHolder_ViewBinding<T extends ActivityMyinvest.InvestHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the row has no view with that id or the view is not a TextView, so the
   * row layout must contain all seven ids.
   */
  @UiThread public ActivityMyinvest$InvestHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.myInvestNum = Utils.findRequiredViewAsType(source, R.id.myInvestNum, "field 'myInvestNum'", TextView.class);
    target.myInvestPosi = Utils.findRequiredViewAsType(source, R.id.myInvestPosi, "field 'myInvestPosi'", TextView.class);
    target.myInvestName = Utils.findRequiredViewAsType(source, R.id.myInvestName, "field 'myInvestName'", TextView.class);
    target.myInvestRate = Utils.findRequiredViewAsType(source, R.id.myInvestRate, "field 'myInvestRate'", TextView.class);
    target.myInvestDate = Utils.findRequiredViewAsType(source, R.id.myInvestDate, "field 'myInvestDate'", TextView.class);
    target.myInvestPrice = Utils.findRequiredViewAsType(source, R.id.myInvestPrice, "field 'myInvestPrice'", TextView.class);
    target.myInvestRemain = Utils.findRequiredViewAsType(source, R.id.myInvestRemain, "field 'myInvestRemain'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // target is set to null at the end of the first unbind, so a second call throws here instead
    // of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myInvestNum = null;
    target.myInvestPosi = null;
    target.myInvestName = null;
    target.myInvestRate = null;
    target.myInvestDate = null;
    target.myInvestPrice = null;
    target.myInvestRemain = null;

    this.target = null;
  }
}
