/*
 * Binds the four views used by ActivityAddcard. The constructor looks each one up by id in the
 * source view and assigns it to the activity's field, and unbind sets those fields back to null.
 * unbind works only once: it clears target and throws on any later call.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityAddcard_ViewBinding<T extends ActivityAddcard> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityAddcard_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, and the quoted field
    // name goes into that error message.
    target.allCardList = Utils.findRequiredViewAsType(source, R.id.allCardList, "field 'allCardList'", Spinner.class);
    target.bankCode = Utils.findRequiredViewAsType(source, R.id.bankCode, "field 'bankCode'", EditText.class);
    target.addCardConfirm = Utils.findRequiredViewAsType(source, R.id.addCardConfirm, "field 'addCardConfirm'", Button.class);
    target.cardClear = Utils.findRequiredViewAsType(source, R.id.cardClear, "field 'cardClear'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.allCardList = null;
    target.bankCode = null;
    target.addCardConfirm = null;
    target.cardClear = null;

    this.target = null;
  }
}
