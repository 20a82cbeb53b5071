/*
 * Binds the single setPayPsw FrameLayout of an ActivityManager and nulls it on unbind, after which
 * the binding cannot be reused.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityManager_ViewBinding<T extends ActivityManager> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityManager_ViewBinding(T target, View source) {
        this.target = target;

        target.setPayPsw = Utils.findRequiredViewAsType(source, R.id.setPayPsw, "field 'setPayPsw'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.setPayPsw = null;

        this.target = null;
    }
}
