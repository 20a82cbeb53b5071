/*
 * Binds the seven view fields of ActivityAssign and wires the release button to onAssign. The text
 * views, the amount field and the spinner are looked up by id and cast. The button is found once,
 * kept in releaseBtnView and given a click listener. unbind nulls every field, detaches the
 * listener and clears the target, so calling it twice throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityAssign_ViewBinding<T extends ActivityAssign> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View releaseBtnView;

  @UiThread
  public ActivityAssign_ViewBinding(final T target, View source) {
    this.target = target;

    target.releaseTitle = Utils.findRequiredViewAsType(source, R.id.releaseTitle, "field 'releaseTitle'", TextView.class);
    target.moneyTitle = Utils.findRequiredViewAsType(source, R.id.moneyTitle, "field 'moneyTitle'", TextView.class);
    target.releaseMoney = Utils.findRequiredViewAsType(source, R.id.releaseMoney, "field 'releaseMoney'", EditText.class);
    target.releaseFee = Utils.findRequiredViewAsType(source, R.id.releaseFee, "field 'releaseFee'", TextView.class);
    target.releaseTotal = Utils.findRequiredViewAsType(source, R.id.releaseTotal, "field 'releaseTotal'", TextView.class);
    target.deadLineList = Utils.findRequiredViewAsType(source, R.id.deadLineList, "field 'deadLineList'", Spinner.class);
    // The lookup message names both the field and the method because this one view serves both
    // bindings.
    View view = Utils.findRequiredView(source, R.id.releaseBtn, "field 'releaseBtn' and method 'onAssign'");
    target.releaseBtn = Utils.castView(view, R.id.releaseBtn, "field 'releaseBtn'", Button.class);
    releaseBtnView = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession before calling
    // onAssign on the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssign();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.releaseTitle = null;
    target.moneyTitle = null;
    target.releaseMoney = null;
    target.releaseFee = null;
    target.releaseTotal = null;
    target.deadLineList = null;
    target.releaseBtn = null;

    // Detaching the listener drops its reference to the target.
    releaseBtnView.setOnClickListener(null);
    releaseBtnView = null;

    this.target = null;
  }
}
