/*
 * Binds the refresh view, the list view and the empty notice of the withdrawal record screen to
 * the activity's fields, and clears them on unbind. Each lookup is required and typed, so a
 * missing or wrongly typed view fails as soon as the binding is made. After unbind the target is
 * null, and a second unbind throws.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityWDRecord_ViewBinding<T extends ActivityWDRecord> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityWDRecord_ViewBinding(T target, View source) {
    this.target = target;

    target.wdRefresh = Utils.findRequiredViewAsType(source, R.id.wdRefresh, "field 'wdRefresh'", MyCommonRefreshView.class);
    target.withdrawList = Utils.findRequiredViewAsType(source, R.id.withdrawList, "field 'withdrawList'", ListView.class);
    target.wdNone = Utils.findRequiredViewAsType(source, R.id.wdNone, "field 'wdNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wdRefresh = null;
    target.withdrawList = null;
    target.wdNone = null;

    this.target = null;
  }
}
