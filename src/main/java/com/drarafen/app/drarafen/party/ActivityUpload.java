/*
 * Lets the user pick an image from the camera or the gallery, preview it, and upload it as a
 * multipart POST. The chosen path comes back from ActivityPreview into uploadPath, and onUpload
 * sends that file. On a successful response the activity returns both the local path and the
 * server's returned path to its caller and closes. The "uploadHint" extra picks both the hint text
 * and the result code that the caller receives.
 */
package com.drarafen.app.drarafen.party;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityPreview;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.FileUtils;
import com.drarafen.app.tools.Manipulate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityUpload extends ActivityBase {
    @BindView(R.id.uploadImg)
    ImageView uploadImg;
    @BindView(R.id.uploadHint)
    TextView uploadHint;

    /**
     * uploadPath is null until a preview returns a path, and onUpload refuses to send without it;
     * photo_path remembers where the camera was told to write so that the camera result can
     * forward it.
     */
    private String uploadPath, photo_path;
    /**
     * Result code handed to setResult on success, so the caller can tell which picture slot was
     * filled.
     */
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // Values 0 to 2 and 3 to 5 share the same three result codes and differ only in hint text;
        // any other value, including the default 0 when the extra is missing, leaves resultCode at
        // 0 and the layout's own hint.
        switch (getIntent().getIntExtra("uploadHint", 0)) {
            case 0:
                resultCode = UPLOAD_FRONT_PIC;
                uploadHint.setText(R.string.upload_front_hint);
                break;
            case 1:
                resultCode = UPLOAD_BACK_PIC;
                uploadHint.setText(R.string.upload_back_hint);
                break;
            case 2:
                resultCode = UPLOAD_BUSI_PIC;
                uploadHint.setText(R.string.upload_business_hint);
                break;
            case 3:
                resultCode = UPLOAD_FRONT_PIC;
                uploadHint.setText(R.string.identity_certificates_front_enter);
                break;
            case 4:
                resultCode = UPLOAD_BACK_PIC;
                uploadHint.setText(R.string.identity_certificates_behind_enter);
                break;
            case 5:
                resultCode = UPLOAD_BUSI_PIC;
                uploadHint.setText(R.string.upload_business_hint);
                break;
        }
    }

    public void onFromCamera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture directory is created on demand, because the camera app cannot write into a
        // folder that does not exist.
        File file = new File(FileUtils.TEMPORARY);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A timestamp name gives each capture its own file, for example 1700000000000.jpg, so an
        // earlier shot is not overwritten.
        File files = new File(file, System.currentTimeMillis() + ".jpg");
        photo_path = files + "";
        Uri photoUri = Uri.fromFile(files);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, GAIN_FROM_CAMERA);
    }

    public void onFromLocal(View view) {
        // Overwritten with a fixed marker; the gallery branch in onActivityResult sends the
        // resolved URI path and never reads photo_path.
        photo_path = "本地";
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GAIN_FROM_LOCAL);
    }

    public void onUpload(View view) {
        if (uploadPath == null) {
            onShowPrompt(R.string.userface_select, true);
        } else {
            showLoading(R.string.upload_upload, false);
            File file = new File(uploadPath);
            String FileName = file.getName();
            // The extension keeps its dot, so a file named 1700000000000.jpg yields ".jpg" for the
            // file_ext parameter.
            String extName = FileName.substring(FileName.lastIndexOf("."));
            Map<String, String> params = new HashMap<>();
            params.put("action", "pic_upload");
            params.put("file_ext", extName);
            // The local path goes out in the URL twice, once appended here and once as a query
            // parameter, and the file's bytes go as the multipart body part named pic.
            String url = Manipulate.gainReqURL(params) + "&pic=" + uploadPath;
            RequestParams reqParams = new RequestParams(url);
            reqParams.addQueryStringParameter("pic", uploadPath);
            reqParams.setMultipart(true);
            try {
                // Opening the stream here is what can raise FileNotFoundException, which is
                // handled by the catch below before any request is sent.
                reqParams.addBodyParameter("pic", new FileInputStream(new File(uploadPath)), "image/png/jpeg/jpg", FileName);
                x.http().post(reqParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // onFinished does nothing, so every outcome has to hide the loading
                            // dialog on its own; this call covers both the success and the failure
                            // branch.
                            hideLoading();
                            JSONObject info = new JSONObject(result);
                            if (info.getBoolean("success")) {
                                JSONObject data = info.getJSONObject("data");
                                Intent intent = new Intent();
                                intent.putExtra("uploadPath", uploadPath);
                                intent.putExtra("returnPath", data.getString("path"));
                                // Uses the field chosen in onInitView, and not the
                                // onActivityResult parameter of the same name.
                                setResult(resultCode, intent);
                                Toast.makeText(ActivityUpload.this, R.string.userface_upload_success, Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(ActivityUpload.this, R.string.userface_upload_failure, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ActivityUpload.this, R.string.userface_upload_failure, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        hideLoading();
                        Toast.makeText(ActivityUpload.this, R.string.userface_upload_failure, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                hideLoading();
                Toast.makeText(ActivityUpload.this, R.string.userface_upload_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Drives a two-step flow: a camera or gallery result opens ActivityPreview, and its
     * PHOTO_PREVIEW result supplies the final path. The resultCode parameter hides the field of
     * the same name throughout this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_PREVIEW:
                // Only the presence of data is checked here, not the result code; the path is read
                // from the "deal_result" bundle and then shown in uploadImg.
                if (data != null) {
                    uploadHint.setVisibility(View.INVISIBLE);
                    uploadPath = data.getBundleExtra("deal_result").getString("photo_path");
                    x.image().bind(uploadImg, uploadPath, normalOption);
                }
                break;
            case GAIN_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this, ActivityPreview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photo_path", photo_path);
                    // The camera branch sends a Bundle under "photoData", while the gallery branch
                    // sends a plain path string; the "requestCode" extra tells the preview which
                    // of the two it has received.
                    bundle.putString("orientation", "");
                    intent.putExtra("photoData", bundle);
                    intent.putExtra("requestCode", GAIN_FROM_CAMERA);
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
                break;
            case GAIN_FROM_LOCAL:
                if (resultCode == Activity.RESULT_OK) {
                    Intent i = new Intent(this, ActivityPreview.class);
                    i.putExtra("photoData", getRealPathFromURI(data.getData()));
                    i.putExtra("requestCode", GAIN_FROM_LOCAL);
                    startActivityForResult(i, PHOTO_PREVIEW);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen without setting a result, so the caller sees a cancellation.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call in onCreate, so the exit registry does not keep a
        // reference to a destroyed screen.
        ExitApp.getInstance().removeActivity(this);
    }
}
