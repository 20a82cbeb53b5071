/*
 * Binds ActivityVerify's four views: the label, the address input, the code input and the "obtain"
 * button. Each field is filled from its matching id in the source, and unbind nulls all four
 * fields and then the target.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityVerify_ViewBinding<T extends ActivityVerify> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityVerify_ViewBinding(T target, View source) {
    this.target = target;

    target.verifyType = Utils.findRequiredViewAsType(source, R.id.verifyType, "field 'verifyType'", TextView.class);
    target.verifyEnter = Utils.findRequiredViewAsType(source, R.id.verifyEnter, "field 'verifyEnter'", EditText.class);
    // Each field keeps its declared name in the error text, so a missing view is reported with
    // that exact name.
    target.Verification = Utils.findRequiredViewAsType(source, R.id.Verification, "field 'Verification'", EditText.class);
    target.verifyObtain = Utils.findRequiredViewAsType(source, R.id.verifyObtain, "field 'verifyObtain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.verifyType = null;
    target.verifyEnter = null;
    target.Verification = null;
    target.verifyObtain = null;

    this.target = null;
  }
}
