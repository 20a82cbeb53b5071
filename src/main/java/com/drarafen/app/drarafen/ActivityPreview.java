/*
 * Shows one photo full-screen, either to look at or to confirm before use. In viewing mode
 * (isChecking true) the xUtils image loader draws the image straight from a file path or URL, and
 * delete returns PHOTO_DELETE to the caller. Otherwise a worker thread decodes the file into the
 * shared previewPic bitmap, downsampling and rotating it, then posts a code to myHandler, which
 * draws it. Saving writes that bitmap to a new file and returns its path with PHOTO_PREVIEW.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;

import org.xutils.x;

import uk.co.senab.photoview.PhotoView;

/**
 * Function : 图片预览
 */

public class ActivityPreview extends ActivityBase {
    @BindView(R.id.previewImg)
    PhotoView previewImg;
    @BindView(R.id.previewDelete)
    ImageView previewDelete;
    @BindView(R.id.previewSave)
    TextView previewSave;

    /**
     * Read once from the "isChecking" extra; when true the save button is hidden and no bitmap is
     * decoded here.
     */
    private boolean isChecking;
    /**
     * Written by the worker threads and read by savePhoto; myHandler displays it and onDestroy
     * recycles it.
     */
    private Bitmap previewPic;

    /**
     * In confirm mode both come from the "photoData" bundle. orientation is a degree count as
     * text, which photoDeal parses; photoPath is replaced by the saved file's path after a save.
     */
    private String photoPath, orientation;
    /**
     * Chooses the decode branch in loadPicture; if the extra is absent it stays GAIN_FROM_LOCAL.
     */
    private int requestCode = GAIN_FROM_LOCAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        isChecking = getIntent().getBooleanExtra("isChecking", false);
        previewSave.setVisibility(isChecking ? View.GONE : View.VISIBLE);
        if (isChecking) {
            // A new photo is read from a local path and may show the delete button when canBeDel
            // is set; otherwise the image comes from the "photoUrl" extra and the delete button's
            // visibility is left as it is.
            boolean is_new_photo = getIntent().getBooleanExtra("isNewPhoto", false);
            if (is_new_photo) {
                boolean canBeDel = getIntent().getBooleanExtra("canBeDel", false);
                previewDelete.setVisibility(canBeDel ? View.VISIBLE : View.GONE);
                photoPath = getIntent().getStringExtra("photo_path");
                x.image().bind(previewImg, photoPath, cacheOption);
            } else {
                String photoUrl = getIntent().getStringExtra("photoUrl");
                x.image().bind(previewImg, photoUrl, cacheOption);
            }
        } else {
            // The "photoData" bundle must be present here, since its strings are read without a
            // null check.
            Bundle bundle = getIntent().getBundleExtra("photoData");
            photoPath = bundle.getString("photo_path");
            orientation = bundle.getString("orientation");
            requestCode = getIntent().getIntExtra("requestCode", GAIN_FROM_LOCAL);
            showLoading(R.string.loading, false);
            new Thread(runnable).start();
        }
    }

    /**
     * Writes the bitmap already on screen to disk on a worker thread; the loading indicator stays
     * until message 11 or 12 arrives.
     */
    public void onPreviewSave(View v) {
        showLoading(R.string.loading, false);
        new Thread(saveRun).start();
    }

    public void onPreviewDel(View v) {
        Intent intent = new Intent();
        // Echoes the caller's "isFront" extra back with the PHOTO_DELETE result; no file is
        // removed here.
        intent.putExtra("isFront", getIntent().getBooleanExtra("isFront", false));
        setResult(PHOTO_DELETE, intent);
        finish();
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityPreview.this != null) {
                // quitSafely is called before loop, so loop returns once the messages already
                // queued are handled, and the thread ends after one decode.
                Looper.prepare();
                loadPicture();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Any exception, including a null bitmap from a failed decode, becomes an ERROR message, which
     * still hides the loading indicator.
     */
    private void loadPicture() {
        try {
            switch (requestCode) {
                case GAIN_FROM_LOCAL:
                    photoDeal(photoPath);
                    break;
                case GAIN_FROM_CAMERA:
                    // Only 90 or 270 degrees take this branch, which always halves the sample size
                    // and rotates: a 4000x3000 file decodes to 2000x1500 and ends as 1500x2000.
                    // Any other angle, 180 included, goes to photoDeal, which uses the orientation
                    // extra instead.
                    int orientation_int = FileUtils.readPictureDegree(photoPath);
                    if (orientation_int == 90 || orientation_int == 270) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inSampleSize = 2;
                        previewPic = BitmapFactory.decodeFile(photoPath, opts);
                        Matrix m = new Matrix();
                        int mWidth = previewPic.getWidth();
                        int mHeight = previewPic.getHeight();
                        m.setRotate(orientation_int);
                        previewPic = Bitmap.createBitmap(previewPic, 0, 0, mWidth, mHeight, m, true);
                        myHandler.sendEmptyMessage(Code.SUCCESS);
                    } else
                        photoDeal(photoPath);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(Code.ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(Code.ERROR);
        }
    }

    /**
     * Decodes filePath into previewPic and rotates it by the orientation extra; a null path sends
     * ERROR and leaves previewPic as it was.
     */
    private void photoDeal(String filePath) throws IOException {
        if (filePath != null) {
            FileInputStream is = new FileInputStream(filePath);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // available() on a newly opened file stream stands in for the file size; with integer
            // division 512,000 bytes gives 500 and decodes at full size, while 600,000 bytes gives
            // 585 and halves both sides.
            int bytesAvailable = is.available();
            if (bytesAvailable / 1024 > 500)   //大于500KB时缩小采样
                opts.inSampleSize = 2; //默认为1
            previewPic = BitmapFactory.decodeStream(is, null, opts);
            is.close();
            int degree = 0;
            // A missing or empty value means no rotation; a non-numeric one throws
            // NumberFormatException, which loadPicture turns into ERROR.
            if (orientation != null && !"".equals(orientation))
                degree = Integer.parseInt(orientation);
            if (degree != 0) {
                Matrix m = new Matrix();
                int mWidth = previewPic.getWidth();
                int mHeight = previewPic.getHeight();
                m.setRotate(degree);
                previewPic = Bitmap.createBitmap(previewPic, 0, 0, mWidth, mHeight, m, true);
            }
            myHandler.sendEmptyMessage(Code.SUCCESS);
        } else
            myHandler.sendEmptyMessage(Code.ERROR);
    }

    private MyRunnable saveRun = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityPreview.this != null) {
                Looper.prepare();
                savePhoto();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    private void savePhoto() {
        try {
            // The file name is the current time in milliseconds plus ".jpg"; the returned path
            // goes back to the caller under "photo_path".
            photoPath = FileUtils.saveFile(previewPic, System.currentTimeMillis() + ".jpg");
            Bundle b = new Bundle();
            b.putString("photo_path", photoPath);
            Message msg = new Message();
            msg.what = 11;
            msg.setData(b);
            myHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(12);
        } catch (Exception e) {
            e.printStackTrace();
            myHandler.sendEmptyMessage(12);
        }
    }

    /**
     * Every result first hides the loading indicator; each case then drops any further queued
     * messages with the same code.
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityPreview.this != null) {
                hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS:
                        previewImg.setImageBitmap(previewPic);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        previewImg.setImageResource(R.drawable.ic_error);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case 11:
                        Intent intent = new Intent();
                        // The save bundle is nested under "deal_result", so the caller reads
                        // "photo_path" from inside it.
                        intent.putExtra("deal_result", msg.getData());
                        setResult(PHOTO_PREVIEW, intent);
                        finish();
                        myHandler.removeMessages(11);
                        break;
                    case 12:
                        previewImg.setImageResource(R.drawable.ic_error);
                        myHandler.removeMessages(12);
                        break;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so that closing uses these two animations.
        overridePendingTransition(R.anim.animation_nothing, R.anim.animation_view_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacks(saveRun);
        myHandler.removeCallbacksAndMessages(null);
        // Recycled only when a bitmap was decoded and not yet recycled; in viewing mode previewPic
        // stays null.
        if (previewPic != null && !previewPic.isRecycled())
            previewPic.recycle();
        ExitApp.getInstance().removeActivity(this);
    }
}
