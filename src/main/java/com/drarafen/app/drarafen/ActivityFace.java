/*
 * Lets the user replace their avatar. It shows the current image as a square the width of the
 * screen and takes a new picture from the camera or the gallery. Both sources go through
 * ActivityPreview, and the result is uploaded and then saved. onActivityResult chains the steps:
 * GAIN_FROM_CAMERA and GAIN_FROM_LOCAL both open the preview under PHOTO_PREVIEW, and that result
 * sets uploadPath and the image tag. onFaceAlter posts uploadPath as multipart, and on success
 * onSaveFace sends the returned server path in a second request. photo_path, uploadPath and the
 * faceIcon tag are the state these steps share.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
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
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Description:修改头像
 */
public class ActivityFace extends ActivityBase {

    //头像
    @BindView(R.id.faceIcon)
    ImageView faceIcon;
    //头像地址(入口传值)
    private String photoUrl;
    //相机拍摄-文件路径
    private String photo_path;
    //待上传文件路径
    private String uploadPath;

    /**
     * ButterKnife.bind has to run after setContentView and before initView, because initView sizes
     * and loads faceIcon, which is null until it is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        //加入退出集合
        ExitApp.getInstance().addActivity(this);
        //设置状态栏颜色
        Manipulate.setColor(this);
        //注解
        ButterKnife.bind(this);
        //初始化
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        //根据系统参数设置头像宽高[宽=屏幕的宽度,高=屏幕的宽度]
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenWidth());
        //设置头像宽高
        faceIcon.setLayoutParams(params);
        //获取头像地址(入口传值)
        photoUrl = getIntent().getStringExtra("photoUrl");
        //设置头像地址(TAG)
        faceIcon.setTag(photoUrl);
        //加载头像
        x.image().bind(faceIcon, photoUrl, iconOption);
    }

    /**
     * 预览头像
     *
     * @param v
     */
    public void onFaceIntent(View v) {
        //设置组件
        intent.setClass(this, ActivityPreview.class);
        //回传头像地址
        intent.putExtra("photoUrl", photoUrl);
        //true为检测,false为修改
        intent.putExtra("isChecking", true);
        //是否采用相机拍摄
        intent.putExtra("isNewPhoto", photo_path != null);
        //获取已经设置成功的头像地址
        intent.putExtra("photo_path", (String) faceIcon.getTag());
        //调下一页
        startActivity(intent);
    }

    /**
     * 相机拍摄
     *
     * @param view
     */
    public void onFaceCamera(View view) {
        //相机服务
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into a new file under FileUtils.TEMPORARY, so the folder is created
        // first when it does not exist yet.
        File file = new File(FileUtils.TEMPORARY);
        //判断文件夹是否存在
        if (!file.exists()) {
            //创建文件夹
            file.mkdirs();
        }
        //创建文件
        File files = new File(file, System.currentTimeMillis() + ".jpg");
        // The full path is stored so onActivityResult can pass it to the preview when the camera
        // returns; a file named 123.jpg gives photo_path ending in /123.jpg. A non-null photo_path
        // also makes onFaceIntent send isNewPhoto as true.
        photo_path = files + "";
        //转为uri
        Uri photoUri = Uri.fromFile(files);
        //指定拍摄输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        //保存返回的数据
        intent.putExtra("return-data", true);
        //调取相机页面,返回摄像结果
        startActivityForResult(intent, GAIN_FROM_CAMERA);
    }

    /**
     * 本地相册
     *
     * @param view
     */
    public void onFaceLoacl(View view) {
        //本地相册标识
        photo_path = "本地";
        //查看本地图片
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //调取相册页面,返回选择结果
        startActivityForResult(i, GAIN_FROM_LOCAL);
    }

