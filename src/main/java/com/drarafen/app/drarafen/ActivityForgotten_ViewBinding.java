/*
 * Binds eleven views of ActivityForgotten by id from the source view and nulls them again on
 * unbind. They span three LinearLayout sections, four EditText inputs with obtain and confirm
 * buttons, and two ImageViews. Construction throws at the first missing or mistyped id; unbind
 * works once and throws if repeated.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityForgotten_ViewBinding<T extends ActivityForgotten> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityForgotten_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups run top to bottom, so an error on one id leaves only the earlier fields
        // assigned.
        target.forgetWay = Utils.findRequiredViewAsType(source, R.id.forgetWay, "field 'forgetWay'", EditText.class);
        target.forgetObtain = Utils.findRequiredViewAsType(source, R.id.forgetObtain, "field 'forgetObtain'", Button.class);
        target.forgetCode = Utils.findRequiredViewAsType(source, R.id.forgetCode, "field 'forgetCode'", EditText.class);
        target.forgetConfirm = Utils.findRequiredViewAsType(source, R.id.forgetConfirm, "field 'forgetConfirm'", Button.class);
        target.forgetVerifier = Utils.findRequiredViewAsType(source, R.id.forgetVerifier, "field 'forgetVerifier'", LinearLayout.class);
        target.forgetChecker = Utils.findRequiredViewAsType(source, R.id.forgetChecker, "field 'forgetChecker'", LinearLayout.class);
        target.forgetNewer = Utils.findRequiredViewAsType(source, R.id.forgetNewer, "field 'forgetNewer'", LinearLayout.class);
        target.forgetNew = Utils.findRequiredViewAsType(source, R.id.forgetNew, "field 'forgetNew'", EditText.class);
        target.forgetAgain = Utils.findRequiredViewAsType(source, R.id.forgetAgain, "field 'forgetAgain'", EditText.class);
        // forgetClear and forgotClear are separate fields with separate ids told apart only by
        // spelling, so swapping them would bind the wrong image.
        target.forgetClear = Utils.findRequiredViewAsType(source, R.id.forgetClear, "field 'forgetClear'", ImageView.class);
        target.forgotClear = Utils.findRequiredViewAsType(source, R.id.forgotClear, "field 'forgotClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind reaches here with a null target and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.forgetWay = null;
        target.forgetObtain = null;
        target.forgetCode = null;
        target.forgetConfirm = null;
        target.forgetVerifier = null;
        target.forgetChecker = null;
        target.forgetNewer = null;
        target.forgetNew = null;
        target.forgetAgain = null;
        target.forgetClear = null;
        target.forgotClear = null;

        // Cleared after the fields so the check above trips on any later call.
        this.target = null;
    }
}
