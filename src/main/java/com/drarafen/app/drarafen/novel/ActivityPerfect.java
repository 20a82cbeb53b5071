/*
 * Walks the user through photographing identity documents, previewing each shot and finally
 * submitting an authentication request. There are two pages, or three when the stored user info
 * marks a seller. When isDaLu is set, the first two photos also go to an OCR endpoint whose reply
 * fills the text fields. A ViewPager of ImageViews keeps the current page in position, which
 * onDealResult, the OCR callback and onMerchantNext all read. photoPaths holds local paths with
 * "-1" for an empty slot; after PictureUploader reports success, its paths go into ReturnPath and
 * a worker thread sends the request, whose outcome reaches myHandler as a Code message.
 */
package com.drarafen.app.drarafen.novel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.drarafen.app.service.InfoUpdateService;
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
 * Listens to its own pager for page changes and to the uploader for the result of the batch upload
 * started in onMerchantNext.
 */
public class ActivityPerfect extends ActivityBase implements ViewPager.OnPageChangeListener, PictureUploader.UploadListener {

    @BindView(R.id.merchantHint)
    TextView merchantHint;
    @BindView(R.id.merchantPicture)
    ViewPager merchantPicture;
    @BindView(R.id.merchantIndex)
    TextView merchantIndex;
    @BindView(R.id.merchantIDOne)
    LinearLayout merchantIDOne;
    @BindView(R.id.merchantIDName)
    EditText merchantIDName;
    @BindView(R.id.merchantIDCode)
    EditText merchantIDCode;
    @BindView(R.id.merchantIDAddress)
    EditText merchantIDAddress;
    @BindView(R.id.merchantIDTwo)
    LinearLayout merchantIDTwo;
    @BindView(R.id.merchantIDOffice)
    EditText merchantIDOffice;
    @BindView(R.id.merchantIDPeriod)
    EditText merchantIDPeriod;
    @BindView(R.id.merchantIDPeriodEnd)
    EditText merchantIDPeriodEnd;
    @BindView(R.id.merchantHaiWai)
    LinearLayout merchantHaiWai;

    private PictureUploader uploader;                  // 上传管理器
    private ArrayList<ImageView> imageList = new ArrayList<>();
    /**
     * Local photo path per slot key, "-1" while the slot is empty; onMerchantNext checks for "-1"
     * before moving to the next page or uploading.
     */
    private Map<String, String> photoPaths = new HashMap<>();   //本地图片存储路径
    /**
     * Filled from the uploader's success map and read by onFinishPrefect; a key the uploader did
     * not return is read as null.
     */
    private Map<String, String> ReturnPath = new HashMap<>();   //返回路径
    /**
     * Set just before the camera is launched and handed to the preview screen when the camera
     * returns, since that result is matched to this file.
     */
    private String photo_path;                         // 图片路径
    private boolean isSeller = false;                  // 是否为卖家
    private boolean isDaLu = true;                     // 是否为大陆
    /**
     * This flag and isBackValid must both be true for the submitted valid field to be "1"; only
     * the OCR callbacks set them.
     */
    private boolean isFrontValid = false;              // 正面照片识别是否有效
    private boolean isBackValid = false;               // 反面照片识别是否有效
    /**
     * Index of the visible page, updated by onPageSelected; it decides which slot a new photo
     * fills and whether an OCR reply is accepted.
     */
    private int position = 0;                          // 当前位置
    private int len = 2;                               // 图片页数

