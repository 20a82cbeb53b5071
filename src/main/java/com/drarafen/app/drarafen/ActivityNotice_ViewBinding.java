/*
 * Finds ActivityNotice's refresh view, list, progress bar, title and empty-state text by id in the
 * given root view and stores them in the activity's fields; unbind sets them back to null.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class ActivityNotice_ViewBinding<T extends ActivityNotice> implements Unbinder {
    protected T target;

    @UiThread
    public ActivityNotice_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent from source or the view has a different type,
        // naming the field in the message.
        target.noticeRefresh = Utils.findRequiredViewAsType(source, R.id.noticeRefresh, "field 'noticeRefresh'", MyCommonRefreshView.class);
        target.noticeList = Utils.findRequiredViewAsType(source, R.id.noticeList, "field 'noticeList'", ListView.class);
        target.noticeLoad = Utils.findRequiredViewAsType(source, R.id.noticeLoad, "field 'noticeLoad'", ProgressBar.class);
        target.noticeTitle = Utils.findRequiredViewAsType(source, R.id.noticeTitle, "field 'noticeTitle'", TextView.class);
        target.noticeNone = Utils.findRequiredViewAsType(source, R.id.noticeNone, "field 'noticeNone'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is cleared last, so any later unbind call reaches this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.noticeRefresh = null;
        target.noticeList = null;
        target.noticeLoad = null;
        target.noticeTitle = null;
        target.noticeNone = null;

        this.target = null;
    }
}
