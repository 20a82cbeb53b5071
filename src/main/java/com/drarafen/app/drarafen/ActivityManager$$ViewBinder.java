package com.drarafen.app.drarafen;

import android.view.View;

import butterknife.ButterKnife;

public class ActivityManager$$ViewBinder<T extends ActivityManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setPayPsw, "field 'setPayPsw'");
    target.setPayPsw = finder.castView(view, R.id.setPayPsw, "field 'setPayPsw'");
  }

  @Override public void unbind(T target) {
    target.setPayPsw = null;
  }
}
