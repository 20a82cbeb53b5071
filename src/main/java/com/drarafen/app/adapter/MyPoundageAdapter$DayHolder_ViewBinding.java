/*
 * Fills a DayHolder's poundageDay field from an inflated row; unbind nulls it and drops the
 * holder, so a second unbind throws.
 */
package com.drarafen.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class MyPoundageAdapter$DayHolder_ViewBinding<T extends MyPoundageAdapter.DayHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyPoundageAdapter$DayHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when the row lacks this id or the view is not a TextView; the quoted label names the
    // field.
    target.poundageDay = Utils.findRequiredViewAsType(source, R.id.poundageDay, "field 'poundageDay'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.poundageDay = null;

    this.target = null;
  }
}
