/*
 * Fills the two view fields of an ActivityTrade from a source view and nulls them again on unbind.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;

public class ActivityTrade_ViewBinding<T extends ActivityTrade> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityTrade_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or of another type; the quoted field
        // name goes into that error.
        target.setPassword = Utils.findRequiredViewAsType(source, R.id.setPassword, "field 'setPassword'", GridPasswordView.class);
        target.setHint = Utils.findRequiredViewAsType(source, R.id.setHint, "field 'setHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.setPassword = null;
        target.setHint = null;

        this.target = null;
    }
}
