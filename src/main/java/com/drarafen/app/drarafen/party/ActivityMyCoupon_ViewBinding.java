/*
 * Binds the pull-to-refresh container, the coupon ListView and the empty-list label from the
 * activity layout into its fields. The activity's setup code uses all three right after binding,
 * so a missing id fails here first, with an exception naming the field. unbind nulls the three
 * fields and the target, and a second call throws.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityMyCoupon_ViewBinding<T extends ActivityMyCoupon> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityMyCoupon_ViewBinding(T target, View source) {
    this.target = target;

    target.couponRefresh = Utils.findRequiredViewAsType(source, R.id.couponRefresh, "field 'couponRefresh'", MyCommonRefreshView.class);
    target.couponList = Utils.findRequiredViewAsType(source, R.id.couponList, "field 'couponList'", ListView.class);
    target.myCouponNone = Utils.findRequiredViewAsType(source, R.id.myCouponNone, "field 'myCouponNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.couponRefresh = null;
    target.couponList = null;
    target.myCouponNone = null;

    this.target = null;
  }
}
