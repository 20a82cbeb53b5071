/*
 * Binds ActivityRelease's seven view fields from a root view by id, and on unbind sets them all
 * back to null.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityRelease_ViewBinding<T extends ActivityRelease> implements Unbinder {
  protected T target;

  /**
   * Each lookup requires the view to exist with the given type; the quoted field name is used in
   * the exception ButterKnife throws when it does not.
   */
  @UiThread
  public ActivityRelease_ViewBinding(T target, View source) {
    this.target = target;

    target.releaseTitle = Utils.findRequiredViewAsType(source, R.id.releaseTitle, "field 'releaseTitle'", TextView.class);
    target.moneyTitle = Utils.findRequiredViewAsType(source, R.id.moneyTitle, "field 'moneyTitle'", TextView.class);
    target.releaseMoney = Utils.findRequiredViewAsType(source, R.id.releaseMoney, "field 'releaseMoney'", EditText.class);
    target.releaseFee = Utils.findRequiredViewAsType(source, R.id.releaseFee, "field 'releaseFee'", TextView.class);
    target.releaseTotal = Utils.findRequiredViewAsType(source, R.id.releaseTotal, "field 'releaseTotal'", TextView.class);
    target.deadLineList = Utils.findRequiredViewAsType(source, R.id.deadLineList, "field 'deadLineList'", Spinner.class);
    target.releaseBtn = Utils.findRequiredViewAsType(source, R.id.releaseBtn, "field 'releaseBtn'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.releaseTitle = null;
    target.moneyTitle = null;
    target.releaseMoney = null;
    target.releaseFee = null;
    target.releaseTotal = null;
    target.deadLineList = null;
    target.releaseBtn = null;

    // Dropping the reference marks the binding as used up and releases the activity.
    this.target = null;
  }
}
