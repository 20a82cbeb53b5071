/*
 * Connects MainFinance's annotated view fields and click methods to the views under a given root.
 * The constructor looks up each required view by id (ButterKnife throws if an id is missing),
 * casts it where a typed field needs it, and attaches a DebouncingOnClickListener that calls the
 * matching method. The clicked views are kept in fields so unbind can detach their listeners.
 * unbind clears the target's view fields, removes every stored listener and then drops the target,
 * so a second call throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.views.RoundImageView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class MainFinance_ViewBinding<T extends MainFinance> implements Unbinder {
  /**
   * Held until unbind and null afterwards; that null is how a repeat unbind is detected.
   */
  protected T target;

  /**
   * Each of these private view fields holds one click target so unbind can remove its listener
   * later.
   */
  private View view2131690050;

  private View view2131690046;

  private View view2131690044;

  private View view2131690053;

  private View view2131690052;

  private View view2131690048;

  private View view2131690042;

  @UiThread
  public MainFinance_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.financeIcon = Utils.findRequiredViewAsType(source, R.id.financeIcon, "field 'financeIcon'", RoundImageView.class);
    target.financeRefresh = Utils.findRequiredViewAsType(source, R.id.financeRefresh, "field 'financeRefresh'", MyCommonRefreshView.class);
    target.financeAll = Utils.findRequiredViewAsType(source, R.id.financeAll, "field 'financeAll'", TextView.class);
    target.financeAccount = Utils.findRequiredViewAsType(source, R.id.financeAccount, "field 'financeAccount'", TextView.class);
    target.financeAsset = Utils.findRequiredViewAsType(source, R.id.financeAsset, "field 'financeAsset'", TextView.class);
    target.financeLoad = Utils.findRequiredViewAsType(source, R.id.financeLoad, "field 'financeLoad'", ProgressBar.class);
    // moreCasher is both a field and a click target, so it is found once, cast for the field, and
    // also given a listener.
    view = Utils.findRequiredView(source, R.id.moreCasher, "field 'moreCasher' and method 'onMoreCashier'");
    target.moreCasher = Utils.castView(view, R.id.moreCasher, "field 'moreCasher'", RelativeLayout.class);
    view2131690050 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap does not start the same
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreCashier(p0);
      }
    });
    target.financeBar = Utils.findRequiredView(source, R.id.financeBar, "field 'financeBar'");
    // financeRecord and the other method-only views have no field in MainFinance, so only the
    // private field here keeps them.
    view = Utils.findRequiredView(source, R.id.financeRecord, "method 'onIntentRecord'");
    view2131690046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntentRecord(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.financeInvest, "method 'onFinanceInvest'");
    view2131690044 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinanceInvest(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.financeCard, "method 'onFinanceCard'");
    view2131690053 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinanceCard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.financeCoupon, "method 'onMoreCoupon'");
    view2131690052 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreCoupon(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.financeWithdrawR, "method 'onFinanceWD'");
    view2131690048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinanceWD(p0);
      }
    });
    // onShowMethod takes no View, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.financeWithdraw, "method 'onShowMethod'");
    view2131690042 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowMethod();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on views that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.financeIcon = null;
    target.financeRefresh = null;
    target.financeAll = null;
    target.financeAccount = null;
    target.financeAsset = null;
    target.financeLoad = null;
    target.moreCasher = null;
    target.financeBar = null;

    // Listeners are removed through the stored views rather than the target's fields, since most
    // click targets exist only here.
    view2131690050.setOnClickListener(null);
    view2131690050 = null;
    view2131690046.setOnClickListener(null);
    view2131690046 = null;
    view2131690044.setOnClickListener(null);
    view2131690044 = null;
    view2131690053.setOnClickListener(null);
    view2131690053 = null;
    view2131690052.setOnClickListener(null);
    view2131690052 = null;
    view2131690048.setOnClickListener(null);
    view2131690048 = null;
    view2131690042.setOnClickListener(null);
    view2131690042 = null;

    this.target = null;
  }
}
