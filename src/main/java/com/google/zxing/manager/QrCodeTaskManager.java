package com.google.zxing.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.camera.DealWithQrCode;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码任务：生成二维码图片、识别本地图片中的二维码、处理识别出的文本。
 * 耗时部分在后台线程执行，结果回到主线程。
 */
public class QrCodeTaskManager {

    /** 生成二维码图片，结果为 Bitmap */
    public static final int OPERATE_CREATE_IMAGE = 1;
    /** 处理二维码文本（跳转登录确认、网页、展示） */
    public static final int OPERATE_DEAL_TEXT = 2;
    /** 识别本地图片并处理识别出的文本 */
    public static final int OPERATE_DECODE_AND_DEAL = 3;
    /** 只识别本地图片，结果为文本 */
    public static final int OPERATE_DECODE_IMAGE = 4;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final int operateType;
    private final String data;
    private final String isFromType;
    private int width;
    private int height;
    private Bitmap logo;

    private QrCodeTaskManager(Context context, int operateType, String data, String isFromType) {
        this.context = context;
        this.operateType = operateType;
        this.data = data;
        this.isFromType = isFromType;
    }

    public static QrCodeTaskManager getCurrentOperType(Activity activity, int operateType, String data) {
        return getCurrentOperType(activity, operateType, data, null);
    }

    public static QrCodeTaskManager getCurrentOperType(Activity activity, int operateType, String data, String isFromType) {
        return new QrCodeTaskManager(activity, operateType, data, isFromType);
    }

    public static QrCodeTaskManager getCreateQrImageEngineer(Context context, int width, int height, String text, Bitmap logo) {
        QrCodeTaskManager manager = new QrCodeTaskManager(context, OPERATE_CREATE_IMAGE, text, null);
        manager.width = width;
        manager.height = height;
        manager.logo = logo;
        return manager;
    }

    public void startOperateQrCode(final IQrCodeResultCallBack callBack) {
        if (operateType == OPERATE_DEAL_TEXT) {
            dealText(data, callBack);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result;
                try {
                    result = operateType == OPERATE_CREATE_IMAGE ? createQrImage(data, width, height, logo) : decodeImage(data);
                } catch (Exception e) {
                    fail(callBack, e.getMessage());
                    return;
                }
                if (result == null) {
                    fail(callBack, data);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (operateType == OPERATE_DECODE_AND_DEAL) {
                            dealText((String) result, callBack);
                        } else if (callBack != null) {
                            callBack.onResultSuccess(operateType, result);
                        }
                    }
                });
            }
        }, "QrCodeTask").start();
    }

    private void dealText(String text, IQrCodeResultCallBack callBack) {
        if (text == null || text.trim().length() == 0 || !(context instanceof Activity)) {
            if (callBack != null) callBack.onResultFail(text);
            return;
        }
        new DealWithQrCode((Activity) context, isFromType).handleDecode(text);
        if (callBack != null) callBack.onResultSuccess(operateType, text);
    }

    private static void fail(final IQrCodeResultCallBack callBack, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onResultFail(msg);
            }
        });
    }

    /** 识别图片文件中的二维码，识别不出时为 null */
    public static String decodeImage(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1200 || options.outHeight / sample > 1200) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Result result = decodeBitmap(decodeFile(path, options));
        return result == null ? null : result.getText();
    }

    /** 识别图片中的二维码，没有图片或识别不出时为 null */
    public static Result decodeBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Result result = decode(source);
        if (result == null) {
            // 定位图案偶尔找不到（随掩模而定，约百分之二的码），图片里只有一个正放的码时按整图再读一次
            result = decode(source, true);
        }
        return result;
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** 按二维码识别一帧亮度数据，识别不出时为 null */
    public static Result decode(LuminanceSource source) {
        return decode(source, false);
    }

    /** pure：数据只是一个正放的二维码（生成或截取的图片） */
    private static Result decode(LuminanceSource source, boolean pure) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (pure) {
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Bitmap createQrImage(String text, int width, int height, Bitmap logo) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            Canvas canvas = new Canvas(bitmap);
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2, top = (height - size) / 2;
            canvas.drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }
}
