package com.drarafen.app.drarafen;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ActivityAccount$$ViewBinder<T extends ActivityAccount> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.accountPhone, "field 'accountPhone'");
    target.accountPhone = finder.castView(view, R.id.accountPhone, "field 'accountPhone'");
    view = finder.findRequiredView(source, R.id.accountEmail, "field 'accountEmail'");
    target.accountEmail = finder.castView(view, R.id.accountEmail, "field 'accountEmail'");
    view = finder.findRequiredView(source, R.id.accountShower, "field 'accountShower'");
    target.accountShower = finder.castView(view, R.id.accountShower, "field 'accountShower'");
    view = finder.findRequiredView(source, R.id.accountVerifier, "field 'accountVerifier'");
    target.accountVerifier = finder.castView(view, R.id.accountVerifier, "field 'accountVerifier'");
    view = finder.findRequiredView(source, R.id.accountChecker, "field 'accountChecker'");
    target.accountChecker = finder.castView(view, R.id.accountChecker, "field 'accountChecker'");
    view = finder.findRequiredView(source, R.id.AccountTel, "field 'AccountTel'");
    target.AccountTel = finder.castView(view, R.id.AccountTel, "field 'AccountTel'");
    view = finder.findRequiredView(source, R.id.AccountEml, "field 'AccountEml'");
    target.AccountEml = finder.castView(view, R.id.AccountEml, "field 'AccountEml'");
    view = finder.findRequiredView(source, R.id.accVerifyHint, "field 'accVerifyHint'");
    target.accVerifyHint = finder.castView(view, R.id.accVerifyHint, "field 'accVerifyHint'");
    view = finder.findRequiredView(source, R.id.accVerifyType, "field 'accVerifyType'");
    target.accVerifyType = finder.castView(view, R.id.accVerifyType, "field 'accVerifyType'");
    view = finder.findRequiredView(source, R.id.accVerifyWay, "field 'accVerifyWay'");
    target.accVerifyWay = finder.castView(view, R.id.accVerifyWay, "field 'accVerifyWay'");
    view = finder.findRequiredView(source, R.id.accVerifyObtain, "field 'accVerifyObtain'");
    target.accVerifyObtain = finder.castView(view, R.id.accVerifyObtain, "field 'accVerifyObtain'");
    view = finder.findRequiredView(source, R.id.accVerifyCode, "field 'accVerifyCode'");
    target.accVerifyCode = finder.castView(view, R.id.accVerifyCode, "field 'accVerifyCode'");
    view = finder.findRequiredView(source, R.id.accVerifyConfirm, "field 'accVerifyConfirm'");
    target.accVerifyConfirm = finder.castView(view, R.id.accVerifyConfirm, "field 'accVerifyConfirm'");
  }

  @Override public void unbind(T target) {
    target.accountPhone = null;
    target.accountEmail = null;
    target.accountShower = null;
    target.accountVerifier = null;
    target.accountChecker = null;
    target.AccountTel = null;
    target.AccountEml = null;
    target.accVerifyHint = null;
    target.accVerifyType = null;
    target.accVerifyWay = null;
    target.accVerifyObtain = null;
    target.accVerifyCode = null;
    target.accVerifyConfirm = null;
  }
}
