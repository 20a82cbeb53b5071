package com.drarafen.app.drarafen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class ActivityUpdate$$ViewBinder<T extends com.drarafen.app.drarafen.ActivityUpdate> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.updateTitle, "field 'updateTitle'");
    target.updateTitle = finder.castView(view, R.id.updateTitle, "field 'updateTitle'");
    view = finder.findRequiredView(source, R.id.updateType, "field 'updateType'");
    target.updateType = finder.castView(view, R.id.updateType, "field 'updateType'");
    view = finder.findRequiredView(source, R.id.updateWay, "field 'updateWay'");
    target.updateWay = finder.castView(view, R.id.updateWay, "field 'updateWay'");
    view = finder.findRequiredView(source, R.id.updateConfirm, "field 'updateConfirm'");
    target.updateConfirm = finder.castView(view, R.id.updateConfirm, "field 'updateConfirm'");
    view = finder.findRequiredView(source, R.id.updateClear, "field 'updateClear'");
    target.updateClear = finder.castView(view, R.id.updateClear, "field 'updateClear'");
  }

  @Override public void unbind(T target) {
    target.updateTitle = null;
    target.updateType = null;
    target.updateWay = null;
    target.updateConfirm = null;
    target.updateClear = null;
  }
}