    /**
     * Receives the outcome that onFinishPrefect posts from its worker thread; every case first
     * hides the loading dialog.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityPerfect.this != null) {
                hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS:
                        // On success both path maps are emptied, InfoUpdateService is started and
                        // ActivitySuccess is opened with FromWhere 7, reusing the intent field
                        // inherited from the base class.
                        photoPaths.clear();
                        ReturnPath.clear();
                        startService(new Intent(ActivityPerfect.this, InfoUpdateService.class));
                        intent.setClass(ActivityPerfect.this, ActivitySuccess.class);
                        intent.putExtra("FromWhere", 7);
                        startActivity(intent);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        onShowPrompt(R.string.identity_failure, true);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.INFO_EXIPRED:
                        onInfoExpired();
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                }
            }
        }
    };

    /**
     * Body of the submit thread: it prepares a Looper for this thread and runs the request, then
     * quits the looper, so loop() returns instead of holding the thread.
     */
    private MyRunnable runnable = new MyRunnable(this) {

        @Override
        public void run() {
            if (ActivityPerfect.this != null) {
                Looper.prepare();
                onFinishPrefect();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Views are bound before onInitView, which reads and configures them; the activity is also
     * registered with ExitApp, which onDestroy undoes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_merchant);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onInitView();
    }

    // 图片参数配置
    private void onInitView() {
        uploader = new PictureUploader();
        uploader.setOnUploadListener(this);

        // Defaults to false when the extra is missing, overriding the field's initial true; it
        // decides whether OCR runs and which text fields are required.
        isDaLu = getIntent().getBooleanExtra("isDaLu", false);
        isSeller = userInfo.getBoolean("customer_saler", false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        String[] image = new String[]{"assets://" + "icon_idcard_front.png", "assets://" + "icon_idcard_behind.png", "assets://" + "icon_merchant_plate.png"};

        // A seller gets a third page for the plate image; e.g. a seller gives len 3, three
        // ImageViews, and an indicator starting at "1/3".
        len = isSeller ? 3 : 2;
        for (int i = 0; i < len; i++) {
            ImageView item = new ImageView(this);
            item.setLayoutParams(params);
            // Each page starts with a placeholder image from assets, later replaced in
            // onDealResult by the photo taken for that page.
            x.image().bind(item, image[i], normalOption);
            imageList.add(item);
        }

        merchantIndex.setText("1/" + len);
        merchantHint.setText(R.string.authentic_upload_one);
        merchantHaiWai.setVisibility(isDaLu ? View.VISIBLE : View.GONE);
        merchantPicture.setAdapter(new MyPagerAdapter(imageList));
        merchantPicture.addOnPageChangeListener(this);
        merchantPicture.setCurrentItem(0);

        // PICTURE_THREE exists only for sellers, so onMerchantNext reads it only behind an
        // isSeller check.
        photoPaths = new HashMap<>();
        photoPaths.put("PICTURE_ONE", "-1");
        photoPaths.put("PICTURE_TWO", "-1");
        if (isSeller)
            photoPaths.put("PICTURE_THREE", "-1");
    }

    @OnClick(R.id.merchantNext)
    public void onMerchantNext(View v) {
        // One button both advances pages and submits; the checks run top to bottom and stop at the
        // first failure. Page one's photo and fields are checked before moving to page two, page
        // two's before page three, and only then does the upload start. Example: a non-seller on
        // page two with both photos and all fields filled falls through every check and reaches
        // the network test.
        if (photoPaths.get("PICTURE_ONE").equals("-1"))
            onShowPrompt(R.string.merchant_upload_one_hint, true);
        else if (TextUtils.isEmpty(merchantIDName.getText().toString()))
            onShowPrompt(R.string.merchant_name_enter, true);
        else if (isDaLu && TextUtils.isEmpty(merchantIDCode.getText().toString()))
            onShowPrompt(R.string.merchant_idcode_enter, true);
        else if (isDaLu && TextUtils.isEmpty(merchantIDAddress.getText().toString()))
            onShowPrompt(R.string.merchant_address_enter, true);
        else if (position == 0)
            merchantPicture.setCurrentItem(1);
        else if (photoPaths.get("PICTURE_TWO").equals("-1"))
            onShowPrompt(R.string.merchant_upload_two_hint, true);
        else if (isDaLu && TextUtils.isEmpty(merchantIDOffice.getText().toString()))
            onShowPrompt(R.string.merchant_office_enter, true);
        else if (isDaLu && TextUtils.isEmpty(merchantIDPeriod.getText().toString()))
            onShowPrompt(R.string.merchant_period_start_enter, true);
        else if (isDaLu && TextUtils.isEmpty(merchantIDPeriodEnd.getText().toString()))
            onShowPrompt(R.string.merchant_period_end_enter, true);
        else if (isSeller && position == 1)
            merchantPicture.setCurrentItem(2);
        else if (isSeller && photoPaths.get("PICTURE_THREE").equals("-1"))
            onShowPrompt(R.string.merchant_upload_three_hint, true);
        else if (Manipulate.checkNetworkAvailable()) {
            showLoading(R.string.app_upload_hint, false);
            // Queues each slot holding a path; "-1" slots are skipped, so the uploader's success
            // map covers only the photos that were taken.
            for (Map.Entry<String, String> item : photoPaths.entrySet()) {
                if (!item.getValue().equals("-1"))
                    uploader.onAddTask(item.getKey(), item.getValue());
            }
            // The result comes back through onSuccess or onFailure below.
            uploader.onStartTask();
        } else
            onShowPrompt(R.string.no_network, true);
    }

    @OnClick(R.id.merchantTake)
    public void onTakePicture(View v) {
        // The file name is the current time in milliseconds, so each shot gets a new file inside
        // the temporary folder, which is created if absent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(FileUtils.TEMPORARY);
        if (!file.exists())
            file.mkdirs();

        File files = new File(file, System.currentTimeMillis() + ".jpg");
        photo_path = "" + files;

        Uri photoUri = Uri.fromFile(files);
        // The camera writes the picture to this file URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        intent.putExtra("return-data", true);
        startActivityForResult(intent, GAIN_FROM_CAMERA);
    }

    //返回照片路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two-step flow: a camera result opens the preview screen, and the preview's result is
        // then passed to onDealResult.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_PREVIEW:                        // 预览完成返回
                // The preview result is used whenever data is present, without a resultCode check.
                if (data != null)
                    onDealResult(data.getBundleExtra("deal_result"));
                break;
            case GAIN_FROM_CAMERA:                     // 拍照返回
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(ActivityPerfect.this, ActivityPreview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photo_path", photo_path);
                    bundle.putString("orientation", "");
                    intent.putExtra("photoData", bundle);
                    // Tells the preview screen that the photo came from the camera.
                    intent.putExtra("requestCode", GAIN_FROM_CAMERA);
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
                break;
        }
    }

    /**
     * Shows the chosen photo on the current page and stores its path under that page's key. On
     * pages one and two with isDaLu set, the photo is also sent to OCR; a third-page photo never
     * is.
     */
    private void onDealResult(Bundle bundle) {
        String path = bundle.getString("photo_path");
        x.image().bind(imageList.get(position), path, normalOption);
        switch (position) {
            case 0:
                if (isDaLu)
                    onUploadPic(path);
                photoPaths.put("PICTURE_ONE", path);
                break;
            case 1:
                if (isDaLu)
                    onUploadPic(path);
                photoPaths.put("PICTURE_TWO", path);
                break;
            case 2:
                photoPaths.put("PICTURE_THREE", path);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Updates the page indicator and hint and picks the visible field group; e.g. position 1
        // with len 3 shows "2/3" and reveals merchantIDTwo only when isDaLu is set.
        this.position = position;
        switch (position) {
            case 0:
                merchantIndex.setText("1/" + len);
                merchantHint.setText(R.string.authentic_upload_one);
                merchantIDOne.setVisibility(View.VISIBLE);
                merchantIDTwo.setVisibility(View.GONE);
                break;
            case 1:
                merchantIndex.setText("2/" + len);
                merchantHint.setText(R.string.authentic_upload_two);
                merchantIDTwo.setVisibility(isDaLu ? View.VISIBLE : View.GONE);
                merchantIDOne.setVisibility(View.GONE);
                break;
            case 2:
                merchantIndex.setText("3/" + len);
                merchantHint.setText(R.string.authentic_upload_three);
                merchantIDOne.setVisibility(View.GONE);
                merchantIDTwo.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //大陆用户识别照片
    public void onUploadPic(String uploadPath) {

        // Posts the image as a multipart form to the URL from Manipulate.gainOcrURL, with the key,
        // the secret and legality "1".
        showLoading(R.string.merchant_upload_progressing, false);

        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", "YOUR_FACEID_API_KEY");
        requestParams.put("api_secret", "YOUR_FACEID_API_SECRET");
        try {
            // If the file is missing, only the stack trace is printed and the request is still
            // sent, without the image.
            requestParams.put("image", new File(uploadPath));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        requestParams.put("legality", "1");

        AsyncHttpClient asyncHttpclient = new AsyncHttpClient();
        String url = Manipulate.gainOcrURL();
        asyncHttpclient.post(url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                hideLoading();
                String successStr = new String(bytes);
                try {
                    JSONObject data = new JSONObject(successStr);
                    // The reply's side decides which card face was read. A front reply counts only
                    // while the user is still on page one and a card number came back, so a reply
                    // that arrives after a page change is rejected.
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
                        // valid_date is split at its first hyphen into a start and an end, and
                        // each part goes through Manipulate.onFormatDate; e.g. "A-B" gives "A" and
                        // "B". With no hyphen, indexOf returns -1, substring throws, and the catch
                        // below reports the failure.
                        merchantIDPeriod.setText(Manipulate.onFormatDate(valid_date.substring(0, valid_date.indexOf("-"))));
                        merchantIDPeriodEnd.setText(Manipulate.onFormatDate(valid_date.substring(valid_date.indexOf("-") + 1, valid_date.length())));
                        onShowPrompt(R.string.merchant_upload_success, false);
                    } else {
                        isBackValid = false;
                        onShowWarming(getResources().getString(R.string.merchant_upload_failure_hint));
                    }
                } catch (Exception e) {
                    // Any parse or missing-field error clears both flags, not only the one for the
                    // current face.
                    e.printStackTrace();
                    isFrontValid = false;
                    isBackValid = false;
                    onShowWarming(getResources().getString(R.string.merchant_upload_failure_hint));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure also clears both flags, so a later valid photo must go through
                // OCR again before the request can send "1".
                hideLoading();
                isFrontValid = false;
                isBackValid = false;
                onShowPrompt(R.string.merchant_upload_failure, false);
            }
        });
    }

    //上传图片回调接口
    @Override
    public void onSuccess(Map<String, String> path) {
        // Copies the uploader's slot-to-path map into ReturnPath and swaps the loading text.
        // onFinishPrefect makes its request directly and waits for the reply string, so it is
        // started on a new thread.
        for (Map.Entry<String, String> item : path.entrySet())
            ReturnPath.put(item.getKey(), item.getValue());
        hideLoading();
        showLoading(R.string.authentic_submitting, false);
        new Thread(runnable).start();
    }

    //上传图片失败回调接口
    @Override
    public void onFailure(String failureStr) {
        // Shows the uploader's own failure text; photoPaths is kept, so pressing the button again
        // re-queues the same photos.
        hideLoading();
        onShowWarming(failureStr);
    }

    /**
     * Builds the authentication form from the stored user info, the intent's type_id, the OCR
     * flags, the returned paths and the text fields. The reply maps to a message: success true
     * gives SUCCESS, an error_code equal to Code.INFO_EXIPRED gives INFO_EXIPRED, and anything
     * else, including an empty or malformed reply, gives ERROR.
     */
    private void onFinishPrefect() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "authentication");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("saler", isSeller ? "1" : "0");
        params.put("id_type", getIntent().getStringExtra("type_id"));
        // E.g. front read but back failed gives "0"; a user without isDaLu never runs OCR and so
        // always sends "0".
        params.put("valid", (isFrontValid && isBackValid) ? "1" : "0");
        params.put("front_file_path", ReturnPath.get("PICTURE_ONE"));
        params.put("back_file_path", ReturnPath.get("PICTURE_TWO"));
        if (isSeller)
            params.put("shop_license", ReturnPath.get("PICTURE_THREE"));
        // The text fields are sent even when hidden or empty, as they can be when isDaLu is not
        // set.
        params.put("name", merchantIDName.getText().toString());
        params.put("idcode", merchantIDCode.getText().toString());
        params.put("address", merchantIDAddress.getText().toString());
        params.put("issued_by", merchantIDOffice.getText().toString());
        params.put("valid_start_date", merchantIDPeriod.getText().toString());
        params.put("valid_end_date", merchantIDPeriodEnd.getText().toString());
        String result = Manipulate.onNetRequest(params);

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success"))
                    myHandler.sendEmptyMessage(Code.SUCCESS);
                else {
                    if (info.getInt("error_code") == Code.INFO_EXIPRED)
                        myHandler.sendEmptyMessage(Code.INFO_EXIPRED);
                    else
                        myHandler.sendEmptyMessage(Code.ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.ERROR);
            }
        } else
            myHandler.sendEmptyMessage(Code.ERROR);
    }

    /**
     * Pages are the prebuilt ImageViews. instantiateItem adds the view and returns the view itself
     * as the page key, which is why isViewFromObject compares by identity.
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
            // Removes the page's view so it can be added again when the pager re-creates that
            // page.
            container.removeView(mViewList.get(position));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly; other keys keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the page views, calls FileUtils.deleteDir, and removes every pending message so a
        // late reply from the submit thread is not handled after destruction.
        super.onDestroy();
        imageList.clear();
        FileUtils.deleteDir();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
