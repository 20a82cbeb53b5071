/*
 * Binds the MainHome screen's views and two click handlers. The constructor finds nine views under
 * source, stores them on the target, and hooks the register button to target.onIntentSign and the
 * search bar to target.onIntentSearch. The two clickable views are also kept in private fields, so
 * unbind can detach their listeners after nulling the target's fields. unbind may run only once
 * per binding.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.views.BannerView;
import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.MyListView;
import com.drarafen.app.views.MyUpMarqueeView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class MainHome_ViewBinding<T extends MainHome> implements Unbinder {
  protected T target;

  /**
   * These hold the register and search views so unbind can remove their listeners; once the
   * target's fields are nulled, they are the only handles left.
   */
  private View view2131690062;
  private View view2131690063;

  @UiThread
  public MainHome_ViewBinding(final T target, View source) {
    this.target = target;

    target.homeRefresh = Utils.findRequiredViewAsType(source, R.id.homeRefresh, "field 'homeRefresh'", MyCommonRefreshView.class);
    target.homeMarquee = Utils.findRequiredViewAsType(source, R.id.homeMarquee, "field 'homeMarquee'", MyUpMarqueeView.class);
    target.homeBanner = Utils.findRequiredViewAsType(source, R.id.homeBanner, "field 'homeBanner'", BannerView.class);
    target.homeList = Utils.findRequiredViewAsType(source, R.id.homeList, "field 'homeList'", MyListView.class);
    // findRequiredView followed by castView keeps the raw view for the listener while still
    // checking its type; a missing id or wrong type throws with the given description.
    View view = Utils.findRequiredView(source, R.id.homeRegister, "field 'homeRegister' and method 'onIntentSign'");
    target.homeRegister = Utils.castView(view, R.id.homeRegister, "field 'homeRegister'", Button.class);
    view2131690062 = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs, so a fast
    // double tap calls onIntentSign only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the captured constructor parameter, not this.target, so it keeps working even
        // though unbind nulls that field; unbind removes the listener itself.
        target.onIntentSign(p0);
      }
    });
    target.homeLoad = Utils.findRequiredViewAsType(source, R.id.homeLoad, "field 'homeLoad'", LVCircularZoom.class);
    target.homeScroll = Utils.findRequiredViewAsType(source, R.id.homeScroll, "field 'homeScroll'", ScrollView.class);
    target.homeNone = Utils.findRequiredViewAsType(source, R.id.homeNone, "field 'homeNone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.homeAnnulSearch, "field 'homeAnnulSearch' and method 'onIntentSearch'");
    target.homeAnnulSearch = Utils.castView(view, R.id.homeAnnulSearch, "field 'homeAnnulSearch'", LinearLayout.class);
    view2131690063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntentSearch(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.homeRefresh = null;
    target.homeMarquee = null;
    target.homeBanner = null;
    target.homeList = null;
    target.homeRegister = null;
    target.homeLoad = null;
    target.homeScroll = null;
    target.homeNone = null;
    target.homeAnnulSearch = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep it reachable.
    view2131690062.setOnClickListener(null);
    view2131690062 = null;
    view2131690063.setOnClickListener(null);
    view2131690063 = null;

    this.target = null;
  }
}
