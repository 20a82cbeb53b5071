package com.drarafen.app.drarafen;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.drarafen.app.views.ScrollViewContainer;

public class ActivityDetail$$ViewBinder<T extends ActivityDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollContainer, "field 'scrollContainer'");
    target.scrollContainer = finder.castView(view, R.id.scrollContainer, "field 'scrollContainer'");
    view = finder.findRequiredView(source, R.id.detailTitle, "field 'detailTitle'");
    target.detailTitle = finder.castView(view, R.id.detailTitle, "field 'detailTitle'");
    view = finder.findRequiredView(source, R.id.detailRate, "field 'detailRate'");
    target.detailRate = finder.castView(view, R.id.detailRate, "field 'detailRate'");
    view = finder.findRequiredView(source, R.id.detailPace, "field 'detailPace'");
    target.detailPace = finder.castView(view, R.id.detailPace, "field 'detailPace'");
    view = finder.findRequiredView(source, R.id.detailTotal, "field 'detailTotal'");
    target.detailTotal = finder.castView(view, R.id.detailTotal, "field 'detailTotal'");
    view = finder.findRequiredView(source, R.id.detailRemain, "field 'detailRemain'");
    target.detailRemain = finder.castView(view, R.id.detailRemain, "field 'detailRemain'");
    view = finder.findRequiredView(source, R.id.detailRecycle, "field 'detailRecycle'");
    target.detailRecycle = finder.castView(view, R.id.detailRecycle, "field 'detailRecycle'");
    view = finder.findRequiredView(source, R.id.detailStep, "field 'detailStep'");
    target.detailStep = finder.castView(view, R.id.detailStep, "field 'detailStep'");
    view = finder.findRequiredView(source, R.id.detailStart, "field 'detailStart'");
    target.detailStart = finder.castView(view, R.id.detailStart, "field 'detailStart'");
    view = finder.findRequiredView(source, R.id.detailIntroduct, "field 'detailIntroduct'");
    target.detailIntroduct = finder.castView(view, R.id.detailIntroduct, "field 'detailIntroduct'");
    view = finder.findRequiredView(source, R.id.detailKnow, "field 'detailKnow'");
    target.detailKnow = finder.castView(view, R.id.detailKnow, "field 'detailKnow'");
    view = finder.findRequiredView(source, R.id.detailMethod, "field 'detailMethod'");
    target.detailMethod = finder.castView(view, R.id.detailMethod, "field 'detailMethod'");
    view = finder.findRequiredView(source, R.id.detailWeb, "field 'detailWeb'");
    target.detailWeb = finder.castView(view, R.id.detailWeb, "field 'detailWeb'");
    view = finder.findRequiredView(source, R.id.detailInvest, "field 'detailInvest'");
    target.detailInvest = finder.castView(view, R.id.detailInvest, "field 'detailInvest'");
    view = finder.findRequiredView(source, R.id.incomeInput, "field 'incomeInput'");
    target.incomeInput = finder.castView(view, R.id.incomeInput, "field 'incomeInput'");
    view = finder.findRequiredView(source, R.id.detailResult, "field 'detailResult'");
    target.detailResult = finder.castView(view, R.id.detailResult, "field 'detailResult'");
    view = finder.findRequiredView(source, R.id.detailDeadline, "field 'detailDeadline'");
    target.detailDeadline = finder.castView(view, R.id.detailDeadline, "field 'detailDeadline'");
    view = finder.findRequiredView(source, R.id.detailBtn, "field 'detailBtn'");
    target.detailBtn = finder.castView(view, R.id.detailBtn, "field 'detailBtn'");
    view = finder.findRequiredView(source, R.id.detailCounter, "field 'detailCounter'");
    target.detailCounter = finder.castView(view, R.id.detailCounter, "field 'detailCounter'");
    view = finder.findRequiredView(source, R.id.detailRates, "field 'detailRates'");
    target.detailRates = finder.castView(view, R.id.detailRates, "field 'detailRates'");
    view = finder.findRequiredView(source, R.id.detailProductName, "field 'detailProductName'");
    target.detailProductName = finder.castView(view, R.id.detailProductName, "field 'detailProductName'");
  }

  @Override public void unbind(T target) {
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
  }
}
