/*
 * Fills the twelve sign-up form fields of an ActivitySignin from source by id: six EditTexts, a
 * CheckBox, two Spinners, a Button, a TextView and one untyped view. unbind() sets all twelve back
 * to null before clearing target.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitySignin_ViewBinding<T extends ActivitySignin> implements Unbinder {
    protected T target;

    @UiThread
    public ActivitySignin_ViewBinding(T target, View source) {
        this.target = target;

        // Each typed lookup throws, naming the field, if the id is absent from source or the view
        // has a different class.
        target.signinUserName = Utils.findRequiredViewAsType(source, R.id.signinUserName, "field 'signinUserName'", EditText.class);
        target.signinVerifyWay = Utils.findRequiredViewAsType(source, R.id.signinVerifyWay, "field 'signinVerifyWay'", EditText.class);
        target.signinCode = Utils.findRequiredViewAsType(source, R.id.signinCode, "field 'signinCode'", EditText.class);
        target.signinPass = Utils.findRequiredViewAsType(source, R.id.signinPass, "field 'signinPass'", EditText.class);
        target.signinAgain = Utils.findRequiredViewAsType(source, R.id.signinAgain, "field 'signinAgain'", EditText.class);
        target.signinInvite = Utils.findRequiredViewAsType(source, R.id.signinInvite, "field 'signinInvite'", EditText.class);
        target.signinCheck = Utils.findRequiredViewAsType(source, R.id.signinCheck, "field 'signinCheck'", CheckBox.class);
        target.signinWay = Utils.findRequiredViewAsType(source, R.id.signinWay, "field 'signinWay'", Spinner.class);
        target.signinMode = Utils.findRequiredViewAsType(source, R.id.signinMode, "field 'signinMode'", Spinner.class);
        target.signinFinish = Utils.findRequiredViewAsType(source, R.id.signinFinish, "field 'signinFinish'", Button.class);
        target.signGain = Utils.findRequiredViewAsType(source, R.id.signGain, "field 'signGain'", TextView.class);
        // signinMerchant is looked up without a class, so the field receives the view as a plain
        // View and only its presence is checked.
        target.signinMerchant = Utils.findRequiredView(source, R.id.signinMerchant, "field 'signinMerchant'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Once target is null the binding is spent, and any further unbind call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Each field assigned in the constructor has a matching null here, so the activity keeps
        // no view reference after unbind.
        target.signinUserName = null;
        target.signinVerifyWay = null;
        target.signinCode = null;
        target.signinPass = null;
        target.signinAgain = null;
        target.signinInvite = null;
        target.signinCheck = null;
        target.signinWay = null;
        target.signinMode = null;
        target.signinFinish = null;
        target.signGain = null;
        target.signinMerchant = null;

        this.target = null;
    }
}
