/*
 * Binds the root layout, the refresh view and the list of the voucher screen into ActivityVoucher
 * and clears them on unbind. Each lookup is required and typed, so a missing id or a different
 * view class in the layout makes the constructor throw with the quoted field name. No listeners
 * are attached here; the activity sets the list's adapter and click handler itself.
 */
package com.drarafen.app.drarafen.accounting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityVoucher_ViewBinding<T extends ActivityVoucher> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityVoucher_ViewBinding(T target, View source) {
    this.target = target;

    // voucherRoot is the parent the activity later passes to VoucherNewView.onShowNew.
    target.voucherRoot = Utils.findRequiredViewAsType(source, R.id.voucherRoot, "field 'voucherRoot'", RelativeLayout.class);
    target.voucherRefresh = Utils.findRequiredViewAsType(source, R.id.voucherRefresh, "field 'voucherRefresh'", MyCommonRefreshView.class);
    target.voucherList = Utils.findRequiredViewAsType(source, R.id.voucherList, "field 'voucherList'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of nulling fields on a cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voucherRoot = null;
    target.voucherRefresh = null;
    target.voucherList = null;

    this.target = null;
  }
}
