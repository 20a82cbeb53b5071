/*
 * Assigns the six views of the account-book layout to the matching fields of an
 * ActivityAccountBook and clears them again on unbind. Every lookup is required: a missing id or a
 * view of another class makes the constructor throw, with the quoted field name in the message. No
 * listeners are set here, so unbind only nulls the fields and the stored target.
 */
package com.drarafen.app.drarafen.accounting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.SmoothCheckBox;

public class ActivityAccountBook_ViewBinding<T extends ActivityAccountBook> implements Unbinder {
  /**
   * Becomes null after unbind; that state is what makes a second unbind throw.
   */
  protected T target;

  @UiThread
  public ActivityAccountBook_ViewBinding(T target, View source) {
    this.target = target;

    // The layout must use SmoothCheckBox for these ids, or the typed lookup fails.
    target.paidCheck = Utils.findRequiredViewAsType(source, R.id.paidCheck, "field 'paidCheck'", SmoothCheckBox.class);
    target.unpaidCheck = Utils.findRequiredViewAsType(source, R.id.unpaidCheck, "field 'unpaidCheck'", SmoothCheckBox.class);
    target.unpaidCheckName = Utils.findRequiredViewAsType(source, R.id.unpaidCheckName, "field 'unpaidCheckName'", TextView.class);
    target.paidCheckName = Utils.findRequiredViewAsType(source, R.id.paidCheckName, "field 'paidCheckName'", TextView.class);
    target.bookPhoto = Utils.findRequiredViewAsType(source, R.id.bookPhoto, "field 'bookPhoto'", LinearLayout.class);
    target.bookEnter = Utils.findRequiredViewAsType(source, R.id.bookEnter, "field 'bookEnter'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.paidCheck = null;
    target.unpaidCheck = null;
    target.unpaidCheckName = null;
    target.paidCheckName = null;
    target.bookPhoto = null;
    target.bookEnter = null;

    this.target = null;
  }
}
