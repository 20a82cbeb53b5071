/*
 * Static helpers for photo temp files in one fixed folder on external storage. saveFile writes a
 * bitmap there as a JPEG and returns its path. readPictureDegree reads from the EXIF orientation
 * tag how far a photo is turned. deleteDir empties the folder and then removes it.
 */
package com.drarafen.app.tools;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/*
*拍照临时文件
*/

public class FileUtils {

    //照片临时目录
    public static final String TEMPORARY = Environment.getExternalStorageDirectory().getPath() + "/drarafen/temporary";

    //删除临时目录
    public static void deleteDir() {
        File dir = new File(TEMPORARY);
        File[] files = dir.listFiles();
        // listFiles returns null when the folder does not exist, so the loop is skipped. Only the
        // direct entries of the folder are deleted.
        if (files != null) for (File file : files) file.delete();
        dir.delete();
    }

    //读取照片EXIF旋转角度
    public static int readPictureDegree(String path) throws IOException {
        // A missing tag falls back to ORIENTATION_NORMAL, so an untagged photo gives 0. Mirrored
        // orientations also reach default and give 0.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    //保存图片到临时目录，返回路径
    public static String saveFile(Bitmap bitmap, String fileName) throws IOException {
        File dir = new File(TEMPORARY);
        // mkdirs does nothing when the folder already exists. A file with the same name in it is
        // overwritten.
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        // Writes a JPEG at quality 90 of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getPath();
    }
}
