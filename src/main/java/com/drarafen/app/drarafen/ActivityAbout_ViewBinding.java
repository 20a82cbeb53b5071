/*
 * Looks up the aboutName text view for ActivityAbout on bind and nulls it on unbind; a second
 * unbind throws since the target is already cleared.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityAbout_ViewBinding<T extends ActivityAbout> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityAbout_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if source has no view with this id or it is not a TextView.
        target.aboutName = Utils.findRequiredViewAsType(source, R.id.aboutName, "field 'aboutName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.aboutName = null;

        this.target = null;
    }
}
