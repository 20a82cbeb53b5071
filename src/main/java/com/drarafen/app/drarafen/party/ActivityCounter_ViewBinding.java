/*
 * Connects ActivityCounter's five @BindView fields to their views by id when ButterKnife.bind
 * runs: four TextViews and the FrameLayout delete key.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityCounter_ViewBinding<T extends ActivityCounter> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCounter_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs a view with that id and a compatible type in activity_counter, or
    // ButterKnife throws while binding.
    target.counterEnter = Utils.findRequiredViewAsType(source, R.id.counterEnter, "field 'counterEnter'", TextView.class);
    target.counterResult = Utils.findRequiredViewAsType(source, R.id.counterResult, "field 'counterResult'", TextView.class);
    target.counterStart = Utils.findRequiredViewAsType(source, R.id.counterStart, "field 'counterStart'", TextView.class);
    target.counterRemain = Utils.findRequiredViewAsType(source, R.id.counterRemain, "field 'counterRemain'", TextView.class);
    target.counterDelete = Utils.findRequiredViewAsType(source, R.id.counterDelete, "field 'counterDelete'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws, and all five fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.counterEnter = null;
    target.counterResult = null;
    target.counterStart = null;
    target.counterRemain = null;
    target.counterDelete = null;

    this.target = null;
  }
}
