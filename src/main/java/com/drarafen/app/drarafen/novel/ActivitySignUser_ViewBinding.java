/*
 * Generated ButterKnife binder that finds each view of ActivitySignUser by id and assigns it to
 * the matching field, then clears those fields again in unbind.
 */
package com.drarafen.app.drarafen.novel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivitySignUser_ViewBinding<T extends ActivitySignUser> implements Unbinder {
  protected T target;

  /**
   * Each lookup uses findRequiredViewAsType, so a view missing from the layout, or of the wrong
   * type, raises an exception naming the field instead of leaving it null.
   */
  @UiThread
  public ActivitySignUser_ViewBinding(T target, View source) {
    this.target = target;

    target.userTitle = Utils.findRequiredViewAsType(source, R.id.userTitle, "field 'userTitle'", TextView.class);
    target.userUserName = Utils.findRequiredViewAsType(source, R.id.userUserName, "field 'userUserName'", EditText.class);
    target.userMethod = Utils.findRequiredViewAsType(source, R.id.userMethod, "field 'userMethod'", Spinner.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.userType, "field 'userType'", EditText.class);
    target.userCode = Utils.findRequiredViewAsType(source, R.id.userCode, "field 'userCode'", EditText.class);
    target.userObtain = Utils.findRequiredViewAsType(source, R.id.userObtain, "field 'userObtain'", TextView.class);
    target.userNewPwd = Utils.findRequiredViewAsType(source, R.id.userNewPwd, "field 'userNewPwd'", EditText.class);
    target.userAgain = Utils.findRequiredViewAsType(source, R.id.userAgain, "field 'userAgain'", EditText.class);
    target.userInvite = Utils.findRequiredViewAsType(source, R.id.userInvite, "field 'userInvite'", EditText.class);
    target.userCheck = Utils.findRequiredViewAsType(source, R.id.userCheck, "field 'userCheck'", CheckBox.class);
    target.userBtn = Utils.findRequiredViewAsType(source, R.id.userBtn, "field 'userBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userTitle = null;
    target.userUserName = null;
    target.userMethod = null;
    target.userType = null;
    target.userCode = null;
    target.userObtain = null;
    target.userNewPwd = null;
    target.userAgain = null;
    target.userInvite = null;
    target.userCheck = null;
    target.userBtn = null;

    // Dropping the target reference is what makes a repeated unbind detectable by the check above.
    this.target = null;
  }
}
