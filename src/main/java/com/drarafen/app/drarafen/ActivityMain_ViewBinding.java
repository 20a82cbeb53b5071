/*
 * Binds ActivityMain's eight tab views from a source view by id into its fields, and clears them
 * again on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityMain_ViewBinding<T extends ActivityMain> implements Unbinder {
  /**
   * Holds the bound activity until unbind; after that it is null, which marks the binding as
   * spent.
   */
  protected T target;

  @UiThread
  public ActivityMain_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type. The quoted field name is used to
    // describe a failed lookup.
    target.homeImg = Utils.findRequiredViewAsType(source, R.id.homeImg, "field 'homeImg'", ImageView.class);
    target.homeText = Utils.findRequiredViewAsType(source, R.id.homeText, "field 'homeText'", TextView.class);
    target.productImg = Utils.findRequiredViewAsType(source, R.id.productImg, "field 'productImg'", ImageView.class);
    target.productText = Utils.findRequiredViewAsType(source, R.id.productText, "field 'productText'", TextView.class);
    target.financeImg = Utils.findRequiredViewAsType(source, R.id.financeImg, "field 'financeImg'", ImageView.class);
    target.financeText = Utils.findRequiredViewAsType(source, R.id.financeText, "field 'financeText'", TextView.class);
    target.moreImg = Utils.findRequiredViewAsType(source, R.id.moreImg, "field 'moreImg'", ImageView.class);
    target.moreText = Utils.findRequiredViewAsType(source, R.id.moreText, "field 'moreText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeImg = null;
    target.homeText = null;
    target.productImg = null;
    target.productText = null;
    target.financeImg = null;
    target.financeText = null;
    target.moreImg = null;
    target.moreText = null;

    this.target = null;
  }
}
