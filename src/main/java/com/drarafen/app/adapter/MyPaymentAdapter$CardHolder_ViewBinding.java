/*
 * Wires a payment row holder: the constructor finds the icon ImageView, the name TextView and the
 * SmoothCheckBox by id in the row view and assigns them to the holder's fields. unbind nulls all
 * three and the target, so a second call throws IllegalStateException.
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
import com.drarafen.app.views.SmoothCheckBox;

public class MyPaymentAdapter$CardHolder_ViewBinding<T extends MyPaymentAdapter.CardHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MyPaymentAdapter$CardHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is absent from the layout or the view found has another type.
    target.investPayImg = Utils.findRequiredViewAsType(source, R.id.investPayImg, "field 'investPayImg'", ImageView.class);
    target.investPayName = Utils.findRequiredViewAsType(source, R.id.investPayName, "field 'investPayName'", TextView.class);
    target.investPayCheck = Utils.findRequiredViewAsType(source, R.id.investPayCheck, "field 'investPayCheck'", SmoothCheckBox.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.investPayImg = null;
    target.investPayName = null;
    target.investPayCheck = null;

    this.target = null;
  }
}
