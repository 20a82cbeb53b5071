/*
 * Puts a notice row's date and name TextViews into a NoriceHolder's fields, found by id in the row
 * view, and nulls them again on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityNotice$NoriceHolder_ViewBinding<T extends ActivityNotice.NoriceHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityNotice$NoriceHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view found there is not a TextView.
    target.noticeDate = Utils.findRequiredViewAsType(source, R.id.noticeDate, "field 'noticeDate'", TextView.class);
    target.noticeName = Utils.findRequiredViewAsType(source, R.id.noticeName, "field 'noticeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noticeDate = null;
    target.noticeName = null;

    this.target = null;
  }
}
