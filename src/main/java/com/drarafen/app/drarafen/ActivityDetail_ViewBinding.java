/*
 * Binds twenty-one views of ActivityDetail by id from the given source view, from its scroll
 * container and web view to the income input and invest button, and clears them on unbind. Each
 * lookup is required: a missing id or a mismatched type throws during construction, and fields set
 * before that point stay set. unbind nulls each of the same fields, then the target, so it can run
 * once; a repeat throws IllegalStateException.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.ScrollViewContainer;

public class ActivityDetail_ViewBinding<T extends ActivityDetail> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityDetail_ViewBinding(T target, View source) {
        this.target = target;

        // Bound as the app's own ScrollViewContainer type, so the view in the layout must be that
        // class or a subclass.
        target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scrollContainer, "field 'scrollContainer'", ScrollViewContainer.class);
        target.detailTitle = Utils.findRequiredViewAsType(source, R.id.detailTitle, "field 'detailTitle'", TextView.class);
        target.detailRate = Utils.findRequiredViewAsType(source, R.id.detailRate, "field 'detailRate'", TextView.class);
        // A ProgressBar, not text, so the activity sets a progress value on it.
        target.detailPace = Utils.findRequiredViewAsType(source, R.id.detailPace, "field 'detailPace'", ProgressBar.class);
        target.detailTotal = Utils.findRequiredViewAsType(source, R.id.detailTotal, "field 'detailTotal'", TextView.class);
        target.detailRemain = Utils.findRequiredViewAsType(source, R.id.detailRemain, "field 'detailRemain'", TextView.class);
        target.detailRecycle = Utils.findRequiredViewAsType(source, R.id.detailRecycle, "field 'detailRecycle'", TextView.class);
        target.detailStep = Utils.findRequiredViewAsType(source, R.id.detailStep, "field 'detailStep'", TextView.class);
        target.detailStart = Utils.findRequiredViewAsType(source, R.id.detailStart, "field 'detailStart'", TextView.class);
        target.detailIntroduct = Utils.findRequiredViewAsType(source, R.id.detailIntroduct, "field 'detailIntroduct'", TextView.class);
        target.detailKnow = Utils.findRequiredViewAsType(source, R.id.detailKnow, "field 'detailKnow'", TextView.class);
        target.detailMethod = Utils.findRequiredViewAsType(source, R.id.detailMethod, "field 'detailMethod'", TextView.class);
        // The WebView stays referenced by the activity field until unbind nulls it below.
        target.detailWeb = Utils.findRequiredViewAsType(source, R.id.detailWeb, "field 'detailWeb'", WebView.class);
        target.detailInvest = Utils.findRequiredViewAsType(source, R.id.detailInvest, "field 'detailInvest'", Button.class);
        // incomeInput is the only EditText here; detailResult next to it is another TextView.
        target.incomeInput = Utils.findRequiredViewAsType(source, R.id.incomeInput, "field 'incomeInput'", EditText.class);
        target.detailResult = Utils.findRequiredViewAsType(source, R.id.detailResult, "field 'detailResult'", TextView.class);
        target.detailDeadline = Utils.findRequiredViewAsType(source, R.id.detailDeadline, "field 'detailDeadline'", TextView.class);
        // detailBtn is a FrameLayout, not a Button, so it is bound by that type; binding it as
        // Button would throw.
        target.detailBtn = Utils.findRequiredViewAsType(source, R.id.detailBtn, "field 'detailBtn'", FrameLayout.class);
        // detailCounter and detailRates are containers bound as LinearLayout, matching their
        // layout type.
        target.detailCounter = Utils.findRequiredViewAsType(source, R.id.detailCounter, "field 'detailCounter'", LinearLayout.class);
        target.detailRates = Utils.findRequiredViewAsType(source, R.id.detailRates, "field 'detailRates'", LinearLayout.class);
        target.detailProductName = Utils.findRequiredViewAsType(source, R.id.detailProductName, "field 'detailProductName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind; the target field is null once a first call has finished.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scrollContainer = null;
        target.detailTitle = null;
        target.detailRate = null;
        target.detailPace = null;
        target.detailTotal = null;
        target.detailRemain = null;
        target.detailRecycle = null;
        target.detailStep = null;
        target.detailStart = null;
        target.detailIntroduct = null;
        target.detailKnow = null;
        target.detailMethod = null;
        target.detailWeb = null;
        target.detailInvest = null;
        target.incomeInput = null;
        target.detailResult = null;
        target.detailDeadline = null;
        target.detailBtn = null;
        target.detailCounter = null;
        target.detailRates = null;
        target.detailProductName = null;

        // Clearing the stored target marks the binding as spent for the check at the top.
        this.target = null;
    }
}
