package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

/**
 * 图片文件的处理。
 */
public class ImageUtils {

    /**
     * 把图片按给定质量另存为JPEG，返回新文件的路径；读不出图片时返回原路径
     *
     * @param isCompress 是否压缩（否则按原质量保存）
     * @param path       原图片路径
     * @param isOriginal 是否保留原图（是则直接返回原路径）
     * @param quality    JPEG质量，0到100
     */
    public static String saveImageFile(boolean isCompress, String path, boolean isOriginal, int quality) {
        if (isOriginal) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File out = new File(path + "_" + quality + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, isCompress ? quality : 100, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * 整屏背景图：按屏幕宽度缩小解码，省内存
     */
    public static Bitmap getBackgroundBitmap(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (screenWidth > 0 && opts.outWidth / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeResource(context.getResources(), resId, opts);
    }

    /** The EXIF rotation of a picture file, in degrees (0 when it has none). */
    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes the rotation into the picture file's EXIF data. */
    public static void savePictureDegree(String path, int degree) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int o = degree == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                    : degree == 180 ? ExifInterface.ORIENTATION_ROTATE_180
                    : degree == 270 ? ExifInterface.ORIENTATION_ROTATE_270
                    : ExifInterface.ORIENTATION_NORMAL;
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(o));
            exif.saveAttributes();
        } catch (IOException e) {
            // the file can't carry EXIF data
        }
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The picture decoded at most as large as the screen. */
    public static Bitmap getSuitableBigBitmap(Activity activity, String path) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= dm.widthPixels && o.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        return getBitmapByOptions(path, sample);
    }

    /** Decodes the file; a null sample size decodes it at full size. */
    public static Bitmap getBitmapByOptions(String path, Integer sampleSize) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = sampleSize == null ? 1 : sampleSize;
        return BitmapFactory.decodeFile(path, o);
    }

    /** A compressed copy of a picture taken for a web page; its path. */
    public static String saveCompressWebImageFile(String path) {
        return saveImageFile(true, path, false, 80);
    }

    /** Tells the media scanner about a new file so the gallery lists it. */
    public static void scanMediaFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
    }

    /**
     * Writes the bitmap as a JPEG of the given quality into the album folder (DCIM/Camera) as
     * fileName.jpg; the file's path, or null when it can't be written.
     */
    public static String saveLocalPicToAlbum(String fileName, int quality, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
        File file = new File(dir, fileName + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A snapshot of the view as it is drawn now. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Turns a photo upright by its EXIF rotation and writes it back over the file; the path of the
     * upright picture.
     */
    public static String rotatePicAndSave(Activity activity, File file) {
        String path = file.getAbsolutePath();
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return path;
        }
        Bitmap bitmap = rotate(degree, getSuitableBigBitmap(activity, path));
        if (bitmap == null) {
            return path;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return path;
        }
        return path;
    }

    /** A copy of the bitmap with rounded corners of the given radius (pixels). */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Moves a captured picture into the album folder (DCIM/Camera) and tells the media scanner;
     * the new path, or the old one when it can't be moved.
     */
    public static String moveToMyAlbum(Context context, String path) {
        File src = new File(path);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM" + File.separator + "Camera");
        File dst = new File(dir, src.getName());
        dir.mkdirs();
        if (!src.renameTo(dst)) {
            return path;
        }
        scanMediaFile(context, dst);
        return dst.getAbsolutePath();
    }

    /** The pictures of a status or a web page as the gallery's image infos (the original shown). */
    public static ArrayList<ImageInfo> convertPicturesToImageInfos(
            ArrayList<Picture> pictures) {
        ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
        for (Picture p : pictures) {
            ImageInfo ii = new ImageInfo();
            ii.mName = p.fileName;
            ii.mUrl = p.original_pic != null ? p.original_pic : p.bmiddle_pic != null ? p.bmiddle_pic : p.thumbnail_pic;
            ii.orignalUrl = p.original_pic;
            ii.mContentType = p.contentType;
            ii.mSize = p.size_pic;
            ii.isGifType = "image/gif".equals(p.contentType) ? 1 : 0;
            infos.add(ii);
        }
        return infos;
    }

    /**
     * The address of a message's picture: on the file server (fromServer 1) by its file id, else
     * the chat server's picture of the message (a public account's when publicId is given), at the
     * size asked (0 for the original).
     */
    public static String makeImageUrl(int fromServer, int isGif, String publicId, String id, int width, int height) {
        if (fromServer == 1) {
            return ImageLoaderUtils.getDocumentPicUrl(id, width > 0 && height > 0 && isGif != 1 ? "big" : "original");
        }
        boolean isPublic = publicId != null && publicId.trim().length() > 0;
        String url = HttpRemoter.getUrl(0)
                + (isPublic ? "ecLite/convers/public/getImage.action?publicId=" + publicId + "&" : "ecLite/convers/httpGetImage.action?")
                + "msgId=" + id;
        if (width > 0 && height > 0 && isGif != 1) {
            url += "&width=" + width + "&height=" + height;
        }
        return url;
    }

    /** Whether the original of the picture has been loaded already. */
    public static boolean isImageOriginalInDiskCache(ImageInfo info, String publicId) {
        String original = info.orignalUrl != null ? info.orignalUrl
                : makeImageUrl(info.fromServer, info.isGifType, publicId, info.idOnServer, 0, 0);
        return ImageLoaderUtils.isExistedInDiskCache(original);
    }

    /** 图片地址的640宽规格（看大图用） */
    public static String spec640(String url) {
        return ImageLoaderUtils.getResizeUrl(url, 640);
    }

    /** 图片地址的180宽规格（头像用） */
    public static String spec180(String url) {
        return ImageLoaderUtils.getResizeUrl(url, 180);
    }
}
