/*
 * Fills ActivityForget's six view fields from its layout and clears them again. The constructor
 * looks up each id under source and casts it to the field's type: Spinner, EditText or TextView. A
 * missing view or a wrong type raises an exception that names the field. unbind nulls all six
 * fields and the stored target, so a second call throws IllegalStateException.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityForget_ViewBinding<T extends ActivityForget> implements Unbinder {
  /**
   * Becomes null after unbind; that null is what the guard at the start of unbind checks.
   */
  protected T target;

  @UiThread
  public ActivityForget_ViewBinding(T target, View source) {
    this.target = target;

    target.forgetMethod = Utils.findRequiredViewAsType(source, R.id.forgetMethod, "field 'forgetMethod'", Spinner.class);
    target.forgetType = Utils.findRequiredViewAsType(source, R.id.forgetType, "field 'forgetType'", EditText.class);
    target.forgetCode = Utils.findRequiredViewAsType(source, R.id.forgetCode, "field 'forgetCode'", EditText.class);
    target.forgetObtain = Utils.findRequiredViewAsType(source, R.id.forgetObtain, "field 'forgetObtain'", TextView.class);
    target.forgetNew = Utils.findRequiredViewAsType(source, R.id.forgetNew, "field 'forgetNew'", EditText.class);
    target.forgetAgain = Utils.findRequiredViewAsType(source, R.id.forgetAgain, "field 'forgetAgain'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.forgetMethod = null;
    target.forgetType = null;
    target.forgetCode = null;
    target.forgetObtain = null;
    target.forgetNew = null;
    target.forgetAgain = null;

    this.target = null;
  }
}
