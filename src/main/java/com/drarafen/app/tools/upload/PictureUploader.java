/*
 * Uploads a queue of image files one at a time and reports all of the resulting server paths
 * together. Callers add tasks as name and file-path pairs, set a listener, and call onStartTask.
 * Each successful POST stores the returned path under the task's name and starts the next index,
 * so requests run strictly one after another. After the last file, the listener receives the
 * name-to-path map, and both the map and the queue are cleared. Any failure reports one localized
 * message and stops the chain, leaving the queue and any collected paths in place.
 */
package com.drarafen.app.tools.upload;

import android.text.TextUtils;

import com.drarafen.app.beans.NameIDBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.tools.Manipulate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 图片上传封装
 */


public class PictureUploader {
    //上传的任务列表
    private ArrayList<NameIDBean> UploadList = new ArrayList<>();
    //成功上传保存
    private Map<String, String> SuccessPath = new HashMap<>();
    //上传响应监听
    private UploadListener uploadListener;
    //上传失败
    private String failure = x.app().getResources().getString(R.string.userface_upload_failure);

    /**
     * The name becomes the key in the result map; the second argument is used as the local file
     * path to upload.
     */
    public void onAddTask(String name, String imageId) {
        NameIDBean nameIDBean = new NameIDBean(name, imageId);
        UploadList.add(nameIDBean);
    }

    /**
     * Only the first upload starts here; each success starts the next. An empty queue makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public void onStartTask() {
        //开始上传图片
        onPostFile(UploadList.get(0).getId(), 0);
    }

    /*
    *post上传
     */
    private void onPostFile(final String uploadPath, final int index) {
        final File file = new File(uploadPath);
        //生成图像资源
        Map<String, String> params = new HashMap<>();
        params.put("action", "pic_upload");
        //获取图片后缀
        params.put("file_ext", file.getName().substring(file.getName().lastIndexOf(".")));
        // The local path is sent in the URL and as the pic query parameter, besides the multipart
        // file body.
        RequestParams entity = new RequestParams(Manipulate.gainReqURL(params) + "&file=" + uploadPath);
        entity.addQueryStringParameter("pic", uploadPath);

        /*上传文件相关*/
        entity.setMultipart(true);
        try {
            // Opening the stream can throw FileNotFoundException; the catch below reports failure
            // before any request is sent.
            entity.addBodyParameter("pic", new FileInputStream(file), "image/png/jpeg/jpg", file.getName());
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject imageRespon = new JSONObject(result);
                            if (imageRespon.getBoolean("success")) {
                                JSONObject data = imageRespon.getJSONObject("data");
                                //成功上传，保存返回的名字对应地址
                                SuccessPath.put(UploadList.get(index).getName(), data.getString("path"));
                                // With three tasks, after index 1 the test is 2 > 1, so index 2 is
                                // uploaded; after index 2 the test is 2 > 2, which is false, so
                                // the upload finishes.
                                if (UploadList.size() - 1 > index) {
                                    onPostFile(UploadList.get(index + 1).getId(), index + 1);
                                } else {
                                    //上传完成
                                    uploadListener.onSuccess(SuccessPath);
                                    //清除
                                    SuccessPath.clear();
                                    UploadList.clear();
                                }
                            } else {
                                // A rejected upload stops the chain, so later files in the queue
                                // are not sent.
                                uploadListener.onFailure(failure);
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadListener.onFailure(failure);
                        }
                    } else {
                        uploadListener.onFailure(failure);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network error also stops the chain at the current file.
                    uploadListener.onFailure(failure);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            uploadListener.onFailure(failure);
        }

    }


    /*
    *上传结果回调响应
    */
    public interface UploadListener {
        /**
         * The map passed in is the same instance that is cleared right after this call returns, so
         * a listener that keeps it must copy it.
         */
        void onSuccess(Map<String, String> idPath);

        void onFailure(String error);
    }

    /**
     * Callbacks call the listener without a null check, so it must be set before onStartTask.
     */
    public void setOnUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

}
