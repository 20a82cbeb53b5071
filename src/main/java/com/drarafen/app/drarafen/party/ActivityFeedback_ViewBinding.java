/*
 * Fills ActivityFeedback's five view fields from its layout and clears them again. The constructor
 * looks up each id under source and casts it, failing with an exception that names the field if
 * the view is missing or has another type. unbind sets the same fields and the stored target to
 * null, and a second call throws IllegalStateException.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.SmoothCheckBox;

public class ActivityFeedback_ViewBinding<T extends ActivityFeedback> implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public ActivityFeedback_ViewBinding(T target, View source) {
    this.target = target;

    target.feedbackEnter = Utils.findRequiredViewAsType(source, R.id.feedbackEnter, "field 'feedbackEnter'", EditText.class);
    target.questionUsing = Utils.findRequiredViewAsType(source, R.id.questionUsing, "field 'questionUsing'", SmoothCheckBox.class);
    target.usingName = Utils.findRequiredViewAsType(source, R.id.usingName, "field 'usingName'", TextView.class);
    target.questionApp = Utils.findRequiredViewAsType(source, R.id.questionApp, "field 'questionApp'", SmoothCheckBox.class);
    target.questionAppName = Utils.findRequiredViewAsType(source, R.id.questionAppName, "field 'questionAppName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.feedbackEnter = null;
    target.questionUsing = null;
    target.usingName = null;
    target.questionApp = null;
    target.questionAppName = null;

    this.target = null;
  }
}
