/*
 * Collects a merchant's sign-up data in three steps, shown as the three pages of a ViewPager: the
 * front of an ID card with name, number and address, the back with issuing office and validity
 * dates, then a shop licence photo. Photos are taken with the camera app, passed through
 * ActivityPreview, and stored per page in photoPaths; when isDaLu is set, the first two photos are
 * also posted to an OCR endpoint whose reply fills the form and sets isFrontValid and isBackValid.
 * On the last step onMerchantNext queues the photos on the PictureUploader, whose onSuccess keeps
 * the returned paths in ReturnPath and starts runnable on a new thread that calls
 * onFinishMerchant. That method posts a Code message to myHandler, which opens the success screen
 * or shows an error; on a name clash the user can enter a new name and resend.
 */
package com.drarafen.app.drarafen.novel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarafen.app.drarafen.ActivityPreview;
import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.FileUtils;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.tools.upload.PictureUploader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Registered as the pager's page listener to keep position in step with the visible page, and as
 * the uploader's listener to receive the upload result.
 */
public class ActivitySignMerchant extends ActivityBase implements ViewPager.OnPageChangeListener, PictureUploader.UploadListener {

    /**
     * Region chooser: visible at start and hidden by onLocalCN or onLocalFor; onMerchantBack uses
     * its visibility to decide whether back reopens it or closes the screen.
     */
    @BindView(R.id.merchantLocal)
    LinearLayout merchantLocal;
    @BindView(R.id.merchantPicture)
    ViewPager merchantPicture;
    @BindView(R.id.merchantIndex)
    TextView merchantIndex;
    @BindView(R.id.merchantHint)
    TextView merchantHint;

    //商户信息1
    @BindView(R.id.merchantIDOne)
    LinearLayout merchantIDOne;
    @BindView(R.id.merchantIDName)
    EditText merchantIDName;
    @BindView(R.id.merchantIDCode)
    EditText merchantIDCode;
    @BindView(R.id.merchantIDAddress)
    EditText merchantIDAddress;

    //商户信息2
    @BindView(R.id.merchantIDTwo)
    LinearLayout merchantIDTwo;
    @BindView(R.id.merchantIDPeriod)
    EditText merchantIDPeriod;
    @BindView(R.id.merchantIDPeriodEnd)
    EditText merchantIDPeriodEnd;
    @BindView(R.id.merchantIDOffice)
    EditText merchantIDOffice;
    /**
     * Made visible only by onLocalCN.
     */
    @BindView(R.id.merchantHaiWai)
    LinearLayout merchantHaiWai;

    /**
     * One ImageView per page, so index 0, 1 and 2 match position; onDealResult binds a new photo
     * into the view at the current position.
     */
    private ArrayList<ImageView> imageList = new ArrayList<>();
    private PictureUploader uploader;

    /**
     * Keys PICTURE_ONE, PICTURE_TWO and PICTURE_THREE map to a local file path, or to "-1" while
     * that step has no photo; onMerchantNext relies on the marker.
     */
    private Map<String, String> photoPaths = new HashMap<>();
    /**
     * Same keys, mapped to the values the uploader reports; onFinishMerchant sends them as the
     * picture fields.
     */
    private Map<String, String> ReturnPath = new HashMap<>();

    /**
     * Starts from the USER_NAME extra and is replaced when the user enters a new name after a name
     * clash.
     */
    private String UserName;

    /**
     * Set by onLocalCN; when true the first two photos go through OCR and the ID fields become
     * required in onMerchantNext.
     */
    private boolean isDaLu = false;
    /**
     * Changed only by the OCR callbacks; onFinishMerchant sends valid as "1" only when both this
     * flag and isBackValid are true.
     */
    private boolean isFrontValid = false;
    private boolean isBackValid = false;
    /**
     * Current page index from onPageSelected; decides which photo slot a returned photo fills and
     * whether an OCR reply is accepted.
     */
    private int position = 0;
    /**
     * File the camera app is asked to write, kept until the camera result arrives.
     */
    private String photo_path;


