/*
 * Binds ActivityScanRS's four result views from a root view by id and clears them on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityScanRS_ViewBinding<T extends ActivityScanRS> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is absent or the view is not of the stated type.
   */
  @UiThread
  public ActivityScanRS_ViewBinding(T target, View source) {
    this.target = target;

    target.scanrsOk = Utils.findRequiredViewAsType(source, R.id.scanrsOk, "field 'scanrsOk'", TextView.class);
    target.scanrsPic = Utils.findRequiredViewAsType(source, R.id.scanrsPic, "field 'scanrsPic'", ImageView.class);
    target.scanrsTic = Utils.findRequiredViewAsType(source, R.id.scanrsTic, "field 'scanrsTic'", TextView.class);
    target.scanrsHint = Utils.findRequiredViewAsType(source, R.id.scanrsHint, "field 'scanrsHint'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanrsOk = null;
    target.scanrsPic = null;
    target.scanrsTic = null;
    target.scanrsHint = null;

    this.target = null;
  }
}
