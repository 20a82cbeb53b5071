package com.drarafen.app.drarafen;

import android.view.View;

import butterknife.ButterKnife;

public class ActivityForgotten$$ViewBinder<T extends com.drarafen.app.drarafen.ActivityForgotten> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.forgetWay, "field 'forgetWay'");
    target.forgetWay = finder.castView(view, R.id.forgetWay, "field 'forgetWay'");
    view = finder.findRequiredView(source, R.id.forgetObtain, "field 'forgetObtain'");
    target.forgetObtain = finder.castView(view, R.id.forgetObtain, "field 'forgetObtain'");
    view = finder.findRequiredView(source, R.id.forgetCode, "field 'forgetCode'");
    target.forgetCode = finder.castView(view, R.id.forgetCode, "field 'forgetCode'");
    view = finder.findRequiredView(source, R.id.forgetConfirm, "field 'forgetConfirm'");
    target.forgetConfirm = finder.castView(view, R.id.forgetConfirm, "field 'forgetConfirm'");
    view = finder.findRequiredView(source, R.id.forgetVerifier, "field 'forgetVerifier'");
    target.forgetVerifier = finder.castView(view, R.id.forgetVerifier, "field 'forgetVerifier'");
    view = finder.findRequiredView(source, R.id.forgetChecker, "field 'forgetChecker'");
    target.forgetChecker = finder.castView(view, R.id.forgetChecker, "field 'forgetChecker'");
    view = finder.findRequiredView(source, R.id.forgetNewer, "field 'forgetNewer'");
    target.forgetNewer = finder.castView(view, R.id.forgetNewer, "field 'forgetNewer'");
    view = finder.findRequiredView(source, R.id.forgetNew, "field 'forgetNew'");
    target.forgetNew = finder.castView(view, R.id.forgetNew, "field 'forgetNew'");
    view = finder.findRequiredView(source, R.id.forgetAgain, "field 'forgetAgain'");
    target.forgetAgain = finder.castView(view, R.id.forgetAgain, "field 'forgetAgain'");
    view = finder.findRequiredView(source, R.id.forgetClear, "field 'forgetClear'");
    target.forgetClear = finder.castView(view, R.id.forgetClear, "field 'forgetClear'");
    view = finder.findRequiredView(source, R.id.forgotClear, "field 'forgotClear'");
    target.forgotClear = finder.castView(view, R.id.forgotClear, "field 'forgotClear'");
  }

  @Override public void unbind(T target) {
    target.forgetWay = null;
    target.forgetObtain = null;
    target.forgetCode = null;
    target.forgetConfirm = null;
    target.forgetVerifier = null;
    target.forgetChecker = null;
    target.forgetNewer = null;
    target.forgetNew = null;
    target.forgetAgain = null;
    target.forgetClear = null;
    target.forgotClear = null;
  }
}
