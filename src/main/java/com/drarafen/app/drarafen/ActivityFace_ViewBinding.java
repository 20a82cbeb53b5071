/*
 * Looks up the faceIcon image view for ActivityFace on bind and nulls it on unbind; a second
 * unbind throws since the target is already cleared.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityFace_ViewBinding<T extends ActivityFace> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityFace_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if source has no view with this id or it is not an ImageView.
        target.faceIcon = Utils.findRequiredViewAsType(source, R.id.faceIcon, "field 'faceIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.faceIcon = null;

        this.target = null;
    }
}
