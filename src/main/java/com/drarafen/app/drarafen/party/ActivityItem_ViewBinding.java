/*
 * Fills the activity's back-image and web-view fields from the given root view. unbind nulls both
 * fields and the target, and a second call throws because the target is already null.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.MyWebView;

public class ActivityItem_ViewBinding<T extends ActivityItem> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityItem_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not of the requested type, naming the field in the
    // message.
    target.protocolBack = Utils.findRequiredViewAsType(source, R.id.protocolBack, "field 'protocolBack'", ImageView.class);
    target.itemContent = Utils.findRequiredViewAsType(source, R.id.itemContent, "field 'itemContent'", MyWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.protocolBack = null;
    target.itemContent = null;

    this.target = null;
  }
}
