package com.drarafen.app.drarafen.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarafen.app.drarafen.R;

// Generated code from Butter Knife. Do not modify!
public class RiskInform$$ViewBinder<T extends com.drarafen.app.drarafen.fragment.RiskInform> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemContent, "field 'itemContent'");
    target.itemContent = finder.castView(view, R.id.itemContent, "field 'itemContent'");
    view = finder.findRequiredView(source, R.id.itemNotAccept, "field 'itemNotAccept'");
    target.itemNotAccept = finder.castView(view, R.id.itemNotAccept, "field 'itemNotAccept'");
    view = finder.findRequiredView(source, R.id.itemAccept, "field 'itemAccept'");
    target.itemAccept = finder.castView(view, R.id.itemAccept, "field 'itemAccept'");
  }

  @Override public void unbind(T target) {
    target.itemContent = null;
    target.itemNotAccept = null;
    target.itemAccept = null;
  }
}
