/*
 * Attaches the preview SurfaceView and the MyScannerView overlay to an ActivityScanner. That
 * activity needs both right after binding in onCreate, to register the surface callback and build
 * the decode hints.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyScannerView;

public class ActivityScanner_ViewBinding<T extends ActivityScanner> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityScanner_ViewBinding(T target, View source) {
    this.target = target;

    target.scannerSurface = Utils.findRequiredViewAsType(source, R.id.scannerSurface, "field 'scannerSurface'", SurfaceView.class);
    target.scannerView = Utils.findRequiredViewAsType(source, R.id.scannerView, "field 'scannerView'", MyScannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields on unbind lets the activity drop its view references. Calling unbind a
    // second time throws.
    target.scannerSurface = null;
    target.scannerView = null;

    this.target = null;
  }
}
