/*
 * Binds the single refresh view of the enterprise layout into ActivityEnterprise and clears it on
 * unbind; a missing or mistyped view makes the constructor throw.
 */
package com.drarafen.app.drarafen.accounting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityEnterprise_ViewBinding<T extends ActivityEnterprise> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityEnterprise_ViewBinding(T target, View source) {
    this.target = target;

    target.enterpriseRefresh = Utils.findRequiredViewAsType(source, R.id.enterpriseRefresh, "field 'enterpriseRefresh'", MyCommonRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.enterpriseRefresh = null;

    this.target = null;
  }
}
