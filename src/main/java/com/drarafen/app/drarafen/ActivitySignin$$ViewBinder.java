package com.drarafen.app.drarafen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ActivitySignin$$ViewBinder<T extends ActivitySignin> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signinUserName, "field 'signinUserName'");
    target.signinUserName = finder.castView(view, R.id.signinUserName, "field 'signinUserName'");
    view = finder.findRequiredView(source, R.id.signinVerifyWay, "field 'signinVerifyWay'");
    target.signinVerifyWay = finder.castView(view, R.id.signinVerifyWay, "field 'signinVerifyWay'");
    view = finder.findRequiredView(source, R.id.signinCode, "field 'signinCode'");
    target.signinCode = finder.castView(view, R.id.signinCode, "field 'signinCode'");
    view = finder.findRequiredView(source, R.id.signinPass, "field 'signinPass'");
    target.signinPass = finder.castView(view, R.id.signinPass, "field 'signinPass'");
    view = finder.findRequiredView(source, R.id.signinAgain, "field 'signinAgain'");
    target.signinAgain = finder.castView(view, R.id.signinAgain, "field 'signinAgain'");
    view = finder.findRequiredView(source, R.id.signinInvite, "field 'signinInvite'");
    target.signinInvite = finder.castView(view, R.id.signinInvite, "field 'signinInvite'");
    view = finder.findRequiredView(source, R.id.signinCheck, "field 'signinCheck'");
    target.signinCheck = finder.castView(view, R.id.signinCheck, "field 'signinCheck'");
    view = finder.findRequiredView(source, R.id.signinWay, "field 'signinWay'");
    target.signinWay = finder.castView(view, R.id.signinWay, "field 'signinWay'");
    view = finder.findRequiredView(source, R.id.signinMode, "field 'signinMode'");
    target.signinMode = finder.castView(view, R.id.signinMode, "field 'signinMode'");
    view = finder.findRequiredView(source, R.id.signinFinish, "field 'signinFinish'");
    target.signinFinish = finder.castView(view, R.id.signinFinish, "field 'signinFinish'");
    view = finder.findRequiredView(source, R.id.signGain, "field 'signGain'");
    target.signGain = finder.castView(view, R.id.signGain, "field 'signGain'");
    view = finder.findRequiredView(source, R.id.signinMerchant, "field 'signinMerchant'");
    target.signinMerchant = view;
  }

  @Override public void unbind(T target) {
    target.signinUserName = null;
    target.signinVerifyWay = null;
    target.signinCode = null;
    target.signinPass = null;
    target.signinAgain = null;
    target.signinInvite = null;
    target.signinCheck = null;
    target.signinWay = null;
    target.signinMode = null;
    target.signinFinish = null;
    target.signGain = null;
    target.signinMerchant = null;
  }
}
