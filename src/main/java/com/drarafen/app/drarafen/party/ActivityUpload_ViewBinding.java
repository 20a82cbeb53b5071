/*
 * Binds ActivityUpload's preview image and hint text to the views with matching ids in the source,
 * and clears both fields, along with the target reference, on unbind.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityUpload_ViewBinding<T extends ActivityUpload> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityUpload_ViewBinding(T target, View source) {
    this.target = target;

    target.uploadImg = Utils.findRequiredViewAsType(source, R.id.uploadImg, "field 'uploadImg'", ImageView.class);
    target.uploadHint = Utils.findRequiredViewAsType(source, R.id.uploadHint, "field 'uploadHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.uploadImg = null;
    target.uploadHint = null;

    this.target = null;
  }
}
