/*
 * Binds a RiskInform's content WebView, the class from com.tencent.smtt.sdk rather than
 * android.webkit, together with its two TextViews. All three are nulled on unbind.
 */
package com.drarafen.app.drarafen.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import com.tencent.smtt.sdk.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;

public class RiskInform_ViewBinding<T extends RiskInform> implements Unbinder {
    protected T target;

    @UiThread
    public RiskInform_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup casts to that WebView class, so the layout must declare the same type or
        // binding throws.
        target.itemContent = Utils.findRequiredViewAsType(source, R.id.itemContent, "field 'itemContent'", WebView.class);
        target.itemNotAccept = Utils.findRequiredViewAsType(source, R.id.itemNotAccept, "field 'itemNotAccept'", TextView.class);
        target.itemAccept = Utils.findRequiredViewAsType(source, R.id.itemAccept, "field 'itemAccept'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means the binding was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.itemContent = null;
        target.itemNotAccept = null;
        target.itemAccept = null;

        this.target = null;
    }
}
