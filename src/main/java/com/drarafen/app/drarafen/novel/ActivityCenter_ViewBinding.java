/*
 * Connects ActivityCenter's twelve bound view fields to views found under a source view, and sets
 * them back to null in unbind. It attaches no click listeners.
 */
package com.drarafen.app.drarafen.novel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class ActivityCenter_ViewBinding<T extends ActivityCenter> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityCenter_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, and the message
        // names the field. Because of that, a constructed binding has every field set.
        target.centerCan = Utils.findRequiredViewAsType(source, R.id.centerCan, "field 'centerCan'", RelativeLayout.class);
        target.centerTop = Utils.findRequiredViewAsType(source, R.id.centerTop, "field 'centerTop'", FrameLayout.class);
        target.centerStatus = Utils.findRequiredViewAsType(source, R.id.centerStatus, "field 'centerStatus'", TextView.class);
        target.centerName = Utils.findRequiredViewAsType(source, R.id.centerName, "field 'centerName'", TextView.class);
        target.centerIDCode = Utils.findRequiredViewAsType(source, R.id.centerIDCode, "field 'centerIDCode'", TextView.class);
        target.centerPhone = Utils.findRequiredViewAsType(source, R.id.centerPhone, "field 'centerPhone'", TextView.class);
        target.centerEmail = Utils.findRequiredViewAsType(source, R.id.centerEmail, "field 'centerEmail'", TextView.class);
        target.centerFront = Utils.findRequiredViewAsType(source, R.id.centerFront, "field 'centerFront'", ImageView.class);
        target.centerBehind = Utils.findRequiredViewAsType(source, R.id.centerBehind, "field 'centerBehind'", ImageView.class);
        target.centerIdentity = Utils.findRequiredViewAsType(source, R.id.centerIdentity, "field 'centerIdentity'", FrameLayout.class);
        target.centerReason = Utils.findRequiredViewAsType(source, R.id.centerReason, "field 'centerReason'", TextView.class);
        target.centerPicCan = Utils.findRequiredViewAsType(source, R.id.centerPicCan, "field 'centerPicCan'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fields are nulled so the activity no longer references views after unbinding.
        target.centerCan = null;
        target.centerTop = null;
        target.centerStatus = null;
        target.centerName = null;
        target.centerIDCode = null;
        target.centerPhone = null;
        target.centerEmail = null;
        target.centerFront = null;
        target.centerBehind = null;
        target.centerIdentity = null;
        target.centerReason = null;
        target.centerPicCan = null;

        this.target = null;
    }
}
