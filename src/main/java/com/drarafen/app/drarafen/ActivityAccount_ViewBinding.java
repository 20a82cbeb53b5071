/*
 * Connects thirteen view fields of ActivityAccount to views found under source and later releases
 * them. Every lookup is required, so source must contain each id with a view of the declared type,
 * or construction throws. unbind nulls every field it set and then the target, which makes it a
 * one-time call; a second one throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityAccount_ViewBinding<T extends ActivityAccount> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityAccount_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups run top to bottom, so the first missing id throws and leaves the fields after it
        // unset.
        target.accountPhone = Utils.findRequiredViewAsType(source, R.id.accountPhone, "field 'accountPhone'", TextView.class);
        target.accountEmail = Utils.findRequiredViewAsType(source, R.id.accountEmail, "field 'accountEmail'", TextView.class);
        target.accountShower = Utils.findRequiredViewAsType(source, R.id.accountShower, "field 'accountShower'", LinearLayout.class);
        target.accountVerifier = Utils.findRequiredViewAsType(source, R.id.accountVerifier, "field 'accountVerifier'", LinearLayout.class);
        target.accountChecker = Utils.findRequiredViewAsType(source, R.id.accountChecker, "field 'accountChecker'", LinearLayout.class);
        // The quoted label copies the field name, capital letter included, and appears only in the
        // error text.
        target.AccountTel = Utils.findRequiredViewAsType(source, R.id.AccountTel, "field 'AccountTel'", LinearLayout.class);
        target.AccountEml = Utils.findRequiredViewAsType(source, R.id.AccountEml, "field 'AccountEml'", LinearLayout.class);
        target.accVerifyHint = Utils.findRequiredViewAsType(source, R.id.accVerifyHint, "field 'accVerifyHint'", TextView.class);
        target.accVerifyType = Utils.findRequiredViewAsType(source, R.id.accVerifyType, "field 'accVerifyType'", TextView.class);
        // Bound as EditText, so a layout widget of another type here would throw.
        target.accVerifyWay = Utils.findRequiredViewAsType(source, R.id.accVerifyWay, "field 'accVerifyWay'", EditText.class);
        target.accVerifyObtain = Utils.findRequiredViewAsType(source, R.id.accVerifyObtain, "field 'accVerifyObtain'", Button.class);
        target.accVerifyCode = Utils.findRequiredViewAsType(source, R.id.accVerifyCode, "field 'accVerifyCode'", EditText.class);
        target.accVerifyConfirm = Utils.findRequiredViewAsType(source, R.id.accVerifyConfirm, "field 'accVerifyConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Fails fast on a second unbind instead of quietly nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.accountPhone = null;
        target.accountEmail = null;
        target.accountShower = null;
        target.accountVerifier = null;
        target.accountChecker = null;
        target.AccountTel = null;
        target.AccountEml = null;
        target.accVerifyHint = null;
        target.accVerifyType = null;
        target.accVerifyWay = null;
        target.accVerifyObtain = null;
        target.accVerifyCode = null;
        target.accVerifyConfirm = null;

        // Cleared last, so any later unbind hits the check above.
        this.target = null;
    }
}
