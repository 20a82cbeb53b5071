/*
 * Binds the web view, the refresh icon, the title, both progress bars and the top bar of the web
 * screen to the activity's fields, and clears them on unbind. Each lookup is required and typed,
 * so a missing or wrongly typed view in the layout fails at once, when the screen is created.
 * unbind nulls those fields and the stored target, so any later call on it throws.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyWebView;

public class ActivityWeb_ViewBinding<T extends ActivityWeb> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityWeb_ViewBinding(T target, View source) {
    this.target = target;

    target.itemWeb = Utils.findRequiredViewAsType(source, R.id.itemWeb, "field 'itemWeb'", MyWebView.class);
    target.webRefresh = Utils.findRequiredViewAsType(source, R.id.webRefresh, "field 'webRefresh'", ImageView.class);
    target.webTitle = Utils.findRequiredViewAsType(source, R.id.webTitle, "field 'webTitle'", TextView.class);
    target.itemLoad = Utils.findRequiredViewAsType(source, R.id.itemLoad, "field 'itemLoad'", ProgressBar.class);
    target.webLoading = Utils.findRequiredViewAsType(source, R.id.webLoading, "field 'webLoading'", ProgressBar.class);
    target.webBar = Utils.findRequiredViewAsType(source, R.id.webBar, "field 'webBar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target shows unbind has already run, and a second call throws here instead of
    // clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemWeb = null;
    target.webRefresh = null;
    target.webTitle = null;
    target.itemLoad = null;
    target.webLoading = null;
    target.webBar = null;

    this.target = null;
  }
}
