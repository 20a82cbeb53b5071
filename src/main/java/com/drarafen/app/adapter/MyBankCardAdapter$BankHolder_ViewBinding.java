/*
 * Fills a bank row holder's two view fields from one inflated row; unbind nulls them and then
 * drops the holder, so a second unbind throws.
 */
package com.drarafen.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class MyBankCardAdapter$BankHolder_ViewBinding<T extends MyBankCardAdapter.BankHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyBankCardAdapter$BankHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the row has no view with this id or the view is of another type; the quoted label
    // names the field in that error.
    target.bankChoiceImg = Utils.findRequiredViewAsType(source, R.id.bankChoiceImg, "field 'bankChoiceImg'", ImageView.class);
    target.bankChoiceName = Utils.findRequiredViewAsType(source, R.id.bankChoiceName, "field 'bankChoiceName'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bankChoiceImg = null;
    target.bankChoiceName = null;

    this.target = null;
  }
}
