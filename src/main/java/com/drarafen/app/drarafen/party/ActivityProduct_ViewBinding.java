/*
 * Binds each @BindView field of ActivityProduct to the view with the matching id in the source
 * view, and clears the fields again on unbind. The constructor, which runs on the UI thread, fills
 * all 23 fields. unbind nulls the same fields and then drops its target reference, so a second
 * unbind finds no target and throws.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.MyGradientScrollView;
import com.drarafen.app.views.MyWebView;
import com.drarafen.app.views.RollingView;

/**
 * Generic over T so the same binding serves ActivityProduct and its subclasses; target holds the
 * bound activity until unbind.
 */
public class ActivityProduct_ViewBinding<T extends ActivityProduct> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityProduct_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws an exception naming the field when the id is absent, so a missing
    // view fails at bind time. These two need no cast because their fields are plain View.
    target.produceBar = Utils.findRequiredView(source, R.id.produceBar, "field 'produceBar'");
    target.produceChildBar = Utils.findRequiredView(source, R.id.produceChildBar, "field 'produceChildBar'");
    // The AsType variants also cast the found view to the given class, and fail if the layout has
    // a different view type at that id.
    target.productTheme = Utils.findRequiredViewAsType(source, R.id.productTheme, "field 'productTheme'", ImageView.class);
    target.produceTitle = Utils.findRequiredViewAsType(source, R.id.produceTitle, "field 'produceTitle'", TextView.class);
    target.produceRate = Utils.findRequiredViewAsType(source, R.id.produceRate, "field 'produceRate'", RollingView.class);
    target.produceTotal = Utils.findRequiredViewAsType(source, R.id.produceTotal, "field 'produceTotal'", TextView.class);
    target.produceRemain = Utils.findRequiredViewAsType(source, R.id.produceRemain, "field 'produceRemain'", TextView.class);
    target.produceStart = Utils.findRequiredViewAsType(source, R.id.produceStart, "field 'produceStart'", TextView.class);
    target.produceDeadline = Utils.findRequiredViewAsType(source, R.id.produceDeadline, "field 'produceDeadline'", TextView.class);
    target.produceRecycle = Utils.findRequiredViewAsType(source, R.id.produceRecycle, "field 'produceRecycle'", TextView.class);
    target.producePace = Utils.findRequiredViewAsType(source, R.id.producePace, "field 'producePace'", ProgressBar.class);
    target.produceBtn = Utils.findRequiredViewAsType(source, R.id.produceBtn, "field 'produceBtn'", Button.class);
    target.produceBack = Utils.findRequiredViewAsType(source, R.id.produceBack, "field 'produceBack'", ImageView.class);
    target.produceWeb = Utils.findRequiredViewAsType(source, R.id.produceWeb, "field 'produceWeb'", MyWebView.class);
    target.producePublish = Utils.findRequiredViewAsType(source, R.id.producePublish, "field 'producePublish'", TextView.class);
    target.produceKnow = Utils.findRequiredViewAsType(source, R.id.produceKnow, "field 'produceKnow'", TextView.class);
    target.produceMethod = Utils.findRequiredViewAsType(source, R.id.produceMethod, "field 'produceMethod'", TextView.class);
    target.produceCounter = Utils.findRequiredViewAsType(source, R.id.produceCounter, "field 'produceCounter'", LinearLayout.class);
    target.produceRateCan = Utils.findRequiredViewAsType(source, R.id.produceRateCan, "field 'produceRateCan'", RelativeLayout.class);
    target.productGradientBar = Utils.findRequiredViewAsType(source, R.id.productGradientBar, "field 'productGradientBar'", LinearLayout.class);
    target.productScroll = Utils.findRequiredViewAsType(source, R.id.productScroll, "field 'productScroll'", MyGradientScrollView.class);
    target.productHead = Utils.findRequiredViewAsType(source, R.id.productHead, "field 'productHead'", FrameLayout.class);
    target.produceRecord = Utils.findRequiredViewAsType(source, R.id.produceRecord, "field 'produceRecord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is reported instead of ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the activity's references to its views once the binding is
    // released.
    target.produceBar = null;
    target.produceChildBar = null;
    target.productTheme = null;
    target.produceTitle = null;
    target.produceRate = null;
    target.produceTotal = null;
    target.produceRemain = null;
    target.produceStart = null;
    target.produceDeadline = null;
    target.produceRecycle = null;
    target.producePace = null;
    target.produceBtn = null;
    target.produceBack = null;
    target.produceWeb = null;
    target.producePublish = null;
    target.produceKnow = null;
    target.produceMethod = null;
    target.produceCounter = null;
    target.produceRateCan = null;
    target.productGradientBar = null;
    target.productScroll = null;
    target.productHead = null;
    target.produceRecord = null;

    // Clearing target last is what the null check above relies on to detect a second call.
    this.target = null;
  }
}
