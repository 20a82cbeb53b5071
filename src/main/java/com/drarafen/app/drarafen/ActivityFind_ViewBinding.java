/*
 * Binds the twelve view fields of ActivityFind to the views in the inflated layout and releases
 * them again. The constructor looks up each id in source and requires it to exist with the given
 * type before it stores the view in the activity's field. unbind sets each of those fields, and
 * then the stored target, to null.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;

/**
 * 功能：找回密码
 */
public class ActivityFind_ViewBinding<T extends ActivityFind> implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields; null after unbind.
   */
  protected T target;

  @UiThread
  public ActivityFind_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the id is missing or the view has another type; the quoted name identifies the
    // field in that error.
    target.findTel = Utils.findRequiredViewAsType(source, R.id.findTel, "field 'findTel'", TextView.class);
    target.findIdcode = Utils.findRequiredViewAsType(source, R.id.findIdcode, "field 'findIdcode'", EditText.class);
    target.findCode = Utils.findRequiredViewAsType(source, R.id.findCode, "field 'findCode'", EditText.class);
    target.findNext = Utils.findRequiredViewAsType(source, R.id.findNext, "field 'findNext'", Button.class);
    target.findNextTwo = Utils.findRequiredViewAsType(source, R.id.findNextTwo, "field 'findNextTwo'", Button.class);
    target.findClear = Utils.findRequiredViewAsType(source, R.id.findClear, "field 'findClear'", ImageView.class);
    target.findStepOne = Utils.findRequiredViewAsType(source, R.id.findStepOne, "field 'findStepOne'", LinearLayout.class);
    target.findStepTwo = Utils.findRequiredViewAsType(source, R.id.findStepTwo, "field 'findStepTwo'", LinearLayout.class);
    target.findStepThree = Utils.findRequiredViewAsType(source, R.id.findStepThree, "field 'findStepThree'", LinearLayout.class);
    target.findThreeHint = Utils.findRequiredViewAsType(source, R.id.findThreeHint, "field 'findThreeHint'", TextView.class);
    target.findNewPsw = Utils.findRequiredViewAsType(source, R.id.findNewPsw, "field 'findNewPsw'", GridPasswordView.class);
    target.findObtain = Utils.findRequiredViewAsType(source, R.id.findObtain, "field 'findObtain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.findTel = null;
    target.findIdcode = null;
    target.findCode = null;
    target.findNext = null;
    target.findNextTwo = null;
    target.findClear = null;
    target.findStepOne = null;
    target.findStepTwo = null;
    target.findStepThree = null;
    target.findThreeHint = null;
    target.findNewPsw = null;
    target.findObtain = null;

    // Afterwards the binding no longer refers to the activity.
    this.target = null;
  }
}
