/*
 * Abstract base activity that subclasses extend for shared setup and helpers. onCreate hides the
 * title bar and opens the userInfo, userAction and Language preference files. It applies the saved
 * language to the resources, stores the matching request-language code in Language, and rebuilds
 * the static web-page address fields from that code. It then prepares the image-loading options
 * and the currency prefix. Subclasses call the public helpers for dialogs, prompts, toasts, day
 * spans, photo lookup and session expiry, and every touch passes through dispatchTouchEvent so
 * that a tap outside a focused text field hides the soft keyboard.
 */
package com.drarafen.app.drarafen.base;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarafen.app.drarafen.ActivityLogin;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.topsnackbar.MyTopSnackBar;
import com.drarafen.app.views.topsnackbar.Prompt;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public abstract class ActivityBase extends AppCompatActivity {

    public static final int GAIN_FROM_LOCAL = 100;
    public static final int GAIN_FROM_CAMERA = 99;
    public static final int PHOTO_PREVIEW = 98;
    public static final int PHOTO_DELETE = 97;

    /*******************************************
     * Intent界面间传递参数
     *****************************************/
    public static final String INFO_UPDATE_ACTION="com.drarafen.app.update.info";
    public static final String wechatLoginAction="com.drarafen.app.wechat.login";
    public static final String investListRefreshAction="com.drarafen.app.invest.refresh";
    public static final int UPLOAD_FRONT_PIC=3;
    public static final int UPLOAD_BACK_PIC=4;
    public static final int UPLOAD_BUSI_PIC=5;
    public static final int HOME_SEARCH=6;
    public static final int HEADER_VIEW=1;
    public static final int NORMAL_VIEW=2;
    public static final String pageAction="com.drarafen.app.page.action";
    public static final String riskAction = "com.drarafen.app.risk";
    public static final String msgAction = "com.drarafen.app.message";

    public static final String BACKGROUNG="http://www.app-portal.example/upload/images/user_info/2016_05/back_gesture_img.jpg";

    /*******************************************
     * 网页控件常量
     ***************************************/
    public static String RISK_INFORMED = "https://www.app-portal.example/api_agreement/riskinfo";
    /**
     * AGREEMENT through SECURITYURL stay null until an ActivityBase onCreate runs; being static,
     * they hold the values built by the most recently created activity.
     */
    public static String AGREEMENT;
    public static String INVESTMENT;
    public static String NORMAL_QUESTION;
    public static String RISK_BEAR;
    public static String SYSTEMNOTICE;

    public static String MYMESSAGE;
    public static String SECURITYURL;

    /**
     * Set in initPublicData to a currency symbol followed by one space, for prefixing amounts.
     */
    public String RMB;
    public SharedPreferences userInfo,userAction,Language;
    /**
     * Always two decimals and at least one integer digit: 5 becomes "5.00", 0.5 becomes "0.50".
     */
    public DecimalFormat format=new DecimalFormat("#0.00");
    public ImageOptions iconOption;
    public ImageOptions normalOption;
    public ImageOptions cacheOption,XYOption;
    /**
     * Shared by showLoading and onShowLoading; each call replaces the reference, so hideLoading
     * dismisses only the latest dialog.
     */
    private Dialog loading = null;

    /**
     * One Intent object reused by onInfoExpired; setClass replaces its target, but extras put on
     * it earlier stay attached.
     */
    public Intent intent = new Intent();
    private AlertDialog prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added, so subclasses have to
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The locale is switched here, before a subclass inflates its layout, so the strings and
        // layouts it loads resolve in the chosen language.
        onInitDATA();
        initPublicData();
    }

    /*
    * 初始化数据
    * */
    private void onInitDATA() {
        userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userAction = getSharedPreferences("userAction", Context.MODE_PRIVATE);
        Language = getSharedPreferences("Language", Context.MODE_PRIVATE);

        // Stored index 0 leaves the device locale in place; 1, 2 and 3 force a locale in
        // switchLanguage.
        int iLanguage = Language.getInt("language", 0);
        switchLanguage(iLanguage);
        // Called after switchLanguage, so for index 0 the country it reads is still the device's
        // own.
        String reqLanguage = reqLanguage();
        SharedPreferences.Editor editor = Language.edit();
        editor.putString("req_language", reqLanguage);
        // commit writes synchronously, so the read-back below and FragmentBase's read of
        // req_language see this value at once.
        editor.commit();
        // Passing null to putString removes the key, so this reads reqLanguage when it is non-null
        // and falls back to "zh_cn" otherwise.
        RISK_INFORMED = "https://www.app-portal.example/api_agreement/riskinfo" + "?language=" + Language.getString("req_language", "zh_cn");
        AGREEMENT = "http://www.app-portal.example/api_agreement/register?language="+reqLanguage;
        INVESTMENT = "http://www.app-portal.example/api_agreement/investment?language="+reqLanguage;
        SECURITYURL = "http://www.app-portal.example/api_agreement/security?language="+reqLanguage;
        // These three addresses end in "/id/" so that callers append an item id; RISK_BEAR has no
        // language part and ends ready for a customer id.
        SYSTEMNOTICE = "http://www.app-portal.example/api_information/notice/language/"+reqLanguage+"/id/";
        MYMESSAGE = "http://www.app-portal.example/api_information/news/language/"+reqLanguage+"/id/";
        NORMAL_QUESTION="http://www.app-portal.example/api_information/faq/language/"+reqLanguage+"/id/";
        RISK_BEAR="http://www.app-portal.example/api_risk/index/customer_id/";
    }

    /*获取接口请求语言种类*/
    private String reqLanguage() {
        String reqLanguage=null;
        Resources res = getResources();
        Locale locale = res.getConfiguration().locale;
        String country = locale.getCountry();
        int index = Language.getInt("language", 0);
        // For example, index 0 on a zh_TW device gives "zh_hk", on en_US gives "en", and on en_GB
        // falls through to "zh_hk"; any index other than 0 to 3 leaves the result null.
        switch (index){
            case 0:
                if(country.equals("CN"))
                    reqLanguage="zh_cn";
                else if (country.equals("TW")){
                    reqLanguage="zh_hk";
                }else if (country.equals("HK")){
                    reqLanguage="zh_hk";
                }else if (country.equals("US")){
                    reqLanguage="en";
                }else{
                    reqLanguage="zh_hk";
                }
                break;
            case 1:
                reqLanguage="zh_cn";
                break;
            case 2:
                reqLanguage="zh_hk";
                break;
            case 3:
                reqLanguage="en";
                break;
        }
        return reqLanguage;
    }
    /*
    * 处理公共事物
    * */
    public void initPublicData() {
        // The symbol for the Japanese currency is rendered in the default locale; if that gives a
        // "JP" prefix, it is stripped, so "JP¥" becomes "¥ ".
        Currency currency = Currency.getInstance(Locale.JAPAN);
        RMB=currency.getSymbol()+" ";
        RMB=RMB.replace("JP","");
        // Uses the same icon for the loading and failure states, and fades images in with the
        // enter animation.
        iconOption = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_icon)
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_icon)
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setUseMemCache(true)
                .build();
        // Stretches the image to fill the view exactly and shows no placeholder while loading.
        XYOption=new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setCrop(false)
                .setUseMemCache(true)
                .build();

        // Scales the image to fit inside the view, with a stub while loading and an error image on
        // failure.
        normalOption = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.ic_stub)
                .setAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter))
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_error)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setUseMemCache(true)
                .build();

        // Like normalOption but with no loading placeholder or animation, so already cached images
        // appear directly.
        cacheOption = new ImageOptions.Builder()
                .setCrop(false)
                .setFailureDrawableId(R.drawable.ic_error)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setUseMemCache(true)
                .build();
    }

    /*
      * 事件响应
      * */
    public void onClickFinish(View v) {
        // Takes a View so it matches the click-handler signature; it only closes this activity.
        finish();
    }

    /*********************************************************************************************
     * 公共工具
     *********************************************************************************************/

    /*
    * 弹出警告
    * */
    public void onShowWarming(String content) {
        // Each call builds a new dialog; it ignores touches outside, so only the confirm button
        // closes it.
        prompt = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        prompt.setCanceledOnTouchOutside(false);
        // An AlertDialog builds its own layout when shown, so the custom layout is set after
        // show() to replace it rather than be overwritten.
        prompt.show();
        Window window = prompt.getWindow();
        window.setContentView(R.layout.popup_hint);
        TextView hint= (TextView) window.findViewById(R.id.hintContent);
        hint.setText(content);
        window.findViewById(R.id.hintConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prompt.dismiss();
            }
        });
    }

    public void showLoading(int resId, boolean able) {
        // Appends four dots to the resolved string.
        String content = getResources().getString(resId) + "....";
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
        loading = new AlertDialog.Builder(this, R.style.DarkDialog).create();
        loading.setCancelable(able);
        loading.show();
        Window window = loading.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog spans the full width and one ninth of the height, for example 213 px on a
        // 1920 px screen, and sits at the bottom.
        params.width = DensityUtil.getScreenWidth();
        params.height = DensityUtil.getScreenHeight() / 9;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setContentView(rootView);
        ((TextView) window.findViewById(R.id.loadingText)).setText(content);
    }

    public void onShowLoading(boolean able) {
        loading = new Dialog(this, R.style.DarkDialog);
        // The throwaway LinearLayout only lets the root's layout parameters resolve; attach is
        // false, so the view is added by setContentView instead.
        View load= LayoutInflater.from(this).inflate(R.layout.dialog_load,new LinearLayout(this),false);
        loading.setContentView(load);
        loading.setCanceledOnTouchOutside(able);
        loading.show();
    }

    public void hideLoading(){
        if(loading!=null){
            loading.dismiss();
        }
    }

    public Bundle getRealPathFromURI(Uri photoUri) {
        Bundle bundle = new Bundle();
        ContentResolver cr = getContentResolver();
        // Returns an empty Bundle when the query yields no cursor or no row, so callers must
        // handle a missing photo_path.
        Cursor cursor = cr.query(photoUri, null, null, null, null);
        if (cursor != null) {// 如果查询到获取本地相册图片
            if (cursor.moveToFirst()) {// 相册中已无该图片时无记录
                String photo_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
                bundle.putString("photo_path", photo_path);
                bundle.putString("orientation", orientation);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return bundle;
    }

    /*切换语言*/
    public void switchLanguage(int index){
        // This is the resources' own Configuration object, so setting its locale changes it in
        // place before updateConfiguration applies it.
        Configuration config = getResources().getConfiguration();// 获得设置对象
        Resources resources = getResources();// 获得res资源对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
        switch (index) {
            case 1:
                config.locale = Locale.SIMPLIFIED_CHINESE; // 简体中文
                break;
            case 2:
                config.locale = Locale.TAIWAN; // 繁体中文
                break;
            case 3:
                config.locale = Locale.ENGLISH; // 英文
                break;
            default:
                break;
        }
        // Runs for every index; for 0 or any unlisted index, the current locale is simply
        // reapplied.
        resources.updateConfiguration(config, dm);
    }

    public double getMonthSpace(String date) {
        double space=0;
        try {
            // Formatting today and parsing it back truncates it to midnight, so both times compare
            // as whole dates.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(sdf.parse(sdf.format(new Date())));
            long time1 = cal1.getTimeInMillis();
            cal1.setTime(sdf.parse(date));
            long time2 = cal1.getTimeInMillis();
            // 86,400,000 ms is one day; integer division then +1, so today gives 1, three days
            // ahead gives 4, and yesterday gives 0.
            long between_days = (time2 - time1) / (1000 * 3600 * 24)+1;
            space=Double.parseDouble(String.valueOf(between_days));
        }catch (ParseException e){
            e.printStackTrace();
        }
        // Returns 0 when the date cannot be parsed, which is the same as the result for yesterday.
        return space;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked; the event is always passed on to super, so normal
        // handling continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // For example, a 300×80 field at window position (100, 200) counts as hit only for x
            // strictly between 100 and 400 and y strictly between 200 and 280; a touch on the edge
            // hides the keyboard.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // A null focus or a non-EditText focus never hides the keyboard.
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*
    * 顶部弹出提示
    * */
    public void onShowPrompt(int resid, boolean isWarning) {
        // Attaches to the window's root view, so the prompt shows above the whole activity
        // content.
        ViewGroup v = (ViewGroup) findViewById(android.R.id.content).getRootView();
        String content = getResources().getString(resid);
        MyTopSnackBar topSnackBar = MyTopSnackBar.make(v, content, -1, 0);
        // isWarning selects the warning background; otherwise the success background is used.
        topSnackBar.setPromptThemBackground(isWarning ? Prompt.WARNING : Prompt.SUCCESS);
        topSnackBar.show();
    }

    public void onSnackBar(View view, int resid) {
        Snackbar.make(view, resid, Snackbar.LENGTH_SHORT).show();
    }

    public void onShowToast(int resid) {
        // Uses the application context, so the toast holds no reference to this activity.
        Toast.makeText(x.app(), resid, Toast.LENGTH_SHORT).show();
    }

    public static void recycleImageView(View v) {
        // 释放ImageView持有的Bitmap
        if (v != null) {
            if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                Drawable drawable = iv.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                    // The view is cleared before recycling, so it never draws a recycled bitmap;
                    // views that are not ImageViews, or whose drawable is not a BitmapDrawable,
                    // are left alone.
                    if (bmp != null && !bmp.isRecycled()) {
                        iv.setImageBitmap(null);
                        bmp.recycle();
                    }
                }
            }
        }
    }

    public void onInfoExpired() {
        onShowToast(R.string.info_expired);
        SharedPreferences.Editor edit = userInfo.edit();
        // Removes every key in userInfo, not just the session fields, and commits synchronously
        // before the login screen starts.
        edit.clear();
        edit.commit();
        intent.setClass(this, ActivityLogin.class);
        intent.putExtra("login", "6");
        startActivity(intent);
    }

    /**
     * Holds the context weakly so that a queued runnable does not keep a finished activity in
     * memory.
     */
    public static class MyRunnable implements Runnable {
        final WeakReference<Context> runReference;

        public MyRunnable(Context context) {
            this.runReference = new WeakReference<Context>(context);
        }

        @Override
        public void run() {
            // Stops at once if the context has already been collected.
            if (runReference.get() == null) return;
        }
    }

    /**
     * Static with a weak context reference, so pending messages do not keep the activity alive.
     */
    public static class MyHandler extends Handler {
        final WeakReference<Context> handlerReference;

        public MyHandler(Context context) {
            this.handlerReference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores the message once the context has been collected.
            if (handlerReference.get() == null) return;
        }
    }
}