    /**
     * 修改头像
     *
     * @param view
     */
    public void onFaceAlter(View view) {
        //判断是否已经选择头像
        if (uploadPath == null) {
            //未选择提示
            onShowPrompt(R.string.userface_select, true);
        } else {
            //临时变量
            String FileName;
            String extName;
            //加载组件
            showLoading(R.string.userface_uploading, false);
            //文件
            File file = new File(uploadPath);
            //文件名+类型
            FileName = file.getName();
            // extName keeps the dot: FileName "123.jpg" has lastIndexOf 3, giving ".jpg". The name
            // must contain a dot, since lastIndexOf returns -1 otherwise and substring(-1) throws.
            extName = FileName.substring(FileName
                    .lastIndexOf("."));

            // 定义网络访问地址所使用的变量(定义变量)
            Map<String, String> params = new HashMap<String, String>();
            //action
            params.put("action", "pic_upload");
            //文件名+类型
            params.put("file_ext", extName);
            //图片请求地址
            String url = Manipulate.gainReqURL(params) + "&pic=" + uploadPath;
            // The local path goes into the URL built by Manipulate.gainReqURL and into a query
            // parameter, while the file contents go in the multipart body added below.
            RequestParams reqParams = new RequestParams(url);
            //插入参数
            reqParams.addQueryStringParameter("pic", uploadPath);

            //需要套接字的变量
            reqParams.setMultipart(true);
            // Opening the FileInputStream can fail if uploadPath no longer exists; the catch below
            // then hides the loader and reports failure without sending anything.
            try {
                //请求参数
                reqParams.addBodyParameter("pic",
                        new FileInputStream(new File(uploadPath)),
                        "image/png/jpeg/jpg", FileName);
                //重点，根据url，访问网络
                x.http().post(reqParams, new Callback.CommonCallback<String>() {
                    /**
                     * 成功:获取JSON串
                     * @param result
                     */
                    @Override
                    public void onSuccess(String result) {
                        //关闭加载效果
                        hideLoading();
                        // A reply with success true must hold data.path, and that server path is
                        // what onSaveFace stores, so the upload and the save run as two chained
                        // requests.
                        try {
                            //可以使用Json解析
                            JSONObject info = new JSONObject(result);
                            //等于true，成功得到访问网络的结果
                            if (info.getBoolean("success")) {
                                //获取Json串
                                JSONObject data = info.getJSONObject("data");
                                //提示上传成功
                                onShowPrompt(R.string.userface_upload_success, false);
                                //开始保存
                                onSaveFace(data.getString("path"));
                            } else {
                                // An error_code equal to Code.INFO_EXIPRED shows a toast and opens
                                // ActivityLogin with extra login set to "6". Any other failure
                                // code only shows the upload-failure prompt.
                                if (info.getInt("error_code")==Code.INFO_EXIPRED) {
                                    onShowToast(R.string.info_expired);
                                    Intent intent = new Intent(ActivityFace.this, ActivityLogin.class);
                                    intent.putExtra("login", "6");
                                    startActivity(intent);
                                } else {
                                    //提示上传失败
                                    onShowPrompt(R.string.userface_upload_failure, true);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing key ends up here and counts as a failed
                            // upload; the loader was already hidden at the top of onSuccess.
                            e.printStackTrace();
                            //提示上传失败
                            onShowPrompt(R.string.userface_upload_failure, true);
                        }
                    }

                    /**
                     * 出现异常
                     * @param ex
                     * @param isOnCallback
                     */
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        //关闭加载效果
                        hideLoading();
                        //提示上传失败
                        onShowPrompt(R.string.userface_upload_failure, true);
                    }

                    /**
                     * 取消服务时调用
                     * @param cex
                     */
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    /**
                     * 网络访问完成，调用
                     */
                    @Override
                    public void onFinished() {
                    }
                });
            } catch (FileNotFoundException ex) {
                // Nothing was sent, so the loader shown above must be hidden here or it would stay
                // on screen.
                ex.printStackTrace();
                //关闭加载效果
                hideLoading();
                //提示上传失败
                onShowPrompt(R.string.userface_upload_failure, true);
            }

        }
    }

    /**
     * 开始保存
     */
    public void onSaveFace(String path) {
        //关闭加载效果
        hideLoading();
        //加载组件
        showLoading(R.string.userface_saving, false);
        // 定义网络访问地址所使用的变量(定义变量)
        Map<String, String> params = new HashMap<String, String>();
        //action
        params.put("action", "alter_userface");
        //客户编号
        params.put("customer_id", userInfo.getString("customer_id",null));
        //Token
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token",null)));
        //文件路径
        params.put("file_path", path);
        //请求地址
        RequestParams reqParams = new RequestParams(Manipulate.gainReqURL(params));
        //根据url，访问网络
        x.http().get(reqParams, new Callback.CommonCallback<String>() {
            /**
             * 成功:获取JSON串
             * @param result
             */
            @Override
            public void onSuccess(String result) {
                //关闭加载效果
                hideLoading();
                // Unlike the upload reply, a successful save reply has no data to read; only
                // success and, on failure, error_code are used.
                try {
                    //可以使用Json解析
                    JSONObject info = new JSONObject(result);
                    //等于true，成功得到访问网络的结果
                    if (info.getBoolean("success")) {
                        //保存成功提示
                        onShowPrompt(R.string.userface_save_success, false);
                    } else {
                        // Expiry is handled the same way as in the upload: a toast, then
                        // ActivityLogin with login "6". This activity is not finished, so it stays
                        // underneath.
                        if (info.getInt("error_code")==Code.INFO_EXIPRED) {
                            onShowToast(R.string.info_expired);
                            Intent intent = new Intent(ActivityFace.this, ActivityLogin.class);
                            intent.putExtra("login", "6");
                            startActivity(intent);
                        } else {
                            //保存失败提示
                            onShowPrompt(R.string.userface_save_failure, true);
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors count as a failed save.
                    e.printStackTrace();
                    //保存失败提示
                    onShowPrompt(R.string.userface_save_failure, true);
                }
            }

            /**
             * 出现异常
             * @param ex
             * @param isOnCallback
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //关闭加载效果
                hideLoading();
                //保存失败提示
                onShowPrompt(R.string.userface_save_failure, true);
            }

            /**
             * 取消服务时调用
             * @param cex
             */
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            /**
             * 网络访问完成，调用
             */
            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * 页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results both lead to ActivityPreview under PHOTO_PREVIEW. Only the
        // preview's result changes uploadPath, so a picture must pass through the preview before
        // it can be uploaded.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The gallery's content URI is turned into a Bundle by getRealPathFromURI and passed
            // on unchanged as photoData.
            case GAIN_FROM_LOCAL:
                if (resultCode == RESULT_OK) {
                    //设置组件
                    Intent intent = new Intent(this, ActivityPreview.class);
                    //获取相册返回的地址
                    Bundle photo = getRealPathFromURI(data.getData());
                    //回传地址标识[本地]
                    intent.putExtra("photoData", photo);
                    //获得拍摄标识
                    intent.putExtra("requestCode", GAIN_FROM_LOCAL);
                    //打开下一页面
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
                break;
            // The camera leaves its image in the file named by photo_path. That path, with an
            // empty orientation, is packed into the same photoData shape the gallery branch sends.
            case GAIN_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    //设置组件
                    Intent intent = new Intent(this, ActivityPreview.class);
                    //获取图片路径以及方向
                    Bundle bundle = new Bundle();
                    //回传地址标识
                    bundle.putString("photo_path", photo_path);
                    //回传方向
                    bundle.putString("orientation", "");
                    //回传数据
                    intent.putExtra("photoData", bundle);
                    //获得拍摄标识
                    intent.putExtra("requestCode", GAIN_FROM_CAMERA);
                    //打开下一页面
                    startActivityForResult(intent, PHOTO_PREVIEW);
                }
                break;
            // Runs whenever the preview returns data, whatever resultCode is. The photo_path in
            // deal_result becomes both the file onFaceAlter uploads and the tag onFaceIntent
            // previews. Without data, uploadPath keeps its previous value.
            case PHOTO_PREVIEW:
                if (data != null) {
                    //接受头像上传路径
                    uploadPath = data.getBundleExtra("deal_result").getString("photo_path");
                    //赋值
                    faceIcon.setTag(uploadPath);
                    //加载
                    x.image().bind(faceIcon, uploadPath, iconOption);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回键关闭页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN by finishing and returning true to consume the event;
        // every other key goes to the default handling.
        boolean falg = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            falg = true;
        } else {
            falg = super.onKeyDown(keyCode, event);
        }
        return falg;
    }

    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        // Calls FileUtils.deleteDir after the base teardown, then removes this activity from
        // ExitApp to pair with the addActivity call in onCreate.
        super.onDestroy();
        FileUtils.deleteDir();
        //退出集合取消
        ExitApp.getInstance().removeActivity(this);
    }
}
