package com.zenleMex.checkin.util;

import com.zenleMex.checkin.domain.KdFileInfo;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Turns a file of the file server into what the image viewer and loader take.
 */
public class KdFileInfoUtil {

    /** The picture as a server image: its id, size and whether it is a gif. */
    public static ImageInfo productImageInfoFromKdfileInfo(KdFileInfo info, boolean original) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.idOnServer = info.getFileId();
        imageInfo.mName = info.getFileName();
        imageInfo.mSize = info.getFileLength();
        imageInfo.fromServer = 1;
        imageInfo.isGifType = info.getFileExt() != null && info.getFileExt().toLowerCase().endsWith("gif") ? 1 : 0;
        imageInfo.isOriginal = original;
        return imageInfo;
    }
}
