/*
 * Wires the product screen's views into the fields of a MainProduct and attaches its click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id inside the
 * source view, casts it to the field's type and stores it on the target. Two of the lookups also
 * register debouncing click listeners that call back into the target. Those two views are kept in
 * private fields so that unbind can detach their listeners after nulling every bound field. unbind
 * may run only once per binding.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class MainProduct_ViewBinding<T extends MainProduct> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener set on the productTitle view.
   */
  private View view2131690094;

  /**
   * Kept only so unbind can remove the listener set on the productSearch view.
   */
  private View view2131690096;

  @UiThread
  public MainProduct_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the named
    // class; the quoted text names the field in that error.
    target.productLoad = Utils.findRequiredViewAsType(source, R.id.productLoad, "field 'productLoad'", ProgressBar.class);
    target.productRefresh = Utils.findRequiredViewAsType(source, R.id.productRefresh, "field 'productRefresh'", MyCommonRefreshView.class);
    target.productList = Utils.findRequiredViewAsType(source, R.id.productList, "field 'productList'", ListView.class);
    target.productType = Utils.findRequiredViewAsType(source, R.id.productType, "field 'productType'", CheckBox.class);
    // Found untyped first so the same view can be both cast into the field and given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.productTitle, "field 'productTitle' and method 'onProductType'");
    target.productTitle = Utils.castView(view, R.id.productTitle, "field 'productTitle'", LinearLayout.class);
    view2131690094 = view;
    // The anonymous listener captures the final target, so the view keeps the target reachable
    // until unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProductType(v);
      }
    });
    target.productBar = Utils.findRequiredView(source, R.id.productBar, "field 'productBar'");
    target.productNone = Utils.findRequiredViewAsType(source, R.id.productNone, "field 'productNone'", ImageView.class);
    target.discountLoad = Utils.findRequiredViewAsType(source, R.id.discountLoad, "field 'discountLoad'", FrameLayout.class);
    target.discountPoint = Utils.findRequiredViewAsType(source, R.id.discountPoint, "field 'discountPoint'", LVCircularZoom.class);
    target.productTitleBar = Utils.findRequiredViewAsType(source, R.id.productTitleBar, "field 'productTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.productSearch, "field 'productSearch' and method 'onSearch'");
    target.productSearch = Utils.castView(view, R.id.productSearch, "field 'productSearch'", FrameLayout.class);
    view2131690096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onSearch takes no argument, unlike onProductType, so the clicked view is dropped.
        target.onSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call, or a call after the target was cleared, fails here instead of dereferencing
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.productLoad = null;
    target.productRefresh = null;
    target.productList = null;
    target.productType = null;
    target.productTitle = null;
    target.productBar = null;
    target.productNone = null;
    target.discountLoad = null;
    target.discountPoint = null;
    target.productTitleBar = null;
    target.productSearch = null;

    // Detaching the listeners breaks the reference from these views back to the target held by the
    // anonymous listeners.
    view2131690094.setOnClickListener(null);
    view2131690094 = null;
    view2131690096.setOnClickListener(null);
    view2131690096 = null;

    this.target = null;
  }
}
