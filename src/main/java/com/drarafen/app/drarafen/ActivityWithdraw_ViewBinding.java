/*
 * Attaches ActivityWithdraw's view fields to the views under a given root. The constructor looks
 * up each id, casts it and stores it on the target. unbind nulls every field and clears the
 * target, so the activity's views can be released.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.RoundImageView;

public class ActivityWithdraw_ViewBinding<T extends ActivityWithdraw> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityWithdraw_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so the layout must match these field types.
    target.withdrawMoney = Utils.findRequiredViewAsType(source, R.id.withdrawMoney, "field 'withdrawMoney'", EditText.class);
    target.WithDraw = Utils.findRequiredViewAsType(source, R.id.WithDraw, "field 'WithDraw'", Button.class);
    target.withdrawName = Utils.findRequiredViewAsType(source, R.id.withdrawName, "field 'withdrawName'", TextView.class);
    target.withdrawCard = Utils.findRequiredViewAsType(source, R.id.withdrawCard, "field 'withdrawCard'", TextView.class);
    target.withdrawWarm = Utils.findRequiredViewAsType(source, R.id.withdrawWarm, "field 'withdrawWarm'", TextView.class);
    target.withdrawPic = Utils.findRequiredViewAsType(source, R.id.withdrawPic, "field 'withdrawPic'", RoundImageView.class);
    target.withdrawBalance = Utils.findRequiredViewAsType(source, R.id.withdrawBalance, "field 'withdrawBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.withdrawMoney = null;
    target.WithDraw = null;
    target.withdrawName = null;
    target.withdrawCard = null;
    target.withdrawWarm = null;
    target.withdrawPic = null;
    target.withdrawBalance = null;

    // Clearing the reference also lets the activity be collected independently of this binder.
    this.target = null;
  }
}
