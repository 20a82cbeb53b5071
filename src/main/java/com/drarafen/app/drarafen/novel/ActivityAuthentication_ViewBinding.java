/*
 * Connects ActivityAuthentication's two bound fields and its merchantBack click handler to views
 * found under a source view, and undoes this in unbind.
 */
package com.drarafen.app.drarafen.novel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.MyListView;

public class ActivityAuthentication_ViewBinding<T extends ActivityAuthentication> implements Unbinder {
    protected T target;

    private View merchantBack;

    @UiThread
    public ActivityAuthentication_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is absent from source or the view is not of the given type, naming the
        // field in the message.
        target.authenticationType = Utils.findRequiredViewAsType(source, R.id.authenticationType, "field 'authenticationType'", MyListView.class);
        target.merchantLocal = Utils.findRequiredViewAsType(source, R.id.merchantLocal, "field 'merchantLocal'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.merchantBack, "method 'onAuthenticationBack'");
        // The button is kept only so unbind can detach its listener.
        merchantBack = view;
        // A debouncing listener drops rapid repeat clicks, so a double tap does not call
        // onAuthenticationBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAuthenticationBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast, because target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.authenticationType = null;
        target.merchantLocal = null;

        merchantBack.setOnClickListener(null);
        merchantBack = null;

        this.target = null;
    }
}
