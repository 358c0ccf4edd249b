package com.example.infoxmed_android.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ToastUtils;

import java.io.OutputStream;

/**
 * Files: saving a picture to the system gallery.
 */
public class FileUtils {

    /** Saves the bitmap as a PNG in the gallery (MediaStore images); a null bitmap saves nothing. */
    public static void saveToSystemGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showShort("图片保存失败");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "infoxmed_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            ToastUtils.showShort("已保存到相册");
        } catch (Exception e) {
            ToastUtils.showShort("图片保存失败");
        }
    }
}
