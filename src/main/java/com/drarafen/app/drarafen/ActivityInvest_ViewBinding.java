/*
 * Binds the nine view fields of an ActivityInvest by their ids and clears them again. The
 * constructor looks up each id in the source view and assigns it to the target's field with the
 * expected type. unbind sets every field, and the target itself, back to null.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.MyListView;

public class ActivityInvest_ViewBinding<T extends ActivityInvest> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityInvest_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name appears in that error.
    target.investName = Utils.findRequiredViewAsType(source, R.id.investName, "field 'investName'", TextView.class);
    target.investStart = Utils.findRequiredViewAsType(source, R.id.investStart, "field 'investStart'", TextView.class);
    target.investRemain = Utils.findRequiredViewAsType(source, R.id.investRemain, "field 'investRemain'", TextView.class);
    target.investRate = Utils.findRequiredViewAsType(source, R.id.investRate, "field 'investRate'", TextView.class);
    target.investMany = Utils.findRequiredViewAsType(source, R.id.investMany, "field 'investMany'", EditText.class);
    target.investConfirm = Utils.findRequiredViewAsType(source, R.id.investConfirm, "field 'investConfirm'", Button.class);
    target.investWarm = Utils.findRequiredViewAsType(source, R.id.investWarm, "field 'investWarm'", TextView.class);
    target.investCheck = Utils.findRequiredViewAsType(source, R.id.investCheck, "field 'investCheck'", CheckBox.class);
    target.investPayWay = Utils.findRequiredViewAsType(source, R.id.investPayWay, "field 'investPayWay'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.investName = null;
    target.investStart = null;
    target.investRemain = null;
    target.investRate = null;
    target.investMany = null;
    target.investConfirm = null;
    target.investWarm = null;
    target.investCheck = null;
    target.investPayWay = null;

    // Dropping the target reference marks the bindings as cleared for the check above.
    this.target = null;
  }
}
