/*
 * Assigns the three views of ActivityGesturePsw by id from the source view into the target's
 * fields, and clears those fields on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyGestureView;

public class ActivityGesturePsw_ViewBinding<T extends ActivityGesturePsw> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityGesturePsw_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name is used in that error.
    target.gestureHint = Utils.findRequiredViewAsType(source, R.id.gestureHint, "field 'gestureHint'", TextView.class);
    target.gestureView = Utils.findRequiredViewAsType(source, R.id.gestureView, "field 'gestureView'", MyGestureView.class);
    target.gestureResult = Utils.findRequiredViewAsType(source, R.id.gestureResult, "field 'gestureResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so any later call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gestureHint = null;
    target.gestureView = null;
    target.gestureResult = null;

    this.target = null;
  }
}
