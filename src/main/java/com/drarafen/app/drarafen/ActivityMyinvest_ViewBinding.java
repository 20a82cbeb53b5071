/*
 * Connects ActivityMyinvest's refresh view, empty-state text and list fields to their views by id,
 * and sets them to null on unbind; a second unbind throws because target is cleared at the end of
 * the first.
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

public class ActivityMyinvest_ViewBinding<T extends ActivityMyinvest> implements Unbinder {
  protected T target;

  @UiThread public ActivityMyinvest_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has a different type.
    target.myInvestRefresh = Utils.findRequiredViewAsType(source, R.id.myInvestRefresh, "field 'myInvestRefresh'", MyCommonRefreshView.class);
    target.myInvestNone = Utils.findRequiredViewAsType(source, R.id.myInvestNone, "field 'myInvestNone'", TextView.class);
    target.myInvestList = Utils.findRequiredViewAsType(source, R.id.myInvestList, "field 'myInvestList'", ListView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myInvestRefresh = null;
    target.myInvestNone = null;
    target.myInvestList = null;

    this.target = null;
  }
}
