/*
 * Fills a RecordHolder's three text fields from the row view passed in, looking up each id and
 * casting it; a missing view or wrong type throws. unbind clears the fields and drops the target,
 * so calling it twice throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityRecord$RecordHolder_ViewBinding<T extends ActivityRecord.RecordHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityRecord$RecordHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.recordTotal = Utils.findRequiredViewAsType(source, R.id.recordTotal, "field 'recordTotal'", TextView.class);
    target.recordText = Utils.findRequiredViewAsType(source, R.id.recordText, "field 'recordText'", TextView.class);
    target.recordDate = Utils.findRequiredViewAsType(source, R.id.recordDate, "field 'recordDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recordTotal = null;
    target.recordText = null;
    target.recordDate = null;

    this.target = null;
  }
}
