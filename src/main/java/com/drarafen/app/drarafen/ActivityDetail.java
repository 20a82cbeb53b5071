/*
 * Shows one product's details. It reads the product id from the launching intent and fetches the
 * product on a background thread in each onResume that has a network, then passes the parsed
 * values to a main-thread handler that fills the text views, the progress bar and the buy button.
 * Three fetched strings are loaded as URLs into one WebView, either by the three tab buttons or
 * when the scroll container reveals its second view. An amount input checks each edit against the
 * minimum and maximum set by the fetch and shows an estimated return. The buy button leads to
 * login, identity or invest screens depending on stored user info.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.fragment.PopupShare;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.drarafen.base.ActivityBase.MyHandler;
import com.drarafen.app.drarafen.base.ActivityBase.MyRunnable;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.ScrollViewContainer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

/**
 * Serves as its own click listener, so one onClick handles the three tabs, the buy button and the
 * two buttons of the login dialog.
 */
public class ActivityDetail extends ActivityBase implements View.OnClickListener{

    @BindView(R.id.scrollContainer)
    ScrollViewContainer scrollContainer;
    @BindView(R.id.detailTitle)
    TextView detailTitle;
    @BindView(R.id.detailRate)
    TextView detailRate;
    @BindView(R.id.detailPace)
    ProgressBar detailPace;
    @BindView(R.id.detailTotal)
    TextView detailTotal;
    @BindView(R.id.detailRemain)
    TextView detailRemain;
    @BindView(R.id.detailRecycle)
    TextView detailRecycle;
    @BindView(R.id.detailStep)
    TextView detailStep;
    @BindView(R.id.detailStart)
    TextView detailStart;
    @BindView(R.id.detailIntroduct)
    TextView detailIntroduct;
    @BindView(R.id.detailKnow)
    TextView detailKnow;
    @BindView(R.id.detailMethod)
    TextView detailMethod;
    @BindView(R.id.detailWeb)
    WebView detailWeb;
    @BindView(R.id.detailInvest)
    Button detailInvest;
    @BindView(R.id.incomeInput)
    EditText incomeInput;
    @BindView(R.id.detailResult)
    TextView detailResult;
    @BindView(R.id.detailDeadline)
    TextView detailDeadline;
    @BindView(R.id.detailBtn)
    FrameLayout detailBtn;
    @BindView(R.id.detailCounter)
    LinearLayout detailCounter;
    @BindView(R.id.detailRates)
    LinearLayout detailRates;
    @BindView(R.id.detailProductName)
    TextView detailProductName;

    /**
     * Created in initView with a calculation-error text; once data loads, its text is replaced
     * with the maximum-amount hint, which is what the input watcher shows when an amount is too
     * large.
     */
    private Toast toast;
    /**
     * Built only in onInvestCheck when no customer token is stored; onClick dismisses it for the
     * switchYes and switchNo buttons, which exist only inside this dialog.
     */
    private AlertDialog checkInfo;
    private PopupShare popupShare;

    /**
     * publisher, productDetail and returnWay are URLs from the detail response and stay null until
     * a fetch succeeds.
     */
    private String product_id,productDetail,returnWay,publisher,recycleDate,calculateHint,calculateThen;
    private int colorWhite, colorPrimary, colorText;
    /**
     * minimum and maximum bound the amount accepted by the calculator; rate is the yearly return
     * as a percentage, parsed from the response.
     */
    private double maximum,minimum,rate;

    private Animation viewEnter;
    /**
     * hasShown records whether the result line is already visible, so its enter animation plays
     * only when it appears; onLoadSuccess gates sharing until the popup exists.
     */
    private boolean hasShown = false,showRate,onLoadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ExitApp.getInstance().addActivity(this);

        ButterKnife.bind(this);
        Manipulate.setColor(this);

