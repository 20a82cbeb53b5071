/*
 * Binds the five views of an ActivityUpdate into its fields: the title and type TextViews, the
 * updateWay EditText, the confirm Button and the updateClear ImageView. unbind() releases all of
 * them.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityUpdate_ViewBinding<T extends ActivityUpdate> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityUpdate_ViewBinding(T target, View source) {
        this.target = target;

        // Lookups run in field order, and the first missing or wrongly typed view throws, leaving
        // the later fields unassigned.
        target.updateTitle = Utils.findRequiredViewAsType(source, R.id.updateTitle, "field 'updateTitle'", TextView.class);
        target.updateType = Utils.findRequiredViewAsType(source, R.id.updateType, "field 'updateType'", TextView.class);
        target.updateWay = Utils.findRequiredViewAsType(source, R.id.updateWay, "field 'updateWay'", EditText.class);
        target.updateConfirm = Utils.findRequiredViewAsType(source, R.id.updateConfirm, "field 'updateConfirm'", Button.class);
        target.updateClear = Utils.findRequiredViewAsType(source, R.id.updateClear, "field 'updateClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag: it is non-null only between construction and the first
        // unbind.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.updateTitle = null;
        target.updateType = null;
        target.updateWay = null;
        target.updateConfirm = null;
        target.updateClear = null;

        this.target = null;
    }
}
