package com.dornemex.eas.eclite.ui.image.lib;

import com.google.gson.Gson;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 图片工具
 */
public class ImageUitls {

    /**
     * 可异步加载图片的对象：图片地址与本地缓存用的图片id
     */
    public static class AsynImageSupport implements Serializable {

        private static final long serialVersionUID = 1L;

        public String imageID;
        public String imageUrl;

        /** 以JSON保存（本地库中） */
        public String toJson() {
            return new Gson().toJson(this);
        }
    }

    /** 本地缓存目录 */
    public static class Cache {
        public static final String cachePathAppLogo = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "melvenix" + File.separator + "applogo" + File.separator;
    }

    /** 图片压成PNG字节 */
    public static byte[] bitmap2bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** 离开界面时放掉内存里缓存的图片 */
    public static void cleanUnusedBitmapCache() {
        ImageLoaderUtils.clearImageLoaderMemoryCache();
    }

    /** The icon of a file by its extension; pictures share the picture icon. */
    public static int getFileIconRes(String ext, boolean small) {
        return getFileIconRes(ext, small, false);
    }

    /**
     * The icon of a file by its extension (any case); an encrypted file has its own icon, a
     * folder or an unknown extension the generic one.
     */
    public static int getFileIconRes(String ext, boolean small, boolean encrypted) {
        if (encrypted) {
            return R.drawable.file_img_encrypted_big_normal;
        }
        String e = ext == null ? "" : ext.toLowerCase();
        if (e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif") || e.equals("bmp")) {
            return R.drawable.file_img_jpg_big_normal;
        }
        if (e.equals("doc") || e.equals("docx") || e.equals("txt") || e.equals("pdf") || e.equals("xls")
                || e.equals("xlsx") || e.equals("ppt") || e.equals("pptx")) {
            return R.drawable.file_img_doc_big_normal;
        }
        return R.drawable.file_img_unknown_big_normal;
    }
}
