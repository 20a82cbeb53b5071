/*
 * Binds the successHint TextView of an ActivitySuccess by id and nulls it on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivitySuccess_ViewBinding<T extends ActivitySuccess> implements Unbinder {
    protected T target;

    @UiThread
    public ActivitySuccess_ViewBinding(T target, View source) {
        this.target = target;

        // Throws at bind time if source has no successHint view or it is not a TextView.
        target.successHint = Utils.findRequiredViewAsType(source, R.id.successHint, "field 'successHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.successHint = null;

        this.target = null;
    }
}
