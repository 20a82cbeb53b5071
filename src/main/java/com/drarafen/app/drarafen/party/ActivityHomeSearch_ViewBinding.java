/*
 * Looks up the search EditText and the MyGridView in the given root view and stores them in the
 * activity's fields. unbind nulls both fields and the target, and a second call throws.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.MyGridView;

public class ActivityHomeSearch_ViewBinding<T extends ActivityHomeSearch> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityHomeSearch_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the field in that error.
    target.homeSearch = Utils.findRequiredViewAsType(source, R.id.homeSearch, "field 'homeSearch'", EditText.class);
    target.homeClassify = Utils.findRequiredViewAsType(source, R.id.homeClassify, "field 'homeClassify'", MyGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeSearch = null;
    target.homeClassify = null;

    this.target = null;
  }
}
