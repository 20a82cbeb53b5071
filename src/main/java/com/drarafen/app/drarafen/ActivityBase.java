/*
 * Base activity that, on creation, loads three private preference files, applies the saved
 * language to the resources and derives a request language code from it. It then rebuilds the
 * shared static agreement, notice, message and FAQ URLs with that code and prepares image-loading
 * options and a currency prefix. Subclasses also get loading dialogs, handler messaging, lookup of
 * a media Uri's path and orientation, a day count to a date, bitmap recycling and hiding of the
 * soft keyboard when a touch lands outside the focused EditText.
 */
package com.drarafen.app.drarafen;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarafen.app.drarafen.base.ActivityBase.MyHandler;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 基本activity
 */
public class ActivityBase extends AppCompatActivity {

	public static final int HEADER_VIEW = 1;
	public static final int NORMAL_VIEW = 2;

	public ImageOptions iconOption;
	public ImageOptions normalOption;
	public ImageOptions cacheOption;

	private Dialog loading = null;
	public String RMB;

	//获得shared 文件
	public SharedPreferences userInfo;
	public SharedPreferences userAction;
	public SharedPreferences Language;

	public static final int UPLOAD_FRONT_PIC = 3;
	public static final int UPLOAD_BACK_PIC = 4;
	public static final int UPLOAD_BUSI_PIC = 5;

	public static final int PHOTO_DELETE = 97;
	public static final int PHOTO_PREVIEW = 98;
	public static final int GAIN_FROM_CAMERA = 99;
	public static final int GAIN_FROM_LOCAL = 100;
	public static final String BACKGROUNG = "http://www.app-host.example/upload/images/user_info/2016_05/back_gesture_img.jpg";

	public static String SECURITYURL;
	public static String AGREEMENT;
	public static String INVESTMENT;
	public static String SYSTEMNOTICE;
	public static String MYMESSAGE;
	public static String NORMAL_QUESTION;
	public static String RISK_BEAR;

	public static String pageAction = "com.drarafen.app.page.action";
	public static String riskAction = "com.drarafen.app.risk";
	public static String msgAction = "com.drarafen.app.message";

