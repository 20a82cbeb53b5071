/*
 * Connects the views of a MainMore screen to that object's fields and click handlers when
 * constructed, and undoes all of it in unbind. The constructor looks up each view by id under
 * source and stores ten of them in target fields. It attaches a click listener to twelve views;
 * each listener forwards to a matching method on target, and those twelve views are also kept in
 * private fields here. unbind may be called once, after construction, and clears both the target
 * fields and the listeners.
 */
package com.drarafen.app.drarafen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.drarafen.app.views.RoundImageView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;

public class MainMore_ViewBinding<T extends MainMore> implements Unbinder {
  /**
   * The object whose fields are filled in. unbind sets it back to null, and that null is how a
   * second unbind call is detected.
   */
  protected T target;

  /**
   * Each of these private view fields keeps a clickable view so unbind can remove its listener.
   * This includes views such as moreSetting that have no field on target.
   */
  private View moreFaceView;

  private View moreExitView;

  private View moreMsgView;

  private View moreSettingView;

  private View moreMineView;

  private View moreIdentityView;

  private View moreAccountView;

  private View moreManagerView;

  private View moreFeedbackView;

  private View moreNoticeView;

  private View moreQuestionView;

  private View moreAbilityView;

  @UiThread
  public MainMore_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the quoted text names the member in that error.
    target.mineRefresh = Utils.findRequiredViewAsType(source, R.id.mineRefresh, "field 'mineRefresh'", MyCommonRefreshView.class);
    target.morePhone = Utils.findRequiredViewAsType(source, R.id.morePhone, "field 'morePhone'", TextView.class);
    target.moreName = Utils.findRequiredViewAsType(source, R.id.moreName, "field 'moreName'", TextView.class);
    target.moreInvite = Utils.findRequiredViewAsType(source, R.id.moreInvite, "field 'moreInvite'", TextView.class);
    target.moreLoad = Utils.findRequiredViewAsType(source, R.id.moreLoad, "field 'moreLoad'", ProgressBar.class);
    View view;
    // One lookup serves both the field and the handler, so the description mentions both. castView
    // then checks the type as a separate step.
    view = Utils.findRequiredView(source, R.id.moreFace, "field 'moreFace' and method 'onMoreFace'");
    target.moreFace = Utils.castView(view, R.id.moreFace, "field 'moreFace'", RoundImageView.class);
    moreFaceView = view;
    // The debouncing listener drops further clicks until it re-enables itself on the main thread,
    // so a rapid double tap reaches onMoreFace once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreFace(p0);
      }
    });
    target.moreInviteCode = Utils.findRequiredViewAsType(source, R.id.moreInviteCode, "field 'moreInviteCode'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.moreExit, "field 'moreExit' and method 'showExitLogin'");
    target.moreExit = Utils.castView(view, R.id.moreExit, "field 'moreExit'", FrameLayout.class);
    moreExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showExitLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreMsg, "field 'moreMsg' and method 'onMoreMsg'");
    target.moreMsg = Utils.castView(view, R.id.moreMsg, "field 'moreMsg'", RelativeLayout.class);
    moreMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreMsg(p0);
      }
    });
    // moreBar is kept as a plain View, so no cast or type check is done.
    target.moreBar = Utils.findRequiredView(source, R.id.moreBar, "field 'moreBar'");
    // From here on, views are bound only for clicks. target gets no field for them, only the
    // reference kept here for unbind.
    view = Utils.findRequiredView(source, R.id.moreSetting, "method 'onSettingIntent'");
    moreSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onSettingIntent and onSettingMine take no argument, so the clicked view is dropped;
        // every other handler receives it.
        target.onSettingIntent();
      }
    });
    view = Utils.findRequiredView(source, R.id.moreMine, "method 'onSettingMine'");
    moreMineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingMine();
      }
    });
    view = Utils.findRequiredView(source, R.id.moreIdentity, "method 'onMoreIdentity'");
    moreIdentityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreIdentity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreAccount, "method 'onMoreAccount'");
    moreAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreManager, "method 'onMoreManager'");
    moreManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreManager(p0);
      }
    });
    // The handler name is used exactly as it stands on target, so renaming it on one side alone
    // breaks compilation.
    view = Utils.findRequiredView(source, R.id.moreFeedback, "method 'onMorFeedback'");
    moreFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMorFeedback(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreNotice, "method 'onMoreNotice'");
    moreNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreNotice(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreQuestion, "method 'onMoreQuestion'");
    moreQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreQuestion(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreAbility, "method 'onMoreAbility'");
    moreAbilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreAbility(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check runs before anything is cleared, so a second call fails at once instead of
    // dereferencing the view fields that the first call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields lets the views be collected even if target outlives the layout.
    target.mineRefresh = null;
    target.morePhone = null;
    target.moreName = null;
    target.moreInvite = null;
    target.moreLoad = null;
    target.moreFace = null;
    target.moreInviteCode = null;
    target.moreExit = null;
    target.moreMsg = null;
    target.moreBar = null;

    // Removing each listener drops the anonymous listener's reference to target, so a view kept
    // alive elsewhere does not retain target.
    moreFaceView.setOnClickListener(null);
    moreFaceView = null;
    moreExitView.setOnClickListener(null);
    moreExitView = null;
    moreMsgView.setOnClickListener(null);
    moreMsgView = null;
    moreSettingView.setOnClickListener(null);
    moreSettingView = null;
    moreMineView.setOnClickListener(null);
    moreMineView = null;
    moreIdentityView.setOnClickListener(null);
    moreIdentityView = null;
    moreAccountView.setOnClickListener(null);
    moreAccountView = null;
    moreManagerView.setOnClickListener(null);
    moreManagerView = null;
    moreFeedbackView.setOnClickListener(null);
    moreFeedbackView = null;
    moreNoticeView.setOnClickListener(null);
    moreNoticeView = null;
    moreQuestionView.setOnClickListener(null);
    moreQuestionView = null;
    moreAbilityView.setOnClickListener(null);
    moreAbilityView = null;

    // This is cleared last because it is the marker the check at the top relies on.
    this.target = null;
  }
}
