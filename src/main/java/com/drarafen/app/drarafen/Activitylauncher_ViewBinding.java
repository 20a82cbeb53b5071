/*
 * Attaches Activitylauncher's view fields to the views under a given root. The constructor looks
 * up each id, casts it and stores it on the target. unbind nulls every field and clears the
 * target, so the activity's views can be released.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.tools.CircleIndicator;

public class Activitylauncher_ViewBinding<T extends Activitylauncher> implements Unbinder {
  protected T target;

  @UiThread
  public Activitylauncher_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type; indicator must be a CircleIndicator and Introduction a ViewPager.
    target.Introduction = Utils.findRequiredViewAsType(source, R.id.Introduction, "field 'Introduction'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.launcherEX = Utils.findRequiredViewAsType(source, R.id.launcherEX, "field 'launcherEX'", Button.class);
    target.launcherPass = Utils.findRequiredViewAsType(source, R.id.launcherPass, "field 'launcherPass'", TextView.class);
    target.launcherLoad = Utils.findRequiredViewAsType(source, R.id.launcherLoad, "field 'launcherLoad'", ImageView.class);
    target.launcherG = Utils.findRequiredViewAsType(source, R.id.launcherG, "field 'launcherG'", ImageView.class);
    target.launcherImg = Utils.findRequiredViewAsType(source, R.id.launcherImg, "field 'launcherImg'", ImageView.class);
    target.launcherContainer = Utils.findRequiredViewAsType(source, R.id.launcherContainer, "field 'launcherContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.Introduction = null;
    target.indicator = null;
    target.launcherEX = null;
    target.launcherPass = null;
    target.launcherLoad = null;
    target.launcherG = null;
    target.launcherImg = null;
    target.launcherContainer = null;

    // Dropping the target reference also lets the launcher activity be collected independently of
    // this binder.
    this.target = null;
  }
}
