/*
 * Fills ActivityGesture's five view fields from the source view by id: an icon, a name, a prompt,
 * the gesture view and a back image. unbind nulls them all and then drops the target, so it can
 * run only once.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyGestureView;
import com.drarafen.app.views.RoundImageView;

public class ActivityGesture_ViewBinding<T extends ActivityGesture> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityGesture_ViewBinding(T target, View source) {
    this.target = target;

    // The icon must be a RoundImageView and the back control an ImageView, or the lookup fails
    // with the quoted field name.
    target.gestureIcon = Utils.findRequiredViewAsType(source, R.id.gestureIcon, "field 'gestureIcon'", RoundImageView.class);
    target.gestureName = Utils.findRequiredViewAsType(source, R.id.gestureName, "field 'gestureName'", TextView.class);
    target.gesturePrompt = Utils.findRequiredViewAsType(source, R.id.gesturePrompt, "field 'gesturePrompt'", TextView.class);
    target.myGestureView = Utils.findRequiredViewAsType(source, R.id.myGestureView, "field 'myGestureView'", MyGestureView.class);
    target.gestureBack = Utils.findRequiredViewAsType(source, R.id.gestureBack, "field 'gestureBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gestureIcon = null;
    target.gestureName = null;
    target.gesturePrompt = null;
    target.myGestureView = null;
    target.gestureBack = null;

    // Dropping the reference is what marks the bindings as cleared.
    this.target = null;
  }
}
