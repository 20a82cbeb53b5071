/*
 * Wires the six identity-form views of an ActivityIdentity into its fields by resource id: two
 * EditTexts, two ImageViews, a TextView and a Spinner. unbind() later nulls them, so the activity
 * no longer holds its view tree.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityIdentity_ViewBinding<T extends ActivityIdentity> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityIdentity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup searches source by id and throws an exception naming the field if the view
        // is missing or not of the requested class, so a layout change fails here at bind time.
        target.identityName = Utils.findRequiredViewAsType(source, R.id.identityName, "field 'identityName'", EditText.class);
        target.identityCode = Utils.findRequiredViewAsType(source, R.id.identityCode, "field 'identityCode'", EditText.class);
        target.frontAge = Utils.findRequiredViewAsType(source, R.id.frontAge, "field 'frontAge'", ImageView.class);
        target.reverseSide = Utils.findRequiredViewAsType(source, R.id.reverseSide, "field 'reverseSide'", ImageView.class);
        target.identityWarm = Utils.findRequiredViewAsType(source, R.id.identityWarm, "field 'identityWarm'", TextView.class);
        target.identityType = Utils.findRequiredViewAsType(source, R.id.identityType, "field 'identityType'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Clearing target makes unbind a one-shot call, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.identityName = null;
        target.identityCode = null;
        target.frontAge = null;
        target.reverseSide = null;
        target.identityWarm = null;
        target.identityType = null;

        this.target = null;
    }
}
