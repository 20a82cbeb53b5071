/*
 * Binds the questionName TextView into the nested type ActivityQuestion.QuestionHolder and nulls
 * it on unbind. The dollar sign in the class name marks that nesting.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityQuestion$QuestionHolder_ViewBinding<T extends ActivityQuestion.QuestionHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityQuestion$QuestionHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The view is looked up inside source, so the id must exist in whatever view the holder was
    // bound against.
    target.questionName = Utils.findRequiredViewAsType(source, R.id.questionName, "field 'questionName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionName = null;

    this.target = null;
  }
}
