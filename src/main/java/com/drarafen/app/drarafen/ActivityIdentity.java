/*
 * Runs the real-name check: the user picks an ID type from a list loaded from the server, enters a
 * name and ID number, and photographs the front and back of the card. Each photo goes from the
 * camera to ActivityPreview, and the path it returns is kept in frontPath or behindPath. After the
 * fields pass validation, a dialog shows the name and number for checking. Confirming uploads the
 * front image, then the back image, and each server path is saved in userAction. A worker thread
 * then sends the authentication request and posts a result code to myHandler, which opens the next
 * screen or shows a toast.
 */
package com.drarafen.app.drarafen;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.adapter.MyTypeAdapter;
import com.drarafen.app.beans.TypeBean;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.FileUtils;
import com.drarafen.app.drarafen.base.ActivityBase.MyHandler;
import com.drarafen.app.drarafen.base.ActivityBase.MyRunnable;
import com.drarafen.app.tools.Manipulate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityIdentity extends ActivityBase implements View.OnClickListener {

    @BindView(R.id.identityName)
    EditText identityName;
    @BindView(R.id.identityCode)
    EditText identityCode;
    @BindView(R.id.frontAge)
    ImageView frontAge;          //身份证正面图片
    @BindView(R.id.reverseSide)
    ImageView reverseSide;       //身份证反面图片
    @BindView(R.id.identityWarm)
    TextView identityWarm;       //显示的提示信息
    @BindView(R.id.identityType)
    Spinner identityType;        //证件类型选择

    /**
     * Built again on each successful onIdentityYes call; its Alter and Confirm buttons are the
     * only views that reach the verifyAlter and verifyConfirm cases of onClick.
     */
    private AlertDialog verifyShow; //核对信息的Dialog

    /**
     * Index 0 is the placeholder entry with id "-1", added in onLoadType, so spinner positions map
     * straight onto this list.
     */
    private ArrayList<TypeBean> dataList = new ArrayList<>(); //Spinner下拉框选项内容
    private String frontPath;    //身份证正面图片路径
    private String behindPath;   //身份证反面图片路径
    /**
     * Holds the camera output file before capture, then is replaced by the path ActivityPreview
     * returns.
     */
    private String photo_path;   //要保存的图片路径
    private String id_type;      //证件类型选择框的值
    /**
     * The camera and preview results arrive in later callbacks, so this records which side the
     * capture was for; PHOTO_PREVIEW uses it to choose frontPath or behindPath.
     */
    private boolean isFront = false; //判断是否为身份证正面操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        initView();
    }

    private void initView() {
        // A missing customer_process_result leaves the hint empty.
        identityWarm.setText(userInfo.getString("customer_process_result", ""));
        frontAge.setOnClickListener(this);
        reverseSide.setOnClickListener(this);

        onLoadType();//获取证件类型
        identityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // id_type stays null until an item is selected, and the placeholder gives "-1";
                // onIdentityYes rejects both.
                id_type = dataList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /***
     * 用户实名认证
     * @param v
     */
    public void onIdentityYes(View v) {
        // Checks run in order and only the first failing one shows a toast, so the type is
        // reported before the name, number or photos.
        if (id_type == null || id_type.equals("-1")) {
            Manipulate.onToastShow(this, R.string.identity_type_select);
        } else if (identityName.getText().length() == 0) {
            Manipulate.onToastShow(this, R.string.identity_realname_enter);
        } else if (identityCode.getText().length() == 0) {
            Manipulate.onToastShow(this, R.string.identity_idcode_enter);
        } else if (frontPath == null) {
            Manipulate.onToastShow(this, R.string.identity_certificates_front_enter);

        } else if (behindPath == null) {
            Manipulate.onToastShow(this, R.string.identity_certificates_behind_enter);
        } else {
            // Not cancellable, so it closes only through the verifyAlter or verifyConfirm buttons;
            // the layout is put in the window after show().
            verifyShow = new AlertDialog.Builder(this, R.style.DarkDialog).create();
            verifyShow.setCancelable(false);
            verifyShow.show();
            Window window = verifyShow.getWindow();
            window.setContentView(R.layout.dialog_verify);
            TextView verifyName = (TextView) window.findViewById(R.id.verifyName);
            TextView verifyCode = (TextView) window.findViewById(R.id.verifyCode);
            verifyName.setText(identityName.getText().toString());
            verifyCode.setText(identityCode.getText().toString());
            // Both dialog buttons go to this activity's onClick.
            window.findViewById(R.id.verifyAlter).setOnClickListener(this);
            window.findViewById(R.id.verifyConfirm).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frontAge:
                onCheckImage(frontPath, true);
                break;
            case R.id.reverseSide:
                onCheckImage(behindPath, false);
                break;
            case R.id.verifyAlter:
                verifyShow.dismiss();
                break;
            case R.id.verifyConfirm:  //核对信息无误后上传图片
                // The dialog stays open when there is no network, so the user can confirm again
                // later.
                if (Manipulate.checkNetworkAvailable()) {
                    verifyShow.dismiss();
                    // Starts the chain: front upload, then back upload, then the authentication
                    // request.
                    onUploadFront(); //上传身份证正面
                } else {
                    Manipulate.onToastShow(this, R.string.no_network);
                }
                break;
        }
    }

    private void onCheckImage(String path, boolean front) {
        // An image that already has a path opens ActivityPreview, where it can be deleted; an
        // empty slot opens the camera.
        if (path != null) {
            Intent intent = new Intent(ActivityIdentity.this, ActivityPreview.class);
            intent.putExtra("isChecking", true);
            intent.putExtra("isNewPhoto", true);
            intent.putExtra("canBeDel", true);
            // ActivityPreview sends this flag back in the PHOTO_DELETE result so the right side is
            // cleared.
            intent.putExtra("isFront", front);
            intent.putExtra("photo_path", path);
            startActivityForResult(intent, PHOTO_DELETE);
        } else {
            // Only the camera branch sets isFront, because only that branch leads to a
            // PHOTO_PREVIEW result.
            isFront = front;
            //使用系统相机获取图片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //指定图片的文件名
            File dir = new File(FileUtils.TEMPORARY);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent folders.
                dir.mkdirs();
            }
            // The name comes from the current time in milliseconds, for example 123456789.jpg.
            File photo = new File(dir, (System.currentTimeMillis() + ".jpg"));
            // Saved now because the camera writes to this file and the GAIN_FROM_CAMERA result has
            // to pass the same path on.
            photo_path = photo + "";
            // A file URI given as EXTRA_OUTPUT makes the camera write the full-size image to that
            // file.
            Uri photo_file = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_file);
            //判断是否返回数据
            intent.putExtra("return-data", true);
            startActivityForResult(intent, GAIN_FROM_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_DELETE:  //已保存过图片，点击进入后删除事件
                // With no result data, nothing is cleared; a result without the isFront extra
                // clears the back side.
                if (data != null) {
                    boolean isfront = data.getBooleanExtra("isFront", false);
                    if (isfront) {
                        frontPath = null;
                        frontAge.setImageDrawable(null);
                    } else {
                        behindPath = null;
                        reverseSide.setImageDrawable(null);
                    }
                }
                break;
            case PHOTO_PREVIEW:
                if (data != null) {//裁剪过图片，返回所裁图片的路径
                    // ActivityPreview returns the processed image path inside the deal_result
                    // bundle.
                    photo_path = data.getBundleExtra("deal_result").getString("photo_path");
                    if (isFront) {
                        frontPath = photo_path;
                        // xUtils loads the image file into the ImageView using normalOption.
                        x.image().bind(frontAge, frontPath, normalOption);
                    } else {
                        behindPath = photo_path;
                        x.image().bind(reverseSide, behindPath, normalOption);
                    }
                }
                break;
            case GAIN_FROM_CAMERA: {
                // A cancelled capture leaves both paths as they were; only photo_path keeps the
                // unused file name.
                if (resultCode == RESULT_OK) {//拍照界面跳进
                    Intent intent = new Intent(ActivityIdentity.this, ActivityPreview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("photo_path", photo_path);
                    bundle.putString("orientation", "");
                    intent.putExtra("photoData", bundle);
                    intent.putExtra("requestCode", GAIN_FROM_CAMERA);
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
            }
            break;
            case GAIN_FROM_LOCAL: {
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(ActivityIdentity.this, ActivityPreview.class);
                    // The picked content URI becomes a file path, which is sent as a plain string
                    // extra instead of a bundle.
                    intent.putExtra("photoData", getRealPathFromURI(data.getData()));
                    intent.putExtra("requestCode", GAIN_FROM_LOCAL);
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
            }
            break;
        }
    }

    /**
     * Runs on the worker thread started by runnable and blocks in Manipulate.onNetRequest; it
     * sends only a result code to myHandler, which does the UI work. The two file paths are the
     * server paths saved by the uploads.
     */
    private void onFinsihIdentity() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "authentication");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // The stored token is Base64-encoded and is decoded before it is sent.
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("name", identityName.getText().toString());
        params.put("id_type", id_type);
        params.put("idcode", identityCode.getText().toString());
        params.put("front_file_path", userAction.getString("frontPath", null));
        params.put("back_file_path", userAction.getString("behindPath", null));
        String result = Manipulate.onNetRequest(params);

        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);

                if (info.getBoolean("success")) {
                    sendMsg(myHandler, Code.SUCCESS);
                } else {
                    // Only error_code equal to INFO_EXIPRED is passed on as its own code; any
                    // other code becomes ERROR, and a missing error_code ends in the JSONException
                    // branch.
                    sendMsg(myHandler, (info.getInt("error_code") != Code.INFO_EXIPRED) ? Code.ERROR : Code.INFO_EXIPRED);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendMsg(myHandler, Code.ERROR);
            }
        } else {
            // A null response counts as a failure.
            sendMsg(myHandler, Code.ERROR);
        }
    }

    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityIdentity.this != null) {
                // Gives the worker thread a Looper before the request runs.
                Looper.prepare();
                onFinsihIdentity();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /***
     * 实名认证完成后的消息处理
     */
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            if (ActivityIdentity.this != null) {
                // Closes the identity_ing loading view opened in onUploadBehind, whatever the
                // result.
                hideLoading();
                switch (msg.what) {
                    case Code.SUCCESS:
                        SharedPreferences.Editor editor = userAction.edit();
                        // Removing the saved server paths means a later attempt has to upload the
                        // images again.
                        editor.remove("frontPath");
                        editor.remove("behindPath");
                        editor.commit();
                        Intent intent = new Intent(ActivityIdentity.this, ActivitySuccess.class);
                        intent.putExtra("FromWhere", 7);
                        startActivity(intent);
                        myHandler.removeMessages(Code.SUCCESS);
                        break;
                    case Code.ERROR:
                        Manipulate.onToastShow(ActivityIdentity.this, R.string.identity_failure);
                        myHandler.removeMessages(Code.ERROR);
                        break;
                    case Code.INFO_EXIPRED:
                        // An expired session sends the user to login.
                        startActivity(new Intent(ActivityIdentity.this, ActivityLogin.class));
                        Manipulate.onToastShow(ActivityIdentity.this, R.string.info_expired);
                        myHandler.removeMessages(Code.INFO_EXIPRED);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /***
     * 获取证件类型
     */
    private void onLoadType() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "customer_id_type");
        // Uses the saved req_language and falls back to "zh_cn" when none is stored.
        params.put("language", Language.getString("req_language", "zh_cn"));
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            JSONArray data = info.getJSONArray("data");
                            // The placeholder goes first, with id "-1", so an unchanged spinner
                            // fails the type check.
                            TypeBean sBean = new TypeBean(getResources().getString(R.string.identity_type_pick), "-1");
                            // dataList is never cleared; initView calls onLoadType once.
                            dataList.add(sBean);
                            for (int i = 0, ii = data.length(); i < ii; i++) {
                                JSONObject object = data.getJSONObject(i);
                                TypeBean typeBean = new TypeBean(object.getString("name"), object.getString("id_type_id"));
                                dataList.add(typeBean);
                            }
                            // The adapter is set only on success; otherwise the spinner stays
                            // empty, id_type stays null and submitting keeps asking for a type.
                            identityType.setAdapter(new MyTypeAdapter(ActivityIdentity.this, dataList));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileUtils.deleteDir();
        myHandler.removeCallbacks(runnable);
        // A null token removes every callback and message, so a late result cannot reach the
        // destroyed activity.
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }

    /**
     * 上传身份证正面图片
     */
    private void onUploadFront() {
        // Not cancellable; it stays up through both uploads until a failure or onUploadBehind
        // hides it.
        showLoading(R.string.upload_idcard_pic, false);
        File file = new File(frontPath);
        String FileName = file.getName();
        // Takes the extension with its dot, for example "123456789.jpg" gives ".jpg".
        String extName = FileName.substring(FileName.lastIndexOf("."));

        Map<String, String> params = new HashMap<>();
        params.put("action", "pic_upload");
        params.put("file_ext", extName);
        String url = Manipulate.gainReqURL(params) + "&pic=" + frontPath;
        RequestParams upfront = new RequestParams(url);
        upfront.addQueryStringParameter("pic", frontPath);
        upfront.setMultipart(true);
        try {
            // The image file is streamed as the multipart part "pic" under its own file name.
            upfront.addBodyParameter("pic", new FileInputStream(new File(frontPath)), "image/png/jpeg/jpg", FileName);
            x.http().post(upfront, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            JSONObject data = info.getJSONObject("data");
                            SharedPreferences.Editor editor = userAction.edit();
                            // The server's stored path is what onFinsihIdentity sends as
                            // front_file_path.
                            editor.putString("frontPath", data.getString("path"));
                            editor.commit();
                            // The back upload starts only after the front one succeeds.
                            onUploadBehind();//上传身份证反面
                        } else {
                            // On any failure the loading view is hidden and a toast is shown, and
                            // the back image is not uploaded.
                            hideLoading();
                            Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideLoading();
                    Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Works like onUploadFront, but is called only from that upload's success callback and
     * finishes the chain.
     */
    private void onUploadBehind() {
        File file = new File(behindPath);
        String FileName = file.getName();
        String extName = FileName.substring(FileName.lastIndexOf("."));

        Map<String, String> params = new HashMap<>();
        params.put("action", "pic_upload");
        params.put("file_ext", extName);
        String url = Manipulate.gainReqURL(params) + "&pic=" + behindPath;
        RequestParams upBehind = new RequestParams(url);
        upBehind.addQueryStringParameter("pic", behindPath);
        upBehind.setMultipart(true);
        try {
            upBehind.addBodyParameter("pic", new FileInputStream(new File(behindPath)), "image/png/jpeg/jpg", FileName);
            x.http().post(upBehind, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            hideLoading();
                            JSONObject data = info.getJSONObject("data");
                            SharedPreferences.Editor editor = userAction.edit();
                            // The saved path is read by onFinsihIdentity as back_file_path.
                            editor.putString("behindPath", data.getString("path"));
                            editor.commit();
                            // Swaps the upload message for the identity_ing loading view, which
                            // myHandler hides.
                            showLoading(R.string.identity_ing, false);
                            // onFinsihIdentity blocks on the network, so it runs on its own
                            // thread.
                            new Thread(runnable).start();
                        } else {
                            hideLoading();
                            Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hideLoading();
                        Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideLoading();
                    Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ActivityIdentity.this, R.string.upload_error, Toast.LENGTH_SHORT).show();
        }
    }
}
