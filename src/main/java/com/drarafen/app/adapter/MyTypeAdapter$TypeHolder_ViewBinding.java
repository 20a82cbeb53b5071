/*
 * Fills a TypeHolder's idTypeName field from an inflated row; unbind nulls it and drops the
 * holder, so unbinding twice throws.
 */
package com.drarafen.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class MyTypeAdapter$TypeHolder_ViewBinding<T extends MyTypeAdapter.TypeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyTypeAdapter$TypeHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the row lacks this id or the view is not a TextView; the quoted label names the
    // field.
    target.idTypeName = Utils.findRequiredViewAsType(source, R.id.idTypeName, "field 'idTypeName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.idTypeName = null;

    this.target = null;
  }
}
