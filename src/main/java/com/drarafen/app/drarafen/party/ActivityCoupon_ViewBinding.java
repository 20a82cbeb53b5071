/*
 * Binds the couponPrice TextView of an ActivityCoupon by id and clears it on unbind.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityCoupon_ViewBinding<T extends ActivityCoupon> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityCoupon_ViewBinding(T target, View source) {
        this.target = target;

        // Binding throws if source lacks couponPrice or the view is not a TextView.
        target.couponPrice = Utils.findRequiredViewAsType(source, R.id.couponPrice, "field 'couponPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run once; afterwards target is null and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.couponPrice = null;

        this.target = null;
    }
}