	/**
	 * Two fixed decimals with at least one integer digit: 5 gives "5.00" and 0.5 gives "0.50".
	 */
	public DecimalFormat format = new DecimalFormat("#0.00");
	public static String wechatLoginAction = "com.drarafen.app.wechat.login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any subclass calls setContentView, because a window feature must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// onInitDATA sets the preference fields and static URLs first; initPublicData then builds
		// the image options.
		onInitDATA();
		initPublicData();
	}

	/**
	 * 初始化activity数据
	 */
	private void onInitDATA() {
		// 获取share实例
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		userAction = getSharedPreferences("userAction", MODE_PRIVATE);
		Language  = getSharedPreferences("Language", MODE_PRIVATE);
		// The saved index is applied first, and index 0 leaves the device locale untouched, so
		// reqLanguage can read the device country from that locale.
		switchLanguage(Language.getInt("language", 0));
		String req_language = reqLanguage();
		SharedPreferences.Editor  saveLanguage  = Language.edit();
		saveLanguage.putString("req_language",req_language);
		// commit writes synchronously, so the stored code is in place before later reads in this
		// activity.
		saveLanguage.commit();

		// These URLs are static, so each activity creation rewrites them for every activity, and
		// the most recent language choice wins.
		AGREEMENT = "http://www.app-host.example/api_agreement/register?language="
		+ req_language;
		INVESTMENT = "http://www.app-host.example/api_agreement/investment?language="
		+ req_language;
		SECURITYURL = "http://www.app-host.example/api_agreement/security?language="
		+ req_language;
		//消息列表
		SYSTEMNOTICE = "http://www.app-host.example/api_information/notice/language/"
		+ req_language + "/id/";
		//用户消息
		MYMESSAGE = "http://www.app-host.example/api_information/news/language/"
		+ req_language + "/id/";
		//常见问题
		NORMAL_QUESTION =
		"http://www.app-host.example/api_information/faq/language/" + req_language
		+ "/id/";
		RISK_BEAR = "http://www.app-host.example/api_risk/index/customer_id/";
	}

	//到后台提交的语言代码
	private  String reqLanguage(){
		String req_language = null ;
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// Index 0 maps the device country: CN gives zh_cn, US gives en, and TW, HK or any other
		// country gives zh_hk. Indexes 1 to 3 ignore the country, and any other stored value
		// returns null.
		switch (Language.getInt("language", 0)) {
		case 0:
			if (country.equals("CN")) {
				req_language = "zh_cn";
			} else if (country.equals("TW")) {
				req_language = "zh_hk";
			} else if (country.equals("HK")) {
				req_language = "zh_hk";
			} else if (country.equals("US")) {
				req_language = "en";
			} else {
				req_language = "zh_hk";
			}
			break;
		case 1:
			req_language = "zh_cn";
			break;
		case 2:
			req_language = "zh_hk";
			break;
		case 3:
			req_language = "en";
			break;
		default:
			break;
		}

		return  req_language;
	}

	public void initPublicData() {
		// 获取区域人民币符号
		Currency currency = Currency.getInstance(Locale.JAPAN);
		RMB = currency.getSymbol() + " ";
		RMB = RMB.replace("JP", "");

		iconOption = new ImageOptions.Builder()
		.setLoadingDrawableId(R.drawable.ic_icon)
		.setCrop(false)
		.setFailureDrawableId(R.drawable.ic_icon)
		.setAnimation(
		AnimationUtils.loadAnimation(x.app(),
		R.anim.animation_view_enter)).setUseMemCache(true)
		.build();

		normalOption = new ImageOptions.Builder()
		.setLoadingDrawableId(R.drawable.ic_stub)
		.setAnimation(
		AnimationUtils.loadAnimation(x.app(),
		R.anim.animation_view_enter)).setCrop(false)
		.setFailureDrawableId(R.drawable.ic_error)
		.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
		.setUseMemCache(true).build();

		cacheOption = new ImageOptions.Builder()
		.setLoadingDrawableId(R.drawable.ic_stub).setCrop(false)
		.setFailureDrawableId(R.drawable.ic_error).setUseMemCache(true)
		.build();
	}

	/**
	 * 结束当前页面
	 *
	 * @param view
	 */
	public void onClickFinish(View view) {
		finish();
	}

	/**
	 * 显示等待对话框
	 */
	public void showLoading(int arg, boolean cannel) {
		// Each call replaces the stored reference, so hideLoading dismisses only the most recently
		// shown dialog. arg must be a string resource id, and cannel decides whether the back key
		// can cancel.
		loading = new Dialog(this, R.style.DarkDialog);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.dialog_loading,
		new LinearLayout(this), false);
		TextView loadingText = (TextView) view.findViewById(R.id.loadingText);
		loadingText.setText(getResources().getString(arg));
		loading.setContentView(view);
		loading.setCancelable(cannel);
		loading.show();
	}

	public void onShowLoading(boolean cannel){
		loading = new Dialog(this, R.style.DarkDialog);
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.dialog_load, new LinearLayout(this), false);
		loading.setContentView(view);
		// Here cannel controls only dismissal by a touch outside the dialog, not back-key
		// cancellation.
		loading.setCanceledOnTouchOutside(cannel);
		loading.show();
	}

	/**
	 * 隐藏等待对话框
	 */
	public void hideLoading() {
		// Does nothing when no dialog has been shown yet.
		if (loading != null) {
			loading.dismiss();
		}
	}

	/**
	 * 发送消息
	 *
	 * @param flag
	 */
	public void sendMsg(final MyHandler myHandler, int flag) {
		Message msg = new Message();
		msg.what = flag;
		myHandler.sendMessage(msg);
	}

	/** 从Uri中获取file 真实路径 */
	public Bundle getRealPathFromURI(Uri contentUri) {
		// The bundle stays empty when the query returns no cursor or no row, so callers must
		// handle missing "photo_path" and "orientation" keys.
		Bundle bundle = new Bundle();
		String photoPath;
		String imOri;
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(contentUri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {// 相册中已无该图片时无记录
				photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				imOri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
				bundle.putString("photo_path", photoPath);
				bundle.putString("orientation", imOri);
			}
			// Closed whether or not a row was found.
			cursor.close();
		}
		return bundle;
	}

	//切换语言
	public void switchLanguage(int position){
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();

		// Position 0 or any unlisted value leaves the current locale as it is before the
		// configuration update.
		switch (position) {
		case 1:
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			config.locale = Locale.TAIWAN;
			break;
		case 3:
			config.locale = Locale.ENGLISH;
			break;
		default:
			break;
		}

		resources.updateConfiguration(config, dm);
	}

	/**
	 *日期相减
	 * @param arriveTime
	 * @return
	 */
	public double getMonthSpace(String arriveTime) {
		double day = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();

		try {
			// Formatting today and parsing it again drops the time of day, so both dates count
			// from midnight.
			Date todayDate = sdf.parse(sdf.format(new Date()));
			calendar.setTime(todayDate);
			long todayTime = calendar.getTimeInMillis();

			Date arriveDate = sdf.parse(arriveTime);
			calendar.setTime(arriveDate);
			long arriveTimeLong = calendar.getTimeInMillis();

			long timeDif = arriveTimeLong - todayTime;
			long dayTime = 24*3600*1000;
			// Integer division counts whole days, and 1 is added: tomorrow gives 1+1 = 2, today
			// gives 1 and yesterday gives 0.
			long result = timeDif/dayTime + 1;

			day = Double.parseDouble(String.valueOf(result));

		} catch (ParseException e) {
			// A date that does not parse as yyyy-MM-dd leaves the result at 0.
			e.printStackTrace();
		}


		return day;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on to super, so the touch
		// still reaches its target after the keyboard closes.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
	 *
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			// Bounds come from the view's window location. For an EditText at left 100 with width
			// 200, the right edge is 300, so a tap at x = 300 fails the strict test and hides the
			// keyboard.
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
			+ v.getWidth();
			if (event.getX() > left && event.getX() < right
			&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A null token, for example from a view that is no longer attached, is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void recycleImageView(View view) {
		if (view == null)
		return;
		if (!(view instanceof ImageView))
		return;
		ImageView imageView = (ImageView) view;
		Drawable dw = imageView.getDrawable();
		// Only bitmaps held by a BitmapDrawable are recycled, and other drawables are left alone.
		if (dw instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) dw;
			Bitmap bmp = bd.getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				// The view is cleared before recycling, so it never draws a recycled bitmap.
				imageView.setImageBitmap(null);
				bmp.recycle();
			}
		}
	}
}