        initView();
    }

    private void initView(){

        // Defaults to true; when false the calculator and rate rows are hidden and the product
        // name row is shown instead.
        showRate = getIntent().getBooleanExtra("showRate", true);

        detailCounter.setVisibility(showRate?View.VISIBLE:View.GONE);
        detailRates.setVisibility(showRate?View.VISIBLE:View.GONE);
        detailProductName.setVisibility(showRate?View.GONE:View.VISIBLE);
        // These two strings are placed before and after the computed amount in calculateIncome.
        calculateHint = getResources().getString(R.string.detail_hint_calculator_result);
        calculateThen = getResources().getString(R.string.detail_hint_calculator_rmb);

        viewEnter = AnimationUtils.loadAnimation(this,R.anim.animation_view_enter);

        colorWhite = ContextCompat.getColor(this,R.color.colorWhite);
        colorPrimary = ContextCompat.getColor(this,R.color.colorPrimary);
        colorText = ContextCompat.getColor(this,R.color.colorText);

        detailTitle.setText(getIntent().getStringExtra("productName"));
        product_id   = getIntent().getStringExtra("product_id");

        detailIntroduct.setOnClickListener(this);
        detailKnow.setOnClickListener(this);
        detailMethod.setOnClickListener(this);
        detailInvest.setOnClickListener(this);

        onWebViewSetting();

        // Placed 50 dp below the top of the screen; only its text changes later.
        toast = Toast.makeText(this, R.string.calculate_error, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0,DensityUtil.dip2px(50));

        // Revealing the lower view loads the publisher page and marks the first tab;
        // onSwitchView(1) loads the same URL again.
        scrollContainer.setOnSecondViewShowListener(new ScrollViewContainer.OnSecondViewShowListener() {
            @Override
            public void onSecondViewShow() {
                detailWeb.loadUrl(publisher);
                onSwitchView(1);
            }
        });

        incomeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Every edit first hides the result; onTextChanged shows it again only for an
                // amount inside the bounds.
                detailResult.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cases: empty input hides the result; non-numeric text leaves it hidden; below
                // minimum hides it; above maximum clears the field and shows the toast; otherwise
                // the estimate is shown. With minimum 100 and maximum 50000, "60000" is cleared
                // and "500" shows a result.
                if(incomeInput.getText().length() > 0){
                    if(Manipulate.isNumeric(s.toString())){
                        if(Double.parseDouble(s.toString())>=minimum){
                            if(Double.parseDouble(s.toString())>maximum){
                                // Clearing the field fires this watcher again with empty text,
                                // which takes the empty branch.
                                incomeInput.setText(null);
                                toast.show();
                                hasShown = false;
                            }else {
                                detailResult.setVisibility(View.VISIBLE);
                                // The animation runs only when the result goes from hidden to
                                // shown, not on every keystroke.
                                if(!hasShown)
                                    detailResult.startAnimation(viewEnter);
                                detailResult.setText(calculateIncome(incomeInput.getText().toString()));
                                hasShown = true;
                            }
                        }else{
                            hasShown = false;
                            detailResult.setVisibility(View.GONE);
                        }
                    }
                }else{
                    hasShown = false;
                    detailResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Only the first resume shows the loading indicator; later resumes refetch without it.
     */
    private boolean isFirst = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume with a network starts a new fetch thread, so returning from another screen
        // refreshes the amounts.
        if(Manipulate.checkNetworkAvailable()){
            if(isFirst)
                onShowLoading(false);
            isFirst = false;
            new Thread(runnable).start();
        }else{
            Manipulate.onToastShow(this, R.string.no_network);
        }
    }

    private void onWebViewSetting(){
        WebSettings webSettings = detailWeb.getSettings();
        // Prefers cached content, and keeps the app cache in a folder on external storage that is
        // created if missing; mkdir creates only the last folder level.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/DraraFen";
        File holdFile = new File(appCachePath);
        if(!holdFile.exists())
            holdFile.mkdir();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        // Returning true after loading the URL here keeps followed links inside this WebView.
        detailWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.detailInvest:
                onInvestCheck();
                break;
            case R.id.detailIntroduct:
                onSwitchView(1);
                break;
            case R.id.detailKnow:
                onSwitchView(2);
                break;
            case R.id.detailMethod:
                onSwitchView(3);
                break;
            // switchYes and switchNo belong to the dialog built in onInvestCheck; both dismiss it
            // before opening the next screen.
            case R.id.switchYes:
                checkInfo.dismiss();
                Intent login = new Intent(this, ActivityLogin.class);
                login.putExtra("login", "6");
                startActivity(login);
                break;
            case R.id.switchNo:
                checkInfo.dismiss();
                Intent intent = new Intent(this, ActivitySignin.class);
                startActivity(intent);
                break;
        }
    }

    private void onInvestCheck(){
        // Three cases: no stored token opens the login dialog; a token with customer_idcode absent
        // or "false" opens identity verification; otherwise the invest screen opens with the
        // product id, the amount bounds and the shown rate and remaining texts.
        if(userInfo.getString("customer_token", null) == null){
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

        }else if(userInfo.getString("customer_idcode","false").equals("false")){
            startActivity(new Intent(this, ActivityIdentity.class));
            Manipulate.onToastShow(this,R.string.invest_identity);
        }else{
            Intent intent = new Intent(this, ActivityInvest.class);
            intent.putExtra("productName", detailTitle.getText().toString());
            intent.putExtra("productId", product_id);
            // Passed as doubles; maximum is already capped at 50000 by onDetailInit.
            intent.putExtra("minimum", minimum);
            intent.putExtra("maximum", maximum);
            intent.putExtra("Remain", detailRemain.getText().toString());
            intent.putExtra("Rate", detailRate.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Opens the web activity with showWhat 3, SECURITYURL and a localized title; the View argument
     * is not read.
     */
    public void onPlainIntent(View v){
        Intent intent = new Intent(this,ActivityWeb.class);
        intent.putExtra("showWhat",3);
        intent.putExtra("intoUrl",SECURITYURL);
        intent.putExtra("Title",getResources().getString(R.string.plain_protect));

        startActivity(intent);
    }

    /**
     * Runs onDetailInit on the fetch thread after preparing a Looper for it; quitSafely is called
     * before loop, so loop returns as soon as it starts.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if(ActivityDetail.this == null)
                return;
            Looper.prepare();
            onDetailInit();
            Looper.myLooper().quitSafely();// 处理完即结束本线程
            Looper.loop();
        }
    };

    /**
     * Posts the product_detail action with the id and stored language (default "zh_cn"), then
     * reports INIT_SUCCESS or INIT_ERROR to myHandler.
     */
    private void onDetailInit(){
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("action", "product_detail");
        requestMap.put("product_id", product_id);
        requestMap.put("language", Language.getString("req_language", "zh_cn"));

        String result = Manipulate.onNetRequest(requestMap);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONObject data = info.getJSONObject("data");
                    double total = data.getDouble("total");
                    double total_now = data.getDouble("total_now");
                    // Percent sold, truncated by the int cast: total 100000 and total_now 25000
                    // give 25.
                    int progress = (int) ((total_now / total) * 100);
                    double remain = total - total_now;
                    double start = data.getDouble("start_amount");
                    // The product counts as full when the remainder is below the start amount:
                    // remain 500 with start 1000 hides the buy button.
                    boolean fulled = remain < start;

                    // The calculator maximum is the remainder capped at 50000, so a remainder of
                    // 75000 gives 50000; the minimum is read with getInt, which truncates a
                    // fractional start amount.
                    maximum = remain;
                    minimum = data.getInt("start_amount");

                    if(maximum>50000)
                        maximum = 50000;

                    // Display values travel to the main thread in the message Bundle, while the
                    // three URLs are stored in fields before the message is sent.
                    Bundle bundle = new Bundle();
                    bundle.putString("name", data.getString("name"));
                    bundle.putString("rate_of_return", data.getString("rate_of_return"));
                    bundle.putString("start_amount", data.getString("start_amount"));
                    bundle.putString("total", data.getString("total"));
                    bundle.putString("return_date", data.getString("return_date"));
                    bundle.putString("investment_record", data.getString("investment_record"));
                    bundle.putString("duration", data.getString("duration"));
                    bundle.putString("remain", format.format(remain));
                    bundle.putInt("progress", progress);
                    bundle.putBoolean("fulled", fulled);

                    productDetail = data.getString("product_detail");
                    returnWay = data.getString("return");
                    publisher = data.getString("publisher");

                    Message message = new Message();
                    message.what = Code.INIT_SUCCESS;
                    message.setData(bundle);
                    myHandler.sendMessage(message);
                } else {
                    // A response with success false, a JSON error and a null response all end in
                    // the same INIT_ERROR message.
                    sendMsg(myHandler, Code.INIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendMsg(myHandler, Code.INIT_ERROR);
            }
        } else {
            sendMsg(myHandler, Code.INIT_ERROR);
        }
    }

    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if(ActivityDetail.this == null)
                return;

            // The loading indicator is hidden on both outcomes.
            hideLoading();
            switch(msg.what){
                case  Code.INIT_SUCCESS:
                    onLoadSuccess = true;
                    Bundle bundle = msg.getData();

                    // The share popup needs the product name and the product detail URL, so it can
                    // only be built after a successful fetch.
                    popupShare = new PopupShare(ActivityDetail.this,bundle.getString("name"),productDetail);

                    // String.valueOf on the double prints a decimal form, so a cap of 50000
                    // appears as "50000.0" in the toast.
                    String hintToast = getResources().getString(R.string.detail_hint_max) +" " +
                            String.valueOf(maximum)+" " + getResources().getString(R.string.detail_hint_max_then);
                    toast.setText(hintToast);
                    String hintCount = getResources().getString(R.string.detail_hint_calculator) +" " +
                            bundle.getString("start_amount")+" " + getResources().getString(R.string.detail_hint_calculator_rmb);
                    incomeInput.setHint(hintCount);
                    // rate and recycleDate are kept for calculateIncome, which runs on each valid
                    // edit.
                    rate = Double.parseDouble(bundle.getString("rate_of_return"));
                    recycleDate = bundle.getString("return_date");

                    // With showRate false the title keeps the name from the intent and the server
                    // name goes to detailProductName.
                    if(showRate)
                        detailTitle.setText(bundle.getString("name"));

                    detailProductName.setText(bundle.getString("name"));

                    detailRate.setText(bundle.getString("rate_of_return"));
                    detailTotal.setText(Manipulate.onFormatFareWithRMB(bundle.getString("total")));
                    detailRemain.setText(Manipulate.onFormatFareWithRMB(bundle.getString("remain")));
                    detailRecycle.setText(bundle.getString("return_date"));
                    detailStep.setText(bundle.getString("investment_record"));
                    detailStart.setText(Manipulate.onFormatFareWithRMB(bundle.getString("start_amount")));
                    detailDeadline.setText(bundle.getString("duration")+" " + getResources().getString(R.string.day));
                    detailPace.setProgress(bundle.getInt("progress"));

                    // Full products hide the buy button area.
                    detailBtn.setVisibility(bundle.getBoolean("fulled")?View.GONE:View.VISIBLE);
                    myHandler.removeMessages(Code.INIT_SUCCESS);
                    break;
                case  Code.INIT_ERROR:
                    Toast.makeText(ActivityDetail.this, R.string.loading_error, Toast.LENGTH_SHORT).show();
                    myHandler.removeMessages(Code.INIT_ERROR);
                    break;
            }

        }
    };

    /**
     * Resets all three tabs, then highlights the chosen one and loads its URL: 1 publisher, 2
     * productDetail, 3 returnWay; any other value only resets.
     */
    private void onSwitchView(int i){
        onResetView();
        switch (i){
            case 1:
                detailIntroduct.setBackgroundColor(colorWhite);
                detailIntroduct.setTextColor(colorPrimary);
                detailWeb.loadUrl(publisher);
                break;
            case 2:
                detailKnow.setBackgroundColor(colorWhite);
                detailKnow.setTextColor(colorPrimary);
                detailWeb.loadUrl(productDetail);
                break;
            case 3:
                detailMethod.setBackgroundColor(colorWhite);
                detailMethod.setTextColor(colorPrimary);
                detailWeb.loadUrl(returnWay);
                break;
        }
    }

    /**
     * Gives all three tabs the default background and text color so only one appears selected.
     */
    private void onResetView(){
        detailIntroduct.setBackgroundResource(R.drawable.btn_detail_web);
        detailKnow.setBackgroundResource(R.drawable.btn_detail_web);
        detailMethod.setBackgroundResource(R.drawable.btn_detail_web);
        detailIntroduct.setTextColor(colorText);
        detailKnow.setTextColor(colorText);
        detailMethod.setTextColor(colorText);
    }

    /**
     * Back finishes this activity directly; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending INIT_SUCCESS and INIT_ERROR messages are cleared so the handler does not touch
        // views after destruction.
        detailWeb.destroy();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * Estimate is amount × rate / 100 / 365 × the number getMonthSpace returns for the return
     * date. With 10000, rate 7.2 and a result of 30, that is 720 / 365 × 30 ≈ 59.178, shown as
     * "59.18" between the two hint strings; any exception gives the error hint instead.
     */
    private String calculateIncome(String income){
        String result;
        try {
            double db = Double.parseDouble(income);
            double temp = db * rate / 100 / 365 * getMonthSpace(recycleDate);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String p = decimalFormat.format(temp);
            result = calculateHint+ Manipulate.onFormatFare(p) + calculateThen;
        } catch(Exception e) {
            result = getResources().getString(R.string.detail_hint_calculator_error);
        }
        return result;
    }

    /**
     * Opens the record screen in invest mode for this product.
     */
    public void onDetailRecord(View v){
        Intent intent = new Intent(this,ActivityRecord.class);
        intent.putExtra("isInvest",true);
        intent.putExtra("productId",product_id);
        startActivity(intent);

    }

    /**
     * Does nothing until a fetch has succeeded, since popupShare is created only in the
     * INIT_SUCCESS branch.
     */
    public void onShareProduct(View view) {
        if(onLoadSuccess)
            popupShare.onShow();
    }

}
