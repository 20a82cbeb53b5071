/*
 * Binds the login screen's user-name and password EditTexts into an ActivityLogin by id, and
 * releases them again on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityLogin_ViewBinding<T extends ActivityLogin> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityLogin_ViewBinding(T target, View source) {
        this.target = target;

        // Both views must exist in source under these ids and be EditTexts, otherwise binding
        // throws before the activity can use them.
        target.loginUserName = Utils.findRequiredViewAsType(source, R.id.loginUserName, "field 'loginUserName'", EditText.class);
        target.loginPass = Utils.findRequiredViewAsType(source, R.id.loginPass, "field 'loginPass'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.loginUserName = null;
        target.loginPass = null;

        this.target = null;
    }
}
