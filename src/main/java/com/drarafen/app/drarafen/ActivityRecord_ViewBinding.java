/*
 * Connects ActivityRecord's refresh view, list, title and empty notice to the views with matching
 * ids inside a source view. The constructor looks up and casts each one, throwing if a view is
 * missing or of another type.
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

public class ActivityRecord_ViewBinding<T extends ActivityRecord> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityRecord_ViewBinding(T target, View source) {
    this.target = target;

    target.recordRefresh = Utils.findRequiredViewAsType(source, R.id.recordRefresh, "field 'recordRefresh'", MyCommonRefreshView.class);
    target.recordList = Utils.findRequiredViewAsType(source, R.id.recordList, "field 'recordList'", ListView.class);
    target.recordTitle = Utils.findRequiredViewAsType(source, R.id.recordTitle, "field 'recordTitle'", TextView.class);
    target.recordNone = Utils.findRequiredViewAsType(source, R.id.recordNone, "field 'recordNone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls all four fields and the target, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recordRefresh = null;
    target.recordList = null;
    target.recordTitle = null;
    target.recordNone = null;

    this.target = null;
  }
}
