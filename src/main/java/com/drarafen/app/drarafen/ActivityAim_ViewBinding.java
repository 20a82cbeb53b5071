/*
 * Connects ActivityAim's annotated view fields to the views of its layout. The constructor looks
 * up each id under source with Utils.findRequiredViewAsType, passing the field description for its
 * error message and the expected class, and stores the result in the matching field of target.
 * unbind reverses this by setting every field to null and then its own target reference, so a
 * second call throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyListView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityAim_ViewBinding<T extends ActivityAim> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ActivityAim_ViewBinding(T target, View source) {
    this.target = target;

    target.aimNumber = Utils.findRequiredViewAsType(source, R.id.aimNumber, "field 'aimNumber'", TextView.class);
    target.aimName = Utils.findRequiredViewAsType(source, R.id.aimName, "field 'aimName'", TextView.class);
    target.aimRate = Utils.findRequiredViewAsType(source, R.id.aimRate, "field 'aimRate'", TextView.class);
    target.aimTotal = Utils.findRequiredViewAsType(source, R.id.aimTotal, "field 'aimTotal'", TextView.class);
    target.aimRecycle = Utils.findRequiredViewAsType(source, R.id.aimRecycle, "field 'aimRecycle'", TextView.class);
    target.aimStart = Utils.findRequiredViewAsType(source, R.id.aimStart, "field 'aimStart'", TextView.class);
    target.aimStatus = Utils.findRequiredViewAsType(source, R.id.aimStatus, "field 'aimStatus'", TextView.class);
    target.aimInsert = Utils.findRequiredViewAsType(source, R.id.aimInsert, "field 'aimInsert'", TextView.class);
    target.aimReturn = Utils.findRequiredViewAsType(source, R.id.aimReturn, "field 'aimReturn'", TextView.class);
    target.aimList = Utils.findRequiredViewAsType(source, R.id.aimList, "field 'aimList'", MyListView.class);
    target.aimRefresh = Utils.findRequiredViewAsType(source, R.id.aimRefresh, "field 'aimRefresh'", MyCommonRefreshView.class);
    target.aimAssignExit = Utils.findRequiredViewAsType(source, R.id.aimAssignExit, "field 'aimAssignExit'", TextView.class);
    target.aimExpire = Utils.findRequiredViewAsType(source, R.id.aimExpire, "field 'aimExpire'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aimNumber = null;
    target.aimName = null;
    target.aimRate = null;
    target.aimTotal = null;
    target.aimRecycle = null;
    target.aimStart = null;
    target.aimStatus = null;
    target.aimInsert = null;
    target.aimReturn = null;
    target.aimList = null;
    target.aimRefresh = null;
    target.aimAssignExit = null;
    target.aimExpire = null;

    this.target = null;
  }
}
