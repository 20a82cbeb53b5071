/*
 * Connects ActivityPreview's three view fields to the views with matching ids inside a source
 * view. The constructor looks up each id and casts the result, throwing if a view is missing or of
 * another type.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import uk.co.senab.photoview.PhotoView;

public class ActivityPreview_ViewBinding<T extends ActivityPreview> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityPreview_ViewBinding(T target, View source) {
    this.target = target;

    target.previewSave = Utils.findRequiredViewAsType(source, R.id.previewSave, "field 'previewSave'", TextView.class);
    target.previewImg = Utils.findRequiredViewAsType(source, R.id.previewImg, "field 'previewImg'", PhotoView.class);
    target.previewDelete = Utils.findRequiredViewAsType(source, R.id.previewDelete, "field 'previewDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind nulls the fields and the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.previewSave = null;
    target.previewImg = null;
    target.previewDelete = null;

    this.target = null;
  }
}
