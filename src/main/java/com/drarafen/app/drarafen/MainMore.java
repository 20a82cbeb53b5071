/*
 * Shows the signed-in user's profile on the "more" screen and offers links to account, message,
 * feedback and help screens, plus an invite-code share popup. Whether the user is signed in is
 * decided each time by whether "customer_token" is present in userInfo, and clearing those
 * preferences signs the user out. Profile and share data are fetched on short-lived worker threads
 * (infoRun, shareRun), which post a message code to myHandler; myHandler then updates the views on
 * the main thread. A profile load is started by onResume, by pull-to-refresh and by the
 * "update.info" broadcast. The receiver and share listener registered in onInitView are removed
 * again in onDestroy.
 */
package com.drarafen.app.drarafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarafen.app.drarafen.base.FragmentBase;
import com.drarafen.app.drarafen.novel.ActivityCenter;
import com.drarafen.app.drarafen.party.ActivityCipher;
import com.drarafen.app.drarafen.party.ActivityFeedback;
import com.drarafen.app.drarafen.party.ActivityQuestion;
import com.drarafen.app.receiver.WeChatShareReceiver;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.RoundImageView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;
import com.jauker.widget.BadgeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/**
 * Serves as the click listener for the buttons of both the exit dialog and the share popup, and as
 * the callback for WeChat share results.
 */
public class MainMore extends FragmentBase implements View.OnClickListener, WeChatShareReceiver.ShareResult {
  private AlertDialog exitLogin;
  private View shareView;
  private AlertDialog popupShare;
  private Window window;
  /**
   * Filled on the share worker thread with the keys url, title and description, then read when a
   * share button is clicked.
   */
  private Map<String, String> shareData = new HashMap<>();
  /**
   * Replaced on each successful share-data load and recycled in onDestroy if it is still live.
   */
  private Bitmap shareBitmap = null;
  /**
   * Created in onInitBadge but attached to moreMsg only when a message broadcast arrives.
   */
  private BadgeView badgeView;
  @BindView(R.id.moreFace)
  RoundImageView moreFace;
  @BindView(R.id.moreName)
  TextView moreName;
  @BindView(R.id.morePhone)
  TextView morePhone;
  @BindView(R.id.moreBar)
  View moreBar;
  @BindView(R.id.moreMsg)
  RelativeLayout moreMsg;
  @BindView(R.id.moreExit)
  FrameLayout moreExit;
  @BindView(R.id.moreInvite)
  TextView moreInvite;
  @BindView(R.id.moreInviteCode)
  RelativeLayout moreInviteCode;
  @BindView(R.id.mineRefresh)
  MyCommonRefreshView mineRefresh;
  @BindView(R.id.moreLoad)
  ProgressBar moreLoad;
  /**
   * Runs onObtainInfo off the main thread; each start creates a new Thread around this same
   * Runnable.
   */
  private MyRunnable infoRun = new MyRunnable(getActivity()) {
    @Override
    public void run() {
      if (getActivity() != null) {
        // prepare gives this worker thread a Looper, so code run inside onObtainInfo can use one;
        // calling quitSafely before loop makes loop deliver only messages already due and then
        // return, so the thread ends.
        Looper.prepare();
        onObtainInfo();
        Looper.myLooper().quitSafely();// 处理完即结束本线程
        Looper.loop();
      }
    }
  };
  // 处理后台线程返回的结果
  private MyHandler myHandler = new MyHandler(getActivity()) {
    @Override
    public void handleMessage(Message msg) {
      if (getActivity() != null) {
        // Runs for every message code, including the share codes 22 and 23, so the spinner and the
        // refresh indicator always end and the exit button is shown again.
        mineRefresh.refreshComplete();
        moreLoad.setVisibility(View.GONE);
        moreExit.setVisibility(View.VISIBLE);
        switch (msg.what) {
          case Code.INIT_SUCCESS:
            // Keys match the ones onObtainInfo puts in the bundle on success.
            Bundle bundle = msg.getData();
            moreName.setText(bundle.getString("username"));
            // Falls back to the email address when the telephone value is null or empty.
            if (TextUtils.isEmpty(bundle.getString("telephone"))) {
              morePhone.setText(bundle.getString("email"));
            } else {
              morePhone.setText(bundle.getString("telephone"));
            }
            moreInvite.setText(x.app().getResources().getString(R.string.setting_invite) + bundle
                .getString("referer_code"));
            // 保存头像地址
            moreFace.setTag(bundle.getString("userface"));
            // 异步请求头像
            x.image().bind(moreFace, bundle.getString("userface"), iconOption);
            myHandler.removeMessages(Code.INFO_EXIPRED);
            break;
          case Code.INIT_ERROR:
            onShowPrompt(R.string.error_info, true);
            myHandler.removeMessages(Code.INIT_ERROR);
            break;
          case Code.INFO_EXIPRED:
            onShowToast(R.string.info_expired);
            // Clearing every preference removes customer_token, so every later token check treats
            // the user as signed out; the login screen then opens and the views show the
            // signed-out state.
            SharedPreferences.Editor editor = userInfo.edit();
            editor.clear();
            editor.commit();
            onLogin();
            onReset();
            myHandler.removeMessages(Code.INFO_EXIPRED);
            break;
          // 分享好友的数据加载成功
          case 22:
            hideLoading();
            popupShare.show();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DensityUtil.getScreenWidth();
            window.setAttributes(params);
            window.setContentView(shareView);
            myHandler.removeMessages(22);
            break;
          // 分享遇到错误
          case 23:
            hideLoading();
            Toast.makeText(x.app(), R.string.share_failure, Toast.LENGTH_SHORT).show();
            myHandler.removeMessages(23);
            break;
        }
      }
    }
  };

