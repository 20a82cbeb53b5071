/*
 * Abstract base fragment that gives fragments the same helpers as the activity base. onCreate
 * needs an attached activity: it creates the WeChat API handle, opens the same three preference
 * files and builds the image-loading options. It also forms the notice address from the
 * request-language code that ActivityBase stores in the Language preferences. Subclasses use the
 * loading dialog, prompt, snackbar and toast helpers. They share web pages to a WeChat chat or the
 * timeline through onShareToFriend, check for installed packages, and send the user to login when
 * the session expires.
 */
package com.drarafen.app.drarafen.base;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarafen.app.drarafen.ActivityLogin;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.topsnackbar.MyTopSnackBar;
import com.drarafen.app.views.topsnackbar.Prompt;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public abstract class FragmentBase extends Fragment {

    /**
     * These open the same preference files as ActivityBase, so both read and write the same user
     * and language data.
     */
    public SharedPreferences userInfo,userAction,Language;

    public DecimalFormat format=new DecimalFormat("#0.00");

    public ImageOptions normalOption,cacheOption,iconOption;

    /**
     * Created in onCreate; onShareToFriend uses it, so it must not be called before onCreate.
     */
    private IWXAPI iwxapi;

    /**
     * Fixed at onCreate, so a later language change only shows up in fragments created afterwards.
     */
    public String NOTICEURL;

    /*******************************************
     * Intent界面间传递参数
     *****************************************/
    public static final int HOME_SEARCH=6;
    public static final String INFO_UPDATE_ACTION="com.drarafen.app.update.info";
    public static final String msgAction = "com.drarafen.app.message";
    /**
     * Reused by onInfoExpired; extras put on it earlier remain attached.
     */
    public Intent intent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData();
    }

    private void onInitData() {
        iwxapi= WXAPIFactory.createWXAPI(getActivity(),"YOUR_WECHAT_APP_ID",false);
        userAction=getActivity().getSharedPreferences("userAction", Context.MODE_PRIVATE);
        userInfo=getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        Language = getActivity().getSharedPreferences("Language", Context.MODE_PRIVATE);
        normalOption = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_stub)
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_error)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();
        // No loading placeholder, animation or scale type, only an error image on failure.
        cacheOption = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_error)
                .setUseMemCache(true)
                .build();
        iconOption = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_icon)
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_icon)
                .setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.animation_view_enter))
                .setUseMemCache(true)
                .build();
        // Falls back to "zh_cn" if no ActivityBase has stored req_language yet.
        NOTICEURL="http://www.app-portal.example/api_information/notice/language/"+Language.getString("req_language", "zh_cn")+"/id/";
    }
    /**
     * Replaced on each onShowLoading call, so hideLoading dismisses only the most recent dialog.
     */
    private Dialog loading=null;

    public void onShowLoading(boolean able) {
        loading = new Dialog(getActivity(), R.style.DarkDialog);
        // The throwaway parent only resolves layout parameters; the view is attached through
        // setContentView.
        View load= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_load,new LinearLayout(getActivity()),false);
        loading.setContentView(load);
        loading.setCanceledOnTouchOutside(able);
        loading.show();
    }
    public void hideLoading(){
        if(loading!=null){
            loading.dismiss();
        }
    }
    /*
    * 顶部弹出提示
    * */
    public void onShowPrompt(int resid, boolean isWarning) {
        ViewGroup v = (ViewGroup) getActivity().findViewById(android.R.id.content).getRootView();
        String content = getResources().getString(resid);
        MyTopSnackBar topSnackBar = MyTopSnackBar.make(v, content, -1, 0);
        topSnackBar.setPromptThemBackground(isWarning ? Prompt.WARNING : Prompt.SUCCESS);
        topSnackBar.show();
    }

    public void onSnackBar(View view, int resid) {
        Snackbar.make(view, resid, Snackbar.LENGTH_SHORT).show();
    }
    public void onShowToast(int resid) {
        Toast.makeText(x.app(), resid, Toast.LENGTH_SHORT).show();
    }

    /*分享给好友*/
    public void onShareToFriend(Map<String, String> infoMap, Bitmap thumb, boolean isWxSession) {
        // Without WeChat installed, it shows a warning prompt and broadcasts the share result with
        // error_code 0, so any receiver waiting on the share still gets an answer.
        if (!iwxapi.isWXAppInstalled()) {
            onShowPrompt(R.string.has_no_wechat, true);
            Intent returnIntent = new Intent();
            returnIntent.setAction("com.drarafen.action.wxshare");
            returnIntent.putExtra("error_code", 0);
            getActivity().sendBroadcast(returnIntent);
        } else {
            // infoMap must provide "url", "title" and "description"; any missing key leaves that
            // field null.
            String url = infoMap.get("url");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = infoMap.get("title");
            msg.description = infoMap.get("description");
            msg.setThumbImage(thumb);
            msg.mediaObject = webpage;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as a per-request transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // true sends the share to a chat session; false posts it to the timeline.
            req.scene = isWxSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            iwxapi.sendReq(req);
        }
    }

    /*判断是否安装应用*/
    public boolean isAvailable(String packageName) {
        final PackageManager packageManager = getActivity().getPackageManager();
        // Collects every installed package name; if the list is null, the result is false.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);

    }
    public void onInfoExpired() {
        onShowToast(R.string.info_expired);
        SharedPreferences.Editor edit = userInfo.edit();
        // Clears all of userInfo synchronously before the login screen is opened.
        edit.clear();
        edit.commit();
        intent.setClass(getActivity(), ActivityLogin.class);
        intent.putExtra("login","6");
        startActivity(intent);
    }

    /**
     * Holds the context weakly so that a posted runnable does not keep the activity alive; run
     * stops if the context is gone.
     */
    public static class MyRunnable implements Runnable {
        final WeakReference<Context> runReference;
        public MyRunnable(Context context) {
            this.runReference = new WeakReference<Context>(context);
        }
        @Override
        public void run() {
            if (runReference.get() == null) return;
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the context alive;
     * handleMessage returns once it has been collected.
     */
    public static class MyHandler extends Handler {
        final WeakReference<Context> handlerReference;

        public MyHandler(Context context) {
            this.handlerReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (handlerReference.get() == null) return;
        }
    }
}
