/*
 * Connects ActivityAimWithdraw's two @BindView TextViews to their views by id when
 * ButterKnife.bind runs, and clears them in unbind.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityAimWithdraw_ViewBinding<T extends ActivityAimWithdraw> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityAimWithdraw_ViewBinding(T target, View source) {
    this.target = target;

    target.aimWithdrawName = Utils.findRequiredViewAsType(source, R.id.aimWithdrawName, "field 'aimWithdrawName'", TextView.class);
    target.aimWithdrawCard = Utils.findRequiredViewAsType(source, R.id.aimWithdrawCard, "field 'aimWithdrawCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws. The two fields are
    // nulled so the activity no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aimWithdrawName = null;
    target.aimWithdrawCard = null;

    this.target = null;
  }
}
