/*
 * Binds monthBar and monthTitle into an ActivityMonth, whose onInitView reads both right after
 * binding to apply the intent's colour and title.
 */
package com.drarafen.app.drarafen.accounting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityMonth_ViewBinding<T extends ActivityMonth> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityMonth_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one that is not a RelativeLayout or TextView respectively, makes binding
    // throw with the field named.
    target.monthBar = Utils.findRequiredViewAsType(source, R.id.monthBar, "field 'monthBar'", RelativeLayout.class);
    target.monthTitle = Utils.findRequiredViewAsType(source, R.id.monthTitle, "field 'monthTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.monthBar = null;
    target.monthTitle = null;

    this.target = null;
  }
}