    /**
     * Runs the registration on a worker thread; onNetRequest returns its reply directly, so the
     * wait happens off the UI thread.
     */
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            // Each start uses a new Thread, so prepare runs once per thread and never finds a
            // Looper already there.
            Looper.prepare();
            onFinishMerchant();
            Looper.myLooper().quitSafely();// 处理完即结束本线程
            Looper.loop();
        }
    };

    /**
     * Turns the Code posted by onFinishMerchant into UI; hideLoading runs before every case so the
     * spinner shown before the thread started is closed.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (ActivitySignMerchant.this != null) {
                hideLoading();
                switch (msg.what) {

                    case Code.SUCCESS: {
                        Intent intent = new Intent(ActivitySignMerchant.this, ActivitySuccess.class);
                        intent.putExtra("FromWhere", 6);
                        startActivity(intent);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    }

                    case Code.ERROR: {
                        onShowPrompt(R.string.signup_failure, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    }

                    // A taken name opens the rename dialog as well as showing the prompt.
                    case Code.EXISTANCE: {
                        onShowNameExist();
                        onShowPrompt(R.string.signup_username_existance, true);
                        myHandler.removeMessages(Code.EXISTANCE);
                        break;
                    }

                    case Code.CHECK_ERROR: {
                        onShowPrompt(R.string.signup_code_error, true);
                        myHandler.removeMessages(Code.CHECK_ERROR);
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_merchant);

        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, since onInitView uses the bound views.
        onInitView();
    }

    private void onInitView() {
        UserName = getIntent().getStringExtra("USER_NAME");
        uploader = new PictureUploader();
        uploader.setOnUploadListener(this);

        merchantLocal.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Order front, back, licence matches pages 0, 1, 2 and the keys PICTURE_ONE to
        // PICTURE_THREE.
        String[] image = {"assets://icon_idcard_front.png", "assets://icon_idcard_behind.png", "assets://icon_merchant_plate.png"};

        for (int i = 0; i < 3; i++) {
            ImageView item = new ImageView(this);
            item.setLayoutParams(params);
            x.image().bind(item, image[i], normalOption);
            imageList.add(item);
        }

        merchantIndex.setText("1/3");

        merchantPicture.setAdapter(new MyPagerAdapter(imageList));
        merchantPicture.addOnPageChangeListener(this);
        merchantPicture.setCurrentItem(0);

        // All three keys must exist, as onMerchantNext calls equals on what get returns.
        photoPaths = new HashMap<>();
        photoPaths.put("PICTURE_ONE", "-1");
        photoPaths.put("PICTURE_TWO", "-1");
        photoPaths.put("PICTURE_THREE", "-1");
    }

    /**
     * Checks run in a fixed order so one press moves forward by at most one page; checks for
     * earlier pages are repeated on later ones. Example with isDaLu false: on page 0 with photo
     * one taken and a name typed, the chain reaches position == 0 and shows page 1; on page 1 with
     * photo two it shows page 2; on page 2 with photo three and a network it starts the upload.
     * Clearing the name on page 2 still stops at the name prompt.
     */
    @OnClick(R.id.merchantNext)
    public void onMerchantNext(View v) {
        if (photoPaths.get("PICTURE_ONE").equals("-1")) {
            onShowPrompt(R.string.merchant_upload_one_hint, true);
        } else if (TextUtils.isEmpty(merchantIDName.getText().toString())) {
            onShowPrompt(R.string.merchant_name_enter, true);
        } else if (isDaLu && TextUtils.isEmpty(merchantIDCode.getText().toString())) {
            onShowPrompt(R.string.merchant_idcode_enter, true);
        } else if (isDaLu && TextUtils.isEmpty(merchantIDAddress.getText().toString())) {
            onShowPrompt(R.string.merchant_address_enter, true);

        } else if (position == 0) {
            merchantPicture.setCurrentItem(1);
        } else if (photoPaths.get("PICTURE_TWO").equals("-1")) {
            onShowPrompt(R.string.merchant_upload_two_hint, true);
        } else if (isDaLu && TextUtils.isEmpty(merchantIDOffice.getText().toString())) {
            onShowPrompt(R.string.merchant_office_enter, true);
        } else if (isDaLu && TextUtils.isEmpty(merchantIDPeriod.getText().toString())) {
            onShowPrompt(R.string.merchant_period_start_enter, true);
        } else if (isDaLu && TextUtils.isEmpty(merchantIDPeriodEnd.getText().toString())) {
            onShowPrompt(R.string.merchant_period_end_enter, true);

        } else if (position == 1) {
            merchantPicture.setCurrentItem(2);
        } else if (photoPaths.get("PICTURE_THREE").equals("-1")) {
            onShowPrompt(R.string.merchant_upload_three_hint, true);
        } else if (Manipulate.checkNetworkAvailable()) {
            showLoading(R.string.app_upload_hint, false);
            // Every slot has passed its "-1" check by now, so all three photos are queued.
            for (Map.Entry<String, String> item : photoPaths.entrySet()) {
                if (!item.getValue().equals("-1")) {
                    uploader.onAddTask(item.getKey(), item.getValue());
                }
            }
            // The result comes back through onSuccess or onFailure below.
            uploader.onStartTask();
        } else {
            onShowPrompt(R.string.no_network, true);
        }
    }

    /**
     * Makes sure the temporary directory exists, names the file after the current time in
     * milliseconds, and asks the camera app to write there.
     */
    @OnClick(R.id.merchantTake)
    public void onTakePicture(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = new File(FileUtils.TEMPORARY);
        if (!file.exists()) {
            file.mkdirs();
        }
        File files = new File(file, System.currentTimeMillis() + ".jpg");

        // The string form of a File is its path.
        photo_path = files + "";
        Uri photoUri = Uri.fromFile(files);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, GAIN_FROM_CAMERA);
    }

    /**
     * Two-step flow: a camera result opens ActivityPreview with the saved path, and the preview
     * comes back under PHOTO_PREVIEW with a "deal_result" bundle. A cancelled camera or a preview
     * without data changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTO_PREVIEW: {
                if (data != null) {
                    onDealResult(data.getBundleExtra("deal_result"));
                }
                break;
            }

            case GAIN_FROM_CAMERA: {
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, ActivityPreview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photo_path", photo_path);
                    bundle.putString("orientation", "");
                    intent.putExtra("photoData", bundle);
                    intent.putExtra("requestCode", GAIN_FROM_CAMERA);
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
                break;
            }
        }
    }

    /**
     * Files the photo under the slot for the current page, so the page seen when the preview
     * returns decides the slot; page 2 is never sent to OCR.
     */
    private void onDealResult(Bundle bundle) {
        String path = bundle.getString("photo_path");
        x.image().bind(imageList.get(position), path, normalOption);

        switch (position) {
            case 0: {
                if (isDaLu) {
                    onUploadPic(path);
                }
                photoPaths.put("PICTURE_ONE", path);
                break;
            }

            case 1: {
                if (isDaLu) {
                    onUploadPic(path);
                }
                photoPaths.put("PICTURE_TWO", path);
                break;
            }

            case 2: {
                photoPaths.put("PICTURE_THREE", path);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Swiping also lands here, so position and the position checks in onMerchantNext follow the
     * swiped page; the second form section shows on page 1 only when isDaLu is set.
     */
    @Override
    public void onPageSelected(int position) {
        this.position = position;
        switch (position) {
            case 0: {
                merchantIndex.setText("1/3");
                merchantHint.setText(isDaLu ? R.string.merchant_upload_one : R.string.merchant_pass_one);
                merchantIDOne.setVisibility(View.VISIBLE);
                merchantIDTwo.setVisibility(View.GONE);
                break;
            }

            case 1: {
                merchantIndex.setText("2/3");
                merchantHint.setText(isDaLu ? R.string.merchant_upload_two : R.string.merchant_pass_two);
                merchantIDTwo.setVisibility(isDaLu ? View.VISIBLE : View.GONE);
                merchantIDOne.setVisibility(View.GONE);
                break;
            }

            case 2: {
                merchantIDOne.setVisibility(View.GONE);
                merchantIDTwo.setVisibility(View.GONE);
                merchantIndex.setText("3/3");
                merchantHint.setText(R.string.merchant_upload_three);
                break;
            }
        }
    }

    /**
     * With isDaLu just set to true, the hint resolves to merchant_upload_one.
     */
    public void onLocalCN(View v) {
        isDaLu = true;
        merchantLocal.setVisibility(View.GONE);
        merchantHint.setText(isDaLu ? R.string.merchant_upload_one : R.string.merchant_pass_one);
        merchantHaiWai.setVisibility(View.VISIBLE);
    }

    /**
     * With isDaLu false the hint resolves to merchant_pass_one, and merchantHaiWai keeps whatever
     * visibility it had.
     */
    public void onLocalFor(View v) {
        isDaLu = false;
        merchantLocal.setVisibility(View.GONE);
        merchantHint.setText(isDaLu ? R.string.merchant_upload_one : R.string.merchant_pass_one);
    }

    /**
     * Serves the fixed list of ImageViews; each page's key object is its view, so isViewFromObject
     * compares identity, and destroyItem removes the same instance that instantiateItem added, so
     * views are reused when a page is rebuilt.
     */
    private static class MyPagerAdapter extends PagerAdapter {
        private List<ImageView> mViewList;

        public MyPagerAdapter(List<ImageView> mViewList) {
            this.mViewList = mViewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }
    }

    // Sends the ID card photo to the OCR service and fills the form with the recognized fields
    public void onUploadPic(String uploadPath) {
        // Both callbacks below close this loading view.
        showLoading(R.string.merchant_upload_progressing, false);
        RequestParams params = new RequestParams();
        params.put("api_key", "YOUR_FACEID_API_KEY");
        params.put("api_secret", "YOUR_FACEID_API_SECRET");
        try {
            params.put("image", new File(uploadPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        params.put("legality", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Manipulate.gainOcrURL();
        // The handler is created on the UI thread, so its callbacks are delivered there and may
        // touch views directly.
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                String successStr = new String(responseBody);
                try {
                    JSONObject data = new JSONObject(successStr);
                    // The reply's side field decides the branch; position is read when the reply
                    // arrives, so a front is accepted only while page 0 shows and has a card
                    // number, and a back only while page 1 shows with a non-empty valid_date.
                    if ("front".equals(data.getString("side"))) {
                        if (position == 0 && !TextUtils.isEmpty(data.getString("id_card_number"))) {
                            isFrontValid = true;
                            merchantIDOne.setVisibility(View.VISIBLE);
                            merchantIDName.setText(data.getString("name"));
                            merchantIDAddress.setText(data.getString("address"));
                            merchantIDCode.setText(data.getString("id_card_number"));
                            onShowPrompt(R.string.merchant_upload_success, false);
                        } else {
                            isFrontValid = false;
                            onShowWarming(getResources().getString(R.string.merchant_upload_failure_hint));
                        }
                    } else if (position == 1 && !TextUtils.isEmpty(data.getString("valid_date"))) {
                        isBackValid = true;
                        merchantIDTwo.setVisibility(View.VISIBLE);
                        String valid_date = data.getString("valid_date");
                        merchantIDOffice.setText(data.getString("issued_by"));
                        // valid_date is split at its first '-': a value of the form A-B gives A as
                        // start date and B as end date, each passed through onFormatDate. Without
                        // a '-', indexOf returns -1, substring throws, and the catch below runs.
                        merchantIDPeriod.setText(Manipulate.onFormatDate(valid_date.substring(0, valid_date.indexOf("-"))));
                        merchantIDPeriodEnd.setText(Manipulate.onFormatDate(valid_date.substring(valid_date.indexOf("-") + 1, valid_date.length())));
                        onShowPrompt(R.string.merchant_upload_success, false);
                    } else {
                        isBackValid = false;
                        onShowWarming(getResources().getString(R.string.merchant_upload_failure_hint));
                    }
                } catch (Exception e) {
                    isFrontValid = false;
                    isBackValid = false;
                    onShowWarming(getResources().getString(R.string.merchant_upload_failure_hint));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request also clears both flags.
                hideLoading();
                isFrontValid = false;
                isBackValid = false;
                onShowPrompt(R.string.merchant_upload_failure, false);
            }
        });
    }

    @Override
    public void onSuccess(Map<String, String> path) {
        for (Map.Entry<String, String> item : path.entrySet()) {
            ReturnPath.put(item.getKey(), item.getValue());
        }

        hideLoading();
        showLoading(R.string.signup_finishsign, false);
        new Thread(runnable).start();
    }

    @Override
    public void onFailure(String failureStr) {
        hideLoading();
        onShowWarming(failureStr);
    }

    /**
     * Builds the registration form from the previous screen's extras and the form fields, sends
     * it, and maps the reply: success true gives SUCCESS, an error_code equal to EXISTANCE or
     * CHECK_ERROR is passed on as that code, any other code gives ERROR, and a null reply or bad
     * JSON also gives ERROR.
     */
    private void onFinishMerchant() {
        Map<String, String> params = new HashMap<>();

        params.put("action", "register_new");
        params.put("username", UserName);
        params.put("password", Manipulate.Encrypt(getIntent().getStringExtra("PASSWORD")));
        params.put("telephone", getIntent().getStringExtra("USER_PHONE"));
        params.put("email", getIntent().getStringExtra("USER_EMAIL"));
        params.put("referer", getIntent().getStringExtra("REFEREE"));
        params.put("saler", "1");
        params.put("code", getIntent().getStringExtra("VERIFY_CODE"));// 用户输入的验证码，由后台校验
        // Both flags are set only by OCR, which runs only when isDaLu is true, so with isDaLu
        // false this is always "0".
        params.put("valid", isFrontValid && isBackValid ? "1" : "0");

        params.put("name", merchantIDName.getText().toString());
        params.put("idcode", merchantIDCode.getText().toString());
        params.put("address", merchantIDAddress.getText().toString());

        params.put("issued_by", merchantIDOffice.getText().toString());
        params.put("valid_start_date", merchantIDPeriod.getText().toString());
        params.put("valid_end_date", merchantIDPeriodEnd.getText().toString());
        params.put("front_idcode_pic", ReturnPath.get("PICTURE_ONE"));
        params.put("back_idcode_pic", ReturnPath.get("PICTURE_TWO"));
        params.put("shop_license", ReturnPath.get("PICTURE_THREE"));

        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                } else {
                    myHandler.sendEmptyMessage(info.getInt("error_code") == Code.EXISTANCE ? Code.EXISTANCE : info.getInt("error_code") == Code.CHECK_ERROR ? Code.CHECK_ERROR : Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }

    /**
     * Asks for a new user name in a dialog that back or an outside tap cannot cancel. A non-empty
     * entry replaces UserName and reruns runnable with the ReturnPath already held, so the photos
     * are not uploaded again; an empty entry only shows a prompt.
     */
    private void onShowNameExist() {
        View textEntryView = LayoutInflater.from(ActivitySignMerchant.this).inflate(R.layout.pupop_user, null);
        final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);
        new AlertDialog.Builder(ActivitySignMerchant.this).setTitle(R.string.signup_username_existance).setCancelable(false).setView(textEntryView).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String input = edtInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    onShowPrompt(R.string.signup_username_enter, true);
                } else {
                    UserName = input;
                    showLoading(R.string.signup_finishsign, false);
                    new Thread(runnable).start();
                }
            }
        }).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * After a region has been chosen, back reopens the chooser; if the chooser is already showing,
     * the screen closes.
     */
    @OnClick(R.id.merchantBack)
    public void onMerchantBack() {
        if (merchantLocal.getVisibility() == View.GONE) {
            merchantLocal.setVisibility(View.VISIBLE);
        } else {
            this.finish();
        }
    }

    /**
     * The hardware back key goes through the same logic as the on-screen back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            onMerchantBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears all pending messages so a result from the worker thread that arrives after this point
     * is not handled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageList.clear();
        FileUtils.deleteDir();

        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