  @Override public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View mainMore = inflater.inflate(R.layout.layout_more, container, false);
    ButterKnife.bind(this, mainMore);
    onInitView();
    return mainMore;
  }

  /**
   * Reloads the profile on each resume only when a token exists and the network is up; without a
   * token, the views are reset to the signed-out state.
   */
  @Override public void onResume() {
    super.onResume();
    if (userInfo.getString("customer_token", null) != null) {
      if (Manipulate.checkNetworkAvailable()) {
        moreLoad.setVisibility(View.VISIBLE);
        // 加载个人信息
        new Thread(infoRun).start();
      }
    } else {
      onReset();
    }
  }

  /**
   * Runs once per created view, after ButterKnife binding, because it uses the bound views
   * moreBar, moreInviteCode and mineRefresh.
   */
  private void onInitView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      moreBar.setVisibility(View.VISIBLE);
    }
    onShareFriend();
    onInitBadge();
    // 注册广播接收器
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.drarafen.app.message");
    filter.addAction("com.drarafen.app.update.info");
    // Both actions go to msgReceiver; onDestroy unregisters it.
    getActivity().registerReceiver(msgReceiver, filter);

    moreInviteCode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Share data is only requested for a signed-in user; otherwise the login screen opens.
        if (userInfo.getString("customer_token", null) != null) {
          onGetShareData();
        } else {
          onLogin();
        }
      }
    });

    WeChatShareReceiver.onAddListener(this);

    mineRefresh.setPtrHandler(new MyDefaultHandler() {
      @Override public void onRefreshBegin(MyRefreshLayout frame) {
        // Without a token no request is started and myHandler gets no message, so the refresh
        // indicator must be ended here.
        if (userInfo.getString("customer_token", null) != null) {
          if (Manipulate.checkNetworkAvailable()) {
            moreLoad.setVisibility(View.VISIBLE);
            // 加载个人信息
            new Thread(infoRun).start();
          }
        } else {
          mineRefresh.refreshComplete();
        }
      }
    });
  }

  // 初始化消息小红点
  private void onInitBadge() {
    // The badge stays empty and unattached until the "com.drarafen.app.message" broadcast targets
    // it at moreMsg.
    badgeView = new BadgeView(getActivity());
    badgeView.setText("");
    badgeView.setBadgeMargin(0, 0, 40, 0);
    badgeView.setBackground(20, ContextCompat.getColor(x.app(), R.color.colorRed));
    badgeView.setHeight(30);
    badgeView.setWidth(30);
    badgeView.setBadgeGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
  }

  // 获取用户信息
  private void onObtainInfo() {
    // Builds the customer_info request; the token is stored Base64-encoded and is decoded before
    // sending, and the language defaults to zh_cn.
    Map<String, String> params = new HashMap<>();
    params.put("action", "customer_info");
    params.put("customer_id", userInfo.getString("customer_id", ""));
    params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
    params.put("language", Language.getString("req_language",
        "zh_cn"));

    // A null result is reported as INIT_ERROR.
    String result = Manipulate.onNetRequest(params);
    if (result != null) {
      try {
        JSONObject info = new JSONObject(result);
        // On success the fields go both into a Bundle for the views and into userInfo for other
        // screens; any missing key throws JSONException before commit, so nothing is saved and
        // INIT_ERROR is sent.
        if (info.getBoolean("success")) {
          JSONObject data = info.getJSONObject("data");
          Bundle bundle = new Bundle();
          bundle.putString("username", data.getString("username"));
          bundle.putString("telephone", data.getString("telephone"));
          bundle.putString("email", data.getString("email"));
          bundle.putString("idcode", data.getString("idcode"));
          bundle.putString("referer_code", data.getString("referer_code"));
          bundle.putString("balance", data.getString("balance"));
          bundle.putString("userface", data.getString("userface"));
          // 保存必要信息
          SharedPreferences.Editor editor = userInfo.edit();
          editor.putString("customer_username", data.getString("username"));
          editor.putInt("customer_idcode_valid", data.getInt("idcode_valid"));
          // 保存手机号码
          editor.putString("customer_phone", data.getString("telephone"));
          editor.putBoolean("customer_pay_password", data.getBoolean("pay_password"));
          editor.putString("customer_userface", data.getString("userface"));
          editor.putBoolean("customer_saler", data.getBoolean("saler"));
          editor.putString("customer_name", data.getString("name"));
          editor.putString("customer_idcode", data.getString("idcode"));
          editor.putString("customer_email", data.getString("email"));
          editor.putString("customer_telephone", data.getString("telephone"));
          editor.putBoolean("customer_telephone_valid", data.getBoolean("telephone_valid"));
          editor.putBoolean("customer_email_valid", data.getBoolean("email_valid"));
          editor.putString("customer_front", data.getString("front_idcode_pic"));
          editor.putString("customer_behind", data.getString("back_idcode_pic"));
          // Only when idcode_valid is 3 is process_result stored, prefixed with the
          // authentic_reason string.
          if (data.getInt("idcode_valid") == 3) {
            editor.putString("customer_process_result",
                x.app().getResources().getString(R.string.authentic_reason) + data.getString(
                    "process_result"));
          }
          // The commit happens before the message is sent, so the preferences are already updated
          // by the time handleMessage runs.
          editor.commit();
          Message message = new Message();
          message.what = Code.INIT_SUCCESS;
          message.setData(bundle);
          myHandler.sendMessage(message);
        } else {
          // An error_code equal to Code.INFO_EXIPRED triggers the expiry path; any other failure
          // is shown as INIT_ERROR.
          if (info.getInt("error_code") == Code.INFO_EXIPRED) {
            myHandler.sendEmptyMessage(Code.INFO_EXIPRED);
          } else {
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        myHandler.sendEmptyMessage(Code.INIT_ERROR);
      }
    } else {
      myHandler.sendEmptyMessage(Code.INIT_ERROR);
    }
  }

  // 未登陆情况下的处理
  private void onReset() {
    // Changes only the views, not the preferences, and hides the exit button so a signed-out user
    // cannot sign out again.
    moreFace.setImageResource(R.drawable.ic_icon);
    morePhone.setText(R.string.unlogin);
    moreName.setText(R.string.unlogin);
    moreExit.setVisibility(View.GONE);
    moreInvite.setText(null);
  }

  // 设置界面
  @OnClick(R.id.moreSetting) public void onSettingIntent() {
    intent.setClass(getActivity(), ActivitySetting.class);
    startActivity(intent);
  }

  // 我的
  @OnClick(R.id.moreInfo) public void onSettingMine() {
    // A signed-in user's click does nothing here; only the signed-out case is handled.
    if (userInfo.getString("customer_token", null) == null) {
      onLogin();
    }
  }

  // 点击身份认证
  @OnClick(R.id.moreIdentity) public void onMoreIdentity(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      intent.setClass(getActivity(), ActivityCenter.class);
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  // 账户详情
  @OnClick(R.id.moreAccount) public void onMoreAccount(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      intent.setClass(getActivity(), ActivityCipher.class);
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  // 消息中心
  @OnClick(R.id.moreMsg) public void onMoreMsg(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      // 隐藏小红点
      badgeView.setBadgeCount(0);
      badgeView.setHideOnNull(true);
      intent.setClass(getActivity(), ActivityNotice.class);
      // isNotice false opens ActivityNotice as the message centre; onMoreNotice passes true
      // instead.
      intent.putExtra("isNotice", false);
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  /**
   * Opens the same ActivityCipher screen as onMoreAccount.
   */
  @OnClick(R.id.moreManager) public void onMoreManager(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      intent.setClass(getActivity(), ActivityCipher.class);
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  // 意见反馈
  @OnClick(R.id.morFeedback) public void onMorFeedback(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      intent.setClass(getActivity(), ActivityFeedback.class);
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  // 系统通知
  @OnClick(R.id.moreNotice) public void onMoreNotice(View view) {
    // Needs no login, unlike the message centre.
    intent.setClass(getActivity(), ActivityNotice.class);
    intent.putExtra("isNotice", true);
    startActivity(intent);
  }

  // 常见问题
  @OnClick(R.id.moreQuestion) public void onMoreQuestion(View view) {
    intent.setClass(getActivity(), ActivityQuestion.class);
    startActivity(intent);
  }

  @OnClick(R.id.moreAbility) public void onMoreAbility(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      intent.setClass(getActivity(), ActivityWeb.class);
      intent.putExtra("showWhat", 4);
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  // 个人头像
  @OnClick(R.id.moreFace) public void onMoreFace(View view) {
    if (userInfo.getString("customer_token", null) != null) {
      intent.setClass(getActivity(), ActivityFace.class);
      // 传递头像地址
      intent.putExtra("photoUrl", (String) moreFace.getTag());
      startActivity(intent);
    } else {
      onLogin();
    }
  }

  // 登陆
  private void onLogin() {
    // Every "require login" branch in this class comes through here.
    intent.setClass(getActivity(), ActivityLogin.class);
    intent.putExtra("login", "6");
    getActivity().startActivity(intent);
  }

  // 弹出是否退出登录的窗口
  @OnClick(R.id.moreExit) public void showExitLogin(View view) {
    // A new dialog is built on every click; the exitLogin field keeps the latest one so that
    // onClick can dismiss it.
    exitLogin = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
    exitLogin.setCancelable(true);
    exitLogin.show();
    Window window = exitLogin.getWindow();
    // 添加布局
    window.setContentView(R.layout.dialog_switch);
    ((TextView) window.findViewById(R.id.switchTitle)).setText(R.string.exit_login);
    ((TextView) window.findViewById(R.id.switchContent)).setText(R.string.exit_login_content);
    window.findViewById(R.id.switchNo).setOnClickListener(this);
    window.findViewById(R.id.switchYes).setOnClickListener(this);
  }

  /**
   * Dispatches on view id for the buttons of both dialogs, which all use this class as their
   * listener.
   */
  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.switchNo:
        exitLogin.dismiss();
        break;
      case R.id.switchYes:
        // Signing out clears all stored user data, not just the token.
        SharedPreferences.Editor editor = userInfo.edit();
        editor.clear();
        editor.commit();
        onShowToast(R.string.exit_login_success);
        onReset();
        exitLogin.dismiss();
        break;
      case R.id.shareCircle:
        // The only difference between the two share targets is the third argument: false for
        // shareCircle, true for shareFriend.
        onShareToFriend(shareData, shareBitmap, false);
        popupShare.dismiss();
        break;
      case R.id.shareFriend:
        onShareToFriend(shareData, shareBitmap, true);
        popupShare.dismiss();
        break;
      case R.id.shareCancel:
        popupShare.dismiss();
        break;
    }
  }

  // 初始化弹出窗口
  private void onShareFriend() {
    // The popup is built once per view and shown from the handler on code 22, sliding from the
    // bottom with PopupAnimation.
    popupShare = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
    popupShare.setCancelable(true);
    window = popupShare.getWindow();
    window.setGravity(Gravity.BOTTOM);
    // 设置动画
    window.setWindowAnimations(R.style.PopupAnimation);
    shareView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_share, null);
    shareView.findViewById(R.id.shareCircle).setOnClickListener(this);
    shareView.findViewById(R.id.shareFriend).setOnClickListener(this);
    shareView.findViewById(R.id.shareCancel).setOnClickListener(this);
  }

  // 点击邀请码，获取分享数据
  private void onGetShareData() {
    // Without a network a prompt is shown and no thread is started.
    if (Manipulate.checkNetworkAvailable()) {
      onShowLoading(true);
      // 另开线程获取分享数据
      new Thread(shareRun).start();
    } else {
      onShowPrompt(R.string.no_network, true);
    }
  }

  /**
   * Runs onloadShareData on a worker thread, with the same Looper handling as infoRun.
   */
  private MyRunnable shareRun = new MyRunnable(getActivity()) {
    @Override
    public void run() {
      if (getActivity() != null) {
        Looper.prepare();
        onloadShareData();
        Looper.myLooper().quitSafely();// 处理完即结束本线程
        Looper.loop();
      }
    }
  };

  // 获取分享的数据
  private void onloadShareData() {
    // 保存网络请求参数
    Map<String, String> params = new HashMap<>();
    // Builds the wechat_share request with the same customer, token and language parameters as
    // onObtainInfo.
    params.put("action", "wechat_share");
    params.put("customer_id", userInfo.getString("customer_id", ""));
    params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
    params.put("language", Language.getString("req_language", "zh_cn"));

    String result = Manipulate.onNetRequest(params);
    if (result != null) {
      try {
        JSONObject info = new JSONObject(result);
        if (info.getBoolean("success")) {
          JSONObject data = info.getJSONObject("data");
          // The server's link becomes url and its content becomes description, the keys that
          // onShareToFriend receives.
          shareData.put("url", data.getString("link"));
          shareData.put("title", data.getString("title"));
          shareData.put("description", data.getString("content"));
          // The image is downloaded on this worker thread before code 22 is sent, so the bitmap is
          // ready when the popup is shown.
          shareBitmap = Manipulate.onLoadBitmap(data.getString("image"));
          myHandler.sendEmptyMessage(22);
        } else {
          // An expired token follows the same sign-out path as a profile load; other failures send
          // 23.
          if (info.getInt("error_code") == Code.INFO_EXIPRED) {
            myHandler.sendEmptyMessage(Code.INFO_EXIPRED);
          } else {
            myHandler.sendEmptyMessage(23);
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
        myHandler.sendEmptyMessage(23);
      }
    } else {
      myHandler.sendEmptyMessage(23);
    }
  }

  // 带回调返回是否成功的信息
  @Override
  public void onShareResult(int statusCode) {
    // 1 means success, 2 failure and 3 cancelled; any other code is also shown as a failure.
    switch (statusCode) {
      case 1:
        onShowPrompt(R.string.share_success, false);
        break;
      case 2:
        onShowPrompt(R.string.share_failure, true);
        break;
      case 3:
        onShowPrompt(R.string.share_cancel, true);
        break;
      default:
        onShowPrompt(R.string.share_failure, true);
        break;
    }
  }

  public BroadcastReceiver msgReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // The message action only makes the red dot visible; it does not change the count.
      if (intent.getAction().equals("com.drarafen.app.message")) {
        badgeView.setTargetView(moreMsg);
        badgeView.setHideOnNull(false);
      } else if (intent.getAction().equals("com.drarafen.app.update.info")) {
        // Profile refresh on this broadcast follows the same token and network checks as onResume.
        if (userInfo.getString("customer_token", null) != null) {
          if (Manipulate.checkNetworkAvailable()) {
            moreLoad.setVisibility(View.VISIBLE);
            // 重新请求一下数据
            new Thread(infoRun).start();
          }
        }
      }
    }
  };

  @Override public void onDestroy() {
    super.onDestroy();
    shareData.clear();
    // Recycles the bitmap only when it exists and has not been recycled already.
    if (shareBitmap != null && !shareBitmap.isRecycled()) {
      shareBitmap.recycle();
    }
    // 注销广播接收器
    getActivity().unregisterReceiver(msgReceiver);
    myHandler.removeCallbacks(infoRun);
    myHandler.removeCallbacks(shareRun);
    // Passing null clears every pending message and callback on myHandler, so no queued result
    // reaches the views after destroy.
    myHandler.removeCallbacksAndMessages(null);
    // Matches the onAddListener call in onInitView.
    WeChatShareReceiver.onRemoveListener(this);
  }
}
