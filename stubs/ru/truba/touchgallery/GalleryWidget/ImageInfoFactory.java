package ru.truba.touchgallery.GalleryWidget;

import android.database.Cursor;
import android.provider.MediaStore;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): reads the image at the
 * cursor's row of the media store.
 */
public class ImageInfoFactory {

    public static ImageInfo getItemInfo(Cursor cursor) {
        ImageInfo info = new ImageInfo();
        info.mImagePath = string(cursor, MediaStore.Images.Media.DATA);
        info.mUrl = info.mImagePath;
        info.mContentType = string(cursor, MediaStore.Images.Media.MIME_TYPE);
        info.mName = string(cursor, MediaStore.Images.Media.DISPLAY_NAME);
        int i = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
        info.mSize = i < 0 ? 0 : cursor.getLong(i);
        i = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
        info.mRotateDegree = i < 0 ? 0 : cursor.getInt(i);
        i = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
        info.mDateModify = i < 0 ? 0 : cursor.getLong(i);
        info.isGifType = "image/gif".equals(info.mContentType) ? 1 : 0;
        return info;
    }

    private static String string(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }
}
