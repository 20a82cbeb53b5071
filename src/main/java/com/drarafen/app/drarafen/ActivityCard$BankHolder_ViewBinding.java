/*
 * Binds the four views of a bank list row to a BankHolder. The constructor looks up each view by
 * id in the row and assigns it to the holder field, and unbind sets those fields back to null.
 * findRequiredViewAsType fails if a view is missing or has another type. unbind works once per
 * binding; a second call finds target cleared and throws.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.RoundImageView;

public class ActivityCard$BankHolder_ViewBinding<T extends ActivityCard.BankHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCard$BankHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.bankPic = Utils.findRequiredViewAsType(source, R.id.bankPic, "field 'bankPic'", RoundImageView.class);
    target.bankNick = Utils.findRequiredViewAsType(source, R.id.bankNick, "field 'bankNick'", TextView.class);
    target.bankNum = Utils.findRequiredViewAsType(source, R.id.bankNum, "field 'bankNum'", TextView.class);
    target.bankTag = Utils.findRequiredViewAsType(source, R.id.bankTag, "field 'bankTag'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bankPic = null;
    target.bankNick = null;
    target.bankNum = null;
    target.bankTag = null;

    this.target = null;
  }
}
