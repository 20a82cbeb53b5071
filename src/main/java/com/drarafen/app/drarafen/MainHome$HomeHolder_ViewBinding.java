/*
 * Wires the ten views of one home list item into a MainHome.HomeHolder. The constructor looks up
 * each view by id under the given source view and stores it in the holder's matching field, and
 * unbind later nulls those same fields. Construct once, then unbind once; a second unbind throws.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.RatingBarView;

/**
 * Holds the holder from construction until unbind; a non-null target means the bindings are live.
 */
public class MainHome$HomeHolder_ViewBinding<T extends MainHome.HomeHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MainHome$HomeHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so the item layout must contain all ten views.
    target.travelTag = Utils.findRequiredViewAsType(source, R.id.travelTag, "field 'travelTag'", ImageView.class);
    target.travelPic = Utils.findRequiredViewAsType(source, R.id.travelPic, "field 'travelPic'", ImageView.class);
    target.travelGrade = Utils.findRequiredViewAsType(source, R.id.travelGrade, "field 'travelGrade'", RatingBarView.class);
    target.travelName = Utils.findRequiredViewAsType(source, R.id.travelName, "field 'travelName'", TextView.class);
    target.travelDis = Utils.findRequiredViewAsType(source, R.id.travelDis, "field 'travelDis'", TextView.class);
    target.travelDiscount = Utils.findRequiredViewAsType(source, R.id.travelDiscount, "field 'travelDiscount'", TextView.class);
    target.homeWalk = Utils.findRequiredViewAsType(source, R.id.homeWalk, "field 'homeWalk'", LinearLayout.class);
    target.homeRide = Utils.findRequiredViewAsType(source, R.id.homeRide, "field 'homeRide'", LinearLayout.class);
    target.homeDrive = Utils.findRequiredViewAsType(source, R.id.homeDrive, "field 'homeDrive'", LinearLayout.class);
    target.homeBus = Utils.findRequiredViewAsType(source, R.id.homeBus, "field 'homeBus'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.travelTag = null;
    target.travelPic = null;
    target.travelGrade = null;
    target.travelName = null;
    target.travelDis = null;
    target.travelDiscount = null;
    target.homeWalk = null;
    target.homeRide = null;
    target.homeDrive = null;
    target.homeBus = null;

    // Clearing target marks this binding as spent and stops it from keeping the holder reachable.
    this.target = null;
  }
}
