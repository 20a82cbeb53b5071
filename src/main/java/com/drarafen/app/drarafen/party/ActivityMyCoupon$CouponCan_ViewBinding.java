/*
 * Binds the six views of one coupon row into a CouponCan holder: the merchant icon and name, the
 * expandable coupon panel, and the coupon name, image and price. The holder is filled once per
 * inflated row and then reused whenever that row is recycled. unbind nulls all six fields and
 * drops the target.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityMyCoupon$CouponCan_ViewBinding<T extends ActivityMyCoupon.CouponCan> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityMyCoupon$CouponCan_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the row layout lacks this id or
    // holds a different view type.
    target.merchantCard = Utils.findRequiredViewAsType(source, R.id.merchantCard, "field 'merchantCard'", ImageView.class);
    target.merchantName = Utils.findRequiredViewAsType(source, R.id.merchantName, "field 'merchantName'", TextView.class);
    target.myCouponCan = Utils.findRequiredViewAsType(source, R.id.myCouponCan, "field 'myCouponCan'", RelativeLayout.class);
    target.myCouponName = Utils.findRequiredViewAsType(source, R.id.myCouponName, "field 'myCouponName'", TextView.class);
    target.myCouponCard = Utils.findRequiredViewAsType(source, R.id.myCouponCard, "field 'myCouponCard'", ImageView.class);
    target.myCouponPrice = Utils.findRequiredViewAsType(source, R.id.myCouponPrice, "field 'myCouponPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check makes unbind one-shot: the target is cleared at the end, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.merchantCard = null;
    target.merchantName = null;
    target.myCouponCan = null;
    target.myCouponName = null;
    target.myCouponCard = null;
    target.myCouponPrice = null;

    this.target = null;
  }
}
