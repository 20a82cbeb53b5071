/*
 * Binds the views of one product list row to a MainProduct.ViewHolder and later releases them. The
 * constructor looks up each row view by id inside the given source view and stores it in the
 * matching holder field. unbind nulls the same fields and drops the target, so a second unbind
 * call throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainProduct$ViewHolder_ViewBinding<T extends MainProduct.ViewHolder> implements Unbinder {
  /**
   * Held until unbind clears it; unbind's null check on this field is what detects a repeated
   * call.
   */
  protected T target;

  @UiThread
  public MainProduct$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", TextView.class);
    target.productRate = Utils.findRequiredViewAsType(source, R.id.productRate, "field 'productRate'", TextView.class);
    target.productMoney = Utils.findRequiredViewAsType(source, R.id.productMoney, "field 'productMoney'", TextView.class);
    target.productType = Utils.findRequiredViewAsType(source, R.id.productType, "field 'productType'", TextView.class);
    target.productDeadline = Utils.findRequiredViewAsType(source, R.id.productDeadline, "field 'productDeadline'", TextView.class);
    target.discountCan = Utils.findRequiredViewAsType(source, R.id.discountCan, "field 'discountCan'", LinearLayout.class);
    target.productFlag = Utils.findRequiredViewAsType(source, R.id.productFlag, "field 'productFlag'", ImageView.class);
    target.productMold = Utils.findRequiredViewAsType(source, R.id.productMold, "field 'productMold'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productName = null;
    target.productRate = null;
    target.productMoney = null;
    target.productType = null;
    target.productDeadline = null;
    target.discountCan = null;
    target.productFlag = null;
    target.productMold = null;

    // Clearing the target last makes any later unbind fail fast instead of touching a released
    // holder.
    this.target = null;
  }
}
