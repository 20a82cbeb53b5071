/*
 * Binds and releases the eight annotated view fields of ActivityAlter. The constructor looks up
 * each id in the source view and casts it to the field's type; it fails with an exception if a
 * required view is absent. unbind sets every field back to null and clears the target, so a second
 * unbind throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;

public class ActivityAlter_ViewBinding<T extends ActivityAlter> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityAlter_ViewBinding(T target, View source) {
    this.target = target;

    target.alterTitle = Utils.findRequiredViewAsType(source, R.id.alterTitle, "field 'alterTitle'", TextView.class);
    target.alterPre = Utils.findRequiredViewAsType(source, R.id.alterPre, "field 'alterPre'", EditText.class);
    target.alterNew = Utils.findRequiredViewAsType(source, R.id.alterNew, "field 'alterNew'", EditText.class);
    target.alterAgain = Utils.findRequiredViewAsType(source, R.id.alterAgain, "field 'alterAgain'", EditText.class);
    target.alterLoginPsw = Utils.findRequiredViewAsType(source, R.id.alterLoginPsw, "field 'alterLoginPsw'", LinearLayout.class);
    target.alterPayPsw = Utils.findRequiredViewAsType(source, R.id.alterPayPsw, "field 'alterPayPsw'", LinearLayout.class);
    target.alterPayHint = Utils.findRequiredViewAsType(source, R.id.alterPayHint, "field 'alterPayHint'", TextView.class);
    target.alterPayInput = Utils.findRequiredViewAsType(source, R.id.alterPayInput, "field 'alterPayInput'", GridPasswordView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.alterTitle = null;
    target.alterPre = null;
    target.alterNew = null;
    target.alterAgain = null;
    target.alterLoginPsw = null;
    target.alterPayPsw = null;
    target.alterPayHint = null;
    target.alterPayInput = null;

    // Clearing the target last is what makes a repeated unbind fail the null check above.
    this.target = null;
  }
}
