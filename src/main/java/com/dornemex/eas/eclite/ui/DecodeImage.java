package com.dornemex.eas.eclite.ui;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.manager.QrCodeTaskManager;

/** 识别图片中的二维码（zxing）。 */
public class DecodeImage {

    /** 图中的二维码内容，没有时为 null */
    public static Result handleQRCodeFormBitmap(Bitmap bitmap) {
        return QrCodeTaskManager.decodeBitmap(bitmap);
    }
}
