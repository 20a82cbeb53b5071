/*
 * Shows one investment product's detail page. Each onResume starts a worker thread that requests
 * the product by the product_id intent extra, parses the JSON and posts a Bundle to myHandler,
 * which fills the views on the main thread. The first successful load also shows the blurred theme
 * image and opens the publisher page in the web view. Scrolling fades a coloured bar in over the
 * image height. The buttons open the calculator, the investment flow after login and identity
 * checks, the record list, or one of three web pages.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commit451.nativestackblur.NativeStackBlur;
import com.drarafen.app.drarafen.ActivityLogin;
import com.drarafen.app.drarafen.ActivityPreview;
import com.drarafen.app.drarafen.ActivityRecord;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.drarafen.novel.ActivityCenter;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.MyGradientScrollView;
import com.drarafen.app.views.MyWebView;
import com.drarafen.app.views.RollingView;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.x;

/*
 *产品详情页
 */

public class ActivityProduct extends ActivityBase implements View.OnClickListener, MyGradientScrollView.ScrollChangedListener {

    @BindView(R.id.produceBar)
    View produceBar;//顶部状态栏
    @BindView(R.id.produceChildBar)
    View produceChildBar;//顶部状态栏占位图
    @BindView(R.id.productTheme)
    ImageView productTheme;//主题图片
    @BindView(R.id.produceTitle)
    TextView produceTitle;//项目标题
    @BindView(R.id.produceRate)
    RollingView produceRate;//年化收益
    @BindView(R.id.produceTotal)
    TextView produceTotal;//项目总额
    @BindView(R.id.produceRemain)
    TextView produceRemain;//可投余额
    @BindView(R.id.produceStart)
    TextView produceStart;//起投金额
    @BindView(R.id.produceDeadline)
    TextView produceDeadline;//项目期限
    @BindView(R.id.produceRecycle)
    TextView produceRecycle;//回款日期
    @BindView(R.id.producePace)
    ProgressBar producePace;//投标总进度条
    @BindView(R.id.produceBtn)
    Button produceBtn;//立即投标
    @BindView(R.id.produceBack)
    ImageView produceBack;//返回
    @BindView(R.id.produceWeb)
    MyWebView produceWeb;//详情
    @BindView(R.id.producePublish)
    TextView producePublish;//项目发布方
    @BindView(R.id.produceKnow)
    TextView produceKnow;//了解项目
    @BindView(R.id.produceMethod)
    TextView produceMethod;//回款方式
    @BindView(R.id.produceCounter)
    LinearLayout produceCounter;//滚动计数器
    @BindView(R.id.produceRateCan)
    RelativeLayout produceRateCan;//收益率外框
    @BindView(R.id.productGradientBar)
    LinearLayout productGradientBar;//展示顶部渐变准备的容器
    @BindView(R.id.productScroll)
    MyGradientScrollView productScroll;//顶部展示容器
    @BindView(R.id.productHead)
    FrameLayout productHead;//头图容器
    @BindView(R.id.produceRecord)
    TextView produceRecord;//投资记录

    private AlertDialog checkInfo;//判断是否登录弹窗
    private int colorPrimary, colorText, colorWhite;//主题色,字体色,白色
    /**
     * Written by onDetailInit on the worker thread: minimum is the start amount and maximum is the
     * remaining amount capped at 50000. Both are passed to the calculator and to the investment
     * screen.
     */
    private double rate, minimum, maximum;//产品的收益率,最小额,最大额
    private String recycleDate, produceHint, publisher, returnWay, productDetail, product_id;//回款日,提示,发布商页面,回款方式页面,详情页面,产品id
    /**
     * Downloaded and blurred at most once while it is null, reused on later resumes, and recycled
     * in onDestroy.
     */
    private Bitmap ThemeBitmap;//主题图
    /**
     * Starts as the dp-based header height and is replaced by the measured height once layout
     * runs; onScrollChanged uses it as the fade range.
     */
    private int imageHeight;//图片高度
    /**
     * Guards the one-time setup in the handler and keeps the calculator button inert until the
     * first successful load.
     */
    private boolean onLoadSuccess = false;//数据是否加载成功

