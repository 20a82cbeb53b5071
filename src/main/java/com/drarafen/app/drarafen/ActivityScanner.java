/*
 * Runs a camera preview on scannerSurface and decodes one preview frame at a time with a ZXing
 * MultiFormatReader on a background thread. Each frame's outcome is posted to myHandler. A miss
 * re-arms the one-shot preview callback for the next frame, while a hit ends the loop and starts
 * ActivityScanRS with the decoded text. The camera exists only between surfaceCreated and
 * surfaceDestroyed, and onDestroy drops any pending messages.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.tools.ScannerViewResultPointCallback;
import com.drarafen.app.views.MyScannerView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描收款
 * 此类描述的是：扫描顾客的支付宝/微信付款码，交给ActivityScanRS收款
 */
public class ActivityScanner extends ActivityBase implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @BindView(R.id.scannerSurface)
    SurfaceView scannerSurface;
    @BindView(R.id.scannerView)
    MyScannerView scannerView;

    private Camera camera;
    /**
     * One reader is kept for the whole activity, so the hints set in onCreate stay in force across
     * frames.
     */
    private MultiFormatReader reader = new MultiFormatReader();

    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityScanner.this != null) {
                switch (msg.what) {
                    case 1://解码成功
                        handleDecode((Result) msg.obj);
                        break;
                    case 2://未识别，继续取下一帧
                        // The null check skips re-arming once surfaceDestroyed has released the
                        // camera.
                        if (camera != null) camera.setOneShotPreviewCallback(ActivityScanner.this);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        ExitApp.getInstance().addActivity(this);//注册Activity
        Manipulate.setColor(this);
        ButterKnife.bind(this);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // This hint makes the reader hand the points it finds while decoding to a
        // ScannerViewResultPointCallback built around scannerView.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ScannerViewResultPointCallback(scannerView));
        reader.setHints(hints);
        // The camera is opened only once the surface exists, in surfaceCreated.
        scannerSurface.getHolder().addCallback(this);
    }

    //解码结果：带上收款方式、订单号和付款码去收款
    public void handleDecode(Result result) {
        Intent intent = new Intent(this, ActivityScanRS.class);
        // action and pay_id are copied from the intent that opened this screen and sent on,
        // together with the decoded text as code.
        intent.putExtra("action", getIntent().getStringExtra("action"));
        intent.putExtra("pay_id", getIntent().getStringExtra("pay_id"));
        intent.putExtra("code", result.getText());
        startActivity(intent);
    }

    //相机预览帧，在子线程解码
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // decodeWithState keeps the hints already set, whereas decode(image) would
                    // replace them. The whole frame is used, from (0,0) at the preview size.
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                            data, size.width, size.height, 0, 0, size.width, size.height, false))));
                } catch (ReaderException e) {
                    // 本帧没有条码
                } finally {
                    // reset runs in finally, so per-decode state is cleared whether or not a code
                    // was found.
                    reader.reset();
                }
                myHandler.obtainMessage(result == null ? 2 : 1, result).sendToTarget();
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // The callback is set last, so no frame is requested unless opening and starting the
            // preview succeeded. Any failure is only printed.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Setting camera to null is what the handler checks before asking for another frame.
            camera = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the queue stops a late decode result from launching ActivityScanRS after the
        // activity is gone.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
