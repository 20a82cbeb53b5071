/*
 * Connects an ActivityQuestion, or a subclass of it, to its layout by finding six views in the
 * given source view and storing each in a field of the target: a refresh container, a list, a
 * search box, a loading frame, an LVCircularZoom indicator and an image. The constructor does all
 * lookups at once, so each id must be present with a matching type before the target's code uses
 * those fields. unbind reverses this by clearing every field and then dropping the target.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityQuestion_ViewBinding<T extends ActivityQuestion> implements Unbinder {
  /**
   * Holds the bound activity until unbind, and is null afterward; unbind uses null here to detect
   * a second call.
   */
  protected T target;

  @UiThread
  public ActivityQuestion_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is absent from the source or is not the
    // requested class, rather than leaving a null field.
    target.questionRefresh = Utils.findRequiredViewAsType(source, R.id.questionRefresh, "field 'questionRefresh'", MyCommonRefreshView.class);
    target.questionList = Utils.findRequiredViewAsType(source, R.id.questionList, "field 'questionList'", ListView.class);
    target.questionSearch = Utils.findRequiredViewAsType(source, R.id.questionSearch, "field 'questionSearch'", EditText.class);
    target.questionLoad = Utils.findRequiredViewAsType(source, R.id.questionLoad, "field 'questionLoad'", FrameLayout.class);
    target.questionPoint = Utils.findRequiredViewAsType(source, R.id.questionPoint, "field 'questionPoint'", LVCircularZoom.class);
    target.questionNone = Utils.findRequiredViewAsType(source, R.id.questionNone, "field 'questionNone'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionRefresh = null;
    target.questionList = null;
    target.questionSearch = null;
    target.questionLoad = null;
    target.questionPoint = null;
    target.questionNone = null;

    this.target = null;
  }
}