    /**
     * Preparing a Looper gives this worker thread a message queue. Calling quitSafely before
     * loop() makes loop() return once no due messages remain instead of blocking, so the thread
     * ends after the request.
     */
    private ActivityBase.MyRunnable runnable = new ActivityBase.MyRunnable(ActivityProduct.this) {
        @Override
        public void run() {
            if (ActivityProduct.this != null) {
                Looper.prepare();
                onDetailInit();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Runs on the main thread and turns the worker's result into view state. The Bundle values are
     * response strings, so parseDouble and parseFloat throw if rate_of_return is not numeric.
     */
    private ActivityBase.MyHandler myHandler = new ActivityBase.MyHandler(ActivityProduct.this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityProduct.this != null) {
                // hideLoading runs for every message before its kind is checked, so both success
                // and error end the loading state.
                hideLoading();
                switch (msg.what) {
                    case Code.INIT_SUCCESS:
                        Bundle bundle = msg.getData();
                        // The hint is a fixed prefix, the start amount and a currency suffix,
                        // joined by spaces; the calculator receives it as minHint.
                        produceHint = getResources().getString(R.string.detail_hint_calculator) + " " + bundle.getString("start_amount") + " " + getResources().getString(R.string.detail_hint_calculator_rmb);
                        rate = Double.parseDouble(bundle.getString("rate_of_return"));
                        produceTitle.setText(bundle.getString("name"));
                        recycleDate = bundle.getString("return_date");
                        //滚动计数器
                        produceRate.withNumber(Float.parseFloat(bundle.getString("rate_of_return")));
                        produceRate.start();
                        produceTotal.setText(Manipulate.onFormatFareWithRMB(bundle.getString("total")));
                        produceRemain.setText(Manipulate.onFormatFareWithRMB(bundle.getString("remain")));
                        produceRecycle.setText(bundle.getString("return_date"));
                        //改变底部字体颜色
                        SpannableString spannableString = new SpannableString(getResources().getString(R.string.journal_hand_chop_party) + bundle.getString("investment_record"));
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(x.app(), R.color.colorOrange));
                        // Only the trailing investment_record text is coloured. With a 4-character
                        // label and a record of "12", the string has length 6 and the span covers
                        // characters 4 to 6.
                        spannableString.setSpan(colorSpan, spannableString.length() - bundle.getString("investment_record").length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        produceRecord.setText(spannableString);
                        produceStart.setText(Manipulate.onFormatFareWithRMB(bundle.getString("start_amount")));
                        produceDeadline.setText(bundle.getString("duration") + " " + getResources().getString(R.string.day));
                        producePace.setProgress(bundle.getInt("progress"));
                        // fulled is true when the remaining amount is below the start amount; the
                        // button then becomes unclickable and gets the disabled background.
                        if (bundle.getBoolean("fulled")) {
                            produceBtn.setText(R.string.sold_out);
                            produceBtn.setClickable(false);
                            produceBtn.setBackgroundResource(R.drawable.btn_unable);
                        } else {
                            produceBtn.setText(R.string.immediately_buy);
                            produceBtn.setClickable(true);
                            produceBtn.setBackgroundResource(R.drawable.btn_buy);
                        }
                        // Without an image the theme area shows the primary colour. With one, the
                        // blurred bitmap, the image back icon and the progress drawable are
                        // applied only on the first successful load.
                        if (ThemeBitmap == null) {
                            productTheme.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.colorPrimary));
                        } else {
                            if (!onLoadSuccess) {
                                produceBack.setImageResource(R.drawable.btn_pic_back);
                                productTheme.setImageBitmap(ThemeBitmap);
                                producePace.setProgressDrawable(ContextCompat.getDrawable(x.app(), R.drawable.back_progress));
                            }
                        }
                        // The publisher tab opens only on the first success, so later resumes that
                        // reload the data keep whichever page the user chose.
                        if (!onLoadSuccess) {
                            onProducePublish(produceWeb);
                            produceWeb.setFocusable(false);
                        }
                        onLoadSuccess = true;
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR:
                        Toast.makeText(ActivityProduct.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // showRate defaults to true. When it is false, the calculator and the rate frame are
        // hidden and the header image is made shorter.
        boolean showRate = getIntent().getBooleanExtra("showRate", true);
        produceCounter.setVisibility(showRate ? View.VISIBLE : View.GONE);
        produceRateCan.setVisibility(showRate ? View.VISIBLE : View.GONE);
        //判断版本进行透明状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            produceBar.setVisibility(View.VISIBLE);
            produceChildBar.setVisibility(View.VISIBLE);
            productTheme.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(showRate ? 210 : 150)));
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            imageHeight = DensityUtil.dip2px(showRate ? 210 : 150);
        } else {
            productTheme.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(showRate ? 185 : 105)));
            imageHeight = DensityUtil.dip2px(showRate ? 185 : 105);
        }
        colorWhite = ContextCompat.getColor(this, R.color.colorWhite);
        colorPrimary = ContextCompat.getColor(this, R.color.colorPrimary);
        colorText = ContextCompat.getColor(this, R.color.colorText);
        onInitData();
        //获取资源文件的图像的高度
        ViewTreeObserver vto = productTheme.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                productHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                imageHeight = productTheme.getHeight();
                productScroll.setOnScrollChangedListener(ActivityProduct.this);
            }
        });
        //初始化方法
        onInitMethod();
    }

    //初始化方法
    private void onInitMethod() {
        //长按图片打开预览
        produceWeb.getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing an image in the page opens ActivityPreview with the image URL from
                // the hit test, and other targets are ignored. Returning false leaves the long
                // press to the web view's own handling.
                WebView.HitTestResult result = produceWeb.getHitTestResult();
                String path = result.getExtra();
                switch (result.getType()) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                        Intent intent = new Intent();
                        intent.setClass(ActivityProduct.this, ActivityPreview.class);
                        intent.putExtra("photoUrl", path);
                        intent.putExtra("isChecking", true);
                        intent.putExtra("isNewPhoto", false);
                        intent.putExtra("photo_path", path);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    //滚动改变顶部位置
    @Override
    public void onScrollChanged(MyGradientScrollView scrollView, int x, int y, int oldx, int oldy) {
        // At or above the top the bar is transparent and the image back icon is restored. Within
        // the image height alpha grows linearly: with imageHeight 420 and y 210 the scale is 0.5,
        // so 0.5 × 255 = 127.5, cast to 127. Past the image the bar is opaque and the back icon
        // switches to the plain one.
        if (y <= 0) {
            if (ThemeBitmap != null) {
                produceBack.setImageResource(R.drawable.btn_pic_back);
            }
            productGradientBar.setBackgroundColor(Color.argb(0, 1, 180, 237));
        } else if (y > 0 && y <= imageHeight) {
            float scale = (float) y / imageHeight;
            float alpha = scale * 255;
            productGradientBar.setBackgroundColor(Color.argb((int) alpha, 1, 180, 237));
        } else {
            if (ThemeBitmap != null) {
                produceBack.setImageResource(R.drawable.btn_return);
            }
            productGradientBar.setBackgroundColor(Color.argb(255, 1, 180, 237));
        }
    }

    //初始化数据
    private void onInitData() {
        // The rolling rate counter animates over 1500 ms, and FIT_XY stretches the blurred image
        // to the fixed header size.
        produceRate.setDuration(1500);
        productTheme.setScaleType(ImageView.ScaleType.FIT_XY);
        // Read during onCreate, before onResume starts the first request that sends it.
        product_id = getIntent().getStringExtra("product_id");
    }

    //生命周期部分
    @Override
    protected void onResume() {
        super.onResume();
        // The detail is requested again on every resume, so amounts and progress refresh, while
        // the one-time setup is guarded by onLoadSuccess and ThemeBitmap.
        new Thread(runnable).start();
    }

    //投资计算器
    public void onProduceCounter(View v) {
        // Ignored until the first load, since rate, limits, hint and return date are set only by
        // then.
        if (onLoadSuccess) {
            Intent intent = new Intent(this, ActivityCounter.class);
            intent.putExtra("minimum", minimum);
            intent.putExtra("maximum", maximum);
            intent.putExtra("minHint", produceHint);
            intent.putExtra("Rate", rate);
            intent.putExtra("recycleDate", recycleDate);
            startActivity(intent);
        }
    }

    //立即投资按钮,判断是否登录
    public void onProduceCheck(View v) {
        // A missing customer_token counts as logged out and shows the login prompt. Otherwise
        // identity status 2 is required to invest; any other value, including the default 0, sends
        // the user to ActivityCenter.
        boolean isChecking = userInfo.getString("customer_token", null) == null;
        if (isChecking) {
            checkInfo = new AlertDialog.Builder(this, R.style.DarkDialog).create();
            checkInfo.setCanceledOnTouchOutside(false);
            checkInfo.show();
            Window window = checkInfo.getWindow();
            window.setContentView(R.layout.dialog_switch);
            TextView switchTitle = (TextView) window.findViewById(R.id.switchTitle);
            TextView switchContent = (TextView) window.findViewById(R.id.switchContent);
            Button switchNo = (Button) window.findViewById(R.id.switchNo);
            Button switchYes = (Button) window.findViewById(R.id.switchYes);
            switchYes.setText(R.string.go_login);
            switchNo.setText(R.string.new_user);
            switchTitle.setText(R.string.immediately_buy);
            switchContent.setText(R.string.invest_check);
            switchYes.setOnClickListener(this);
            switchNo.setOnClickListener(this);
        } else {
            if (userInfo.getInt("customer_idcode_valid", 0) != 2) {
                startActivity(new Intent(this, ActivityCenter.class));
                onShowToast(R.string.invest_identity);
            } else {
                Intent intent = new Intent(this, ActivityItem.class);
                intent.putExtra("productName", produceTitle.getText().toString());
                intent.putExtra("productId", product_id);
                intent.putExtra("minimum", minimum);
                intent.putExtra("maximum", maximum);
                // Remain and Rate are sent as the displayed text of their views, whereas the
                // calculator receives the parsed rate as a double.
                intent.putExtra("Remain", produceRemain.getText().toString());
                intent.putExtra("Rate", produceRate.getText().toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both dialog buttons dismiss the prompt and open ActivityLogin with the same login extra
        // "6", so the two labels lead to the same screen.
        switch (v.getId()) {
            case R.id.switchNo:
                checkInfo.dismiss();
                Intent intent = new Intent(this, ActivityLogin.class);
                intent.putExtra("login", "6");
                startActivity(intent);
                break;
            case R.id.switchYes:
                checkInfo.dismiss();
                Intent login = new Intent(this, ActivityLogin.class);
                login.putExtra("login", "6");
                startActivity(login);
                break;
        }
    }

    //投标详情
    private void onDetailInit() {
        // Runs on the worker thread with a blocking request. A null response, a false success flag
        // and a JSON error each post INIT_ERROR, and a parsed success posts INIT_SUCCESS.
        Map<String, String> params = new HashMap<>();
        params.put("action", "product_detail");
        params.put("product_id", product_id);
        // The request language falls back to zh_cn when none is stored.
        params.put("language", Language.getString("req_language", "zh_cn"));
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    //进度条相关
                    double total = data.getDouble("total");
                    double total_now = data.getDouble("total_now");
                    // Example: total 100000 and total_now 25000 give progress 25 and remain 75000.
                    // With start_amount 1000 the product is not full, and maximum is capped from
                    // 75000 to 50000. The int cast truncates the percentage.
                    int progress = (int) ((total_now / total) * 100);
                    double remain = total - total_now;
                    double start = data.getDouble("start_amount");
                    boolean fulled = remain < start;
                    maximum = remain;
                    // minimum is read as an int, so a fractional start amount is truncated, while
                    // fulled compares against the exact double.
                    minimum = data.getInt("start_amount");
                    if (maximum > 50000) {
                        maximum = 50000;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name", data.getString("name"));
                    bundle.putString("rate_of_return", data.getString("rate_of_return"));
                    bundle.putString("start_amount", data.getString("start_amount"));
                    bundle.putString("total", data.getString("total"));
                    bundle.putString("return_date", data.getString("return_date"));
                    bundle.putString("investment_record", data.getString("investment_record"));
                    bundle.putString("duration", data.getString("duration"));
                    // remain is computed here from total and total_now and sent as formatted text,
                    // not taken from the response.
                    bundle.putString("remain", format.format(remain));
                    bundle.putInt("progress", progress);
                    bundle.putBoolean("fulled", fulled);
                    // The image is downloaded and blurred with radius 20 only while no bitmap is
                    // held. It stays null if onLoadBitmap returns null, and the handler then falls
                    // back to the primary colour.
                    if (ThemeBitmap == null) {
                        ThemeBitmap = Manipulate.onLoadBitmap(data.getString("image"));
                        if (ThemeBitmap != null) {
                            ThemeBitmap = NativeStackBlur.process(ThemeBitmap, 20);
                        }
                    }
                    // These page URLs are set on the worker thread before the success message is
                    // sent, and the tab handlers load them.
                    productDetail = data.getString("product_detail");
                    returnWay = data.getString("return");
                    publisher = data.getString("publisher");
                    Message message = new Message();
                    message.what = Code.INIT_SUCCESS;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {
                    myHandler.sendEmptyMessage(Code.INIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
        }

    }

    //项目发布方
    public void onProducePublish(View v) {
        // Each tab handler resets all three tabs to the plain style, then highlights its own tab
        // and loads its page into the shared web view.
        onResetView();
        producePublish.setBackgroundColor(colorWhite);
        producePublish.setTextColor(colorPrimary);
        produceWeb.loadUrl(publisher);
    }

    //了解项目
    public void onProduceKnow(View v) {
        onResetView();
        produceKnow.setBackgroundColor(colorWhite);
        produceKnow.setTextColor(colorPrimary);
        produceWeb.loadUrl(productDetail);
    }

    //回款方式
    public void onProduceMethod(View v) {
        onResetView();
        produceMethod.setBackgroundColor(colorWhite);
        produceMethod.setTextColor(colorPrimary);
        produceWeb.loadUrl(returnWay);
    }

    //重置按钮颜色
    private void onResetView() {
        producePublish.setBackgroundResource(R.drawable.btn_detail_web);
        produceKnow.setBackgroundResource(R.drawable.btn_detail_web);
        produceMethod.setBackgroundResource(R.drawable.btn_detail_web);
        producePublish.setTextColor(colorText);
        produceKnow.setTextColor(colorText);
        produceMethod.setTextColor(colorText);
    }

    //投资记录
    public void onProduceRecord(View v) {
        Intent intent = new Intent(this, ActivityRecord.class);
        intent.putExtra("isInvest", true);
        intent.putExtra("productId", product_id);
        startActivity(intent);
    }

    //退出流程
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key, so the base key handling does
        // not run for it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view and drops pending messages so the handler does not touch views
        // after destruction. The theme bitmap is recycled only if it exists and is not already
        // recycled.
        produceWeb.destroy();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        if (ThemeBitmap != null && !ThemeBitmap.isRecycled()) {
            ThemeBitmap.recycle();
        }
        ExitApp.getInstance().removeActivity(this);
    }
}
