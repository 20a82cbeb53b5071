/*
 * Connects ActivitySignMerchant's bound fields and click methods to the views of its layout. The
 * constructor looks up each view by id and assigns it to the matching field, and wraps three
 * buttons in DebouncingOnClickListener so that they call onMerchantNext, onTakePicture and
 * onMerchantBack. unbind reverses this by clearing the fields and the click listeners; it can run
 * once, and a second call throws.
 */
package com.drarafen.app.drarafen.novel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivitySignMerchant_ViewBinding<T extends ActivitySignMerchant> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131689860;

  private View view2131689859;

  private View view2131689846;

  @UiThread
  public ActivitySignMerchant_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // text names the field in that message.
    target.merchantLocal = Utils.findRequiredViewAsType(source, R.id.merchantLocal, "field 'merchantLocal'", LinearLayout.class);
    target.merchantPicture = Utils.findRequiredViewAsType(source, R.id.merchantPicture, "field 'merchantPicture'", ViewPager.class);
    target.merchantIndex = Utils.findRequiredViewAsType(source, R.id.merchantIndex, "field 'merchantIndex'", TextView.class);
    target.merchantHint = Utils.findRequiredViewAsType(source, R.id.merchantHint, "field 'merchantHint'", TextView.class);
    target.merchantIDOne = Utils.findRequiredViewAsType(source, R.id.merchantIDOne, "field 'merchantIDOne'", LinearLayout.class);
    target.merchantIDName = Utils.findRequiredViewAsType(source, R.id.merchantIDName, "field 'merchantIDName'", EditText.class);
    target.merchantIDCode = Utils.findRequiredViewAsType(source, R.id.merchantIDCode, "field 'merchantIDCode'", EditText.class);
    target.merchantIDAddress = Utils.findRequiredViewAsType(source, R.id.merchantIDAddress, "field 'merchantIDAddress'", EditText.class);
    target.merchantIDTwo = Utils.findRequiredViewAsType(source, R.id.merchantIDTwo, "field 'merchantIDTwo'", LinearLayout.class);
    target.merchantIDPeriod = Utils.findRequiredViewAsType(source, R.id.merchantIDPeriod, "field 'merchantIDPeriod'", EditText.class);
    target.merchantIDPeriodEnd = Utils.findRequiredViewAsType(source, R.id.merchantIDPeriodEnd, "field 'merchantIDPeriodEnd'", EditText.class);
    target.merchantIDOffice = Utils.findRequiredViewAsType(source, R.id.merchantIDOffice, "field 'merchantIDOffice'", EditText.class);
    target.merchantHaiWai = Utils.findRequiredViewAsType(source, R.id.merchantHaiWai, "field 'merchantHaiWai'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.merchantNext, "method 'onMerchantNext'");
    view2131689860 = view;
    // DebouncingOnClickListener ignores a click that comes right after another one, so a double
    // tap does not run onMerchantNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMerchantNext(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.merchantTake, "method 'onTakePicture'");
    view2131689859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePicture(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.merchantBack, "method 'onMerchantBack'");
    view2131689846 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMerchantBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a repeated unbind reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.merchantLocal = null;
    target.merchantPicture = null;
    target.merchantIndex = null;
    target.merchantHint = null;
    target.merchantIDOne = null;
    target.merchantIDName = null;
    target.merchantIDCode = null;
    target.merchantIDAddress = null;
    target.merchantIDTwo = null;
    target.merchantIDPeriod = null;
    target.merchantIDPeriodEnd = null;
    target.merchantIDOffice = null;
    target.merchantHaiWai = null;

    // Removing the listeners stops these views from keeping a reference to the activity.
    view2131689860.setOnClickListener(null);
    view2131689860 = null;
    view2131689859.setOnClickListener(null);
    view2131689859 = null;
    view2131689846.setOnClickListener(null);
    view2131689846 = null;

    this.target = null;
  }
}
