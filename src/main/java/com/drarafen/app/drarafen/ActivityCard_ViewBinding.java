/*
 * Binds the activity's card list, loading animation and refresh view from the layout to the
 * ActivityCard fields. The constructor looks each view up by id and fails if one is missing or has
 * another type. unbind nulls the fields and may run only once.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityCard_ViewBinding<T extends ActivityCard> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCard_ViewBinding(T target, View source) {
    this.target = target;

    target.cardList = Utils.findRequiredViewAsType(source, R.id.cardList, "field 'cardList'", ListView.class);
    target.bankLoad = Utils.findRequiredViewAsType(source, R.id.bankLoad, "field 'bankLoad'", LVCircularZoom.class);
    target.cardRefresh = Utils.findRequiredViewAsType(source, R.id.cardRefresh, "field 'cardRefresh'", MyCommonRefreshView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target shows unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardList = null;
    target.bankLoad = null;
    target.cardRefresh = null;

    this.target = null;
  }
}
