package com.drarafen.app.drarafen;

import android.view.View;

import butterknife.ButterKnife;

public class ActivityIdentity$$ViewBinder<T extends ActivityIdentity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.identityName, "field 'identityName'");
    target.identityName = finder.castView(view, R.id.identityName, "field 'identityName'");
    view = finder.findRequiredView(source, R.id.identityCode, "field 'identityCode'");
    target.identityCode = finder.castView(view, R.id.identityCode, "field 'identityCode'");
    view = finder.findRequiredView(source, R.id.frontAge, "field 'frontAge'");
    target.frontAge = finder.castView(view, R.id.frontAge, "field 'frontAge'");
    view = finder.findRequiredView(source, R.id.reverseSide, "field 'reverseSide'");
    target.reverseSide = finder.castView(view, R.id.reverseSide, "field 'reverseSide'");
    view = finder.findRequiredView(source, R.id.identityWarm, "field 'identityWarm'");
    target.identityWarm = finder.castView(view, R.id.identityWarm, "field 'identityWarm'");
    view = finder.findRequiredView(source, R.id.identityType, "field 'identityType'");
    target.identityType = finder.castView(view, R.id.identityType, "field 'identityType'");
  }

  @Override public void unbind(T target) {
    target.identityName = null;
    target.identityCode = null;
    target.frontAge = null;
    target.reverseSide = null;
    target.identityWarm = null;
    target.identityType = null;
  }
}
