package com.google.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.manager.QrCodeTaskManager;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、对焦、闪光灯，取预览帧在取景框内识别二维码，
 * 识别出的文本交给 {@link DealWithQrCode}。
 */
public final class CameraManager {

    private static final int MIN_FRAME = 240;
    private static final int MAX_FRAME = 720;

    private static CameraManager cameraManager;

    private final Context context;
    private final DealWithQrCode dealWithQrCode;
    private final int displayOrientation;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private Rect framingRect;
    private boolean previewing;
    private boolean decoding;
    private boolean flashOn;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera cam) {
            if (data == null || camera == null || decoding) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            final int width = size.width, height = size.height;
            decoding = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Result result = decodeFrame(data, width, height);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            decoding = false;
                            if (result != null) {
                                dealWithQrCode.handleDecode(result.getText());
                            } else {
                                requestPreviewFrame();
                            }
                        }
                    });
                }
            }, "QrCodeDecode").start();
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera cam) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAutoFocus();
                }
            }, 1500L);
        }
    };

    private CameraManager(Context context, DealWithQrCode dealWithQrCode, int displayOrientation) {
        this.context = context;
        this.dealWithQrCode = dealWithQrCode;
        this.displayOrientation = displayOrientation;
    }

    public static void init(Context context, DealWithQrCode dealWithQrCode, int displayOrientation) {
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        cameraManager = new CameraManager(context, dealWithQrCode, displayOrientation);
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation((90 - displayOrientation + 360) % 360);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
            flashOn = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    public void requestPreviewFrame() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException ignored) {
                // 对焦中再次请求会失败，等下一次
            }
        }
    }

    /** 弹框关闭等之后重新开始取帧识别 */
    public void resetScan() {
        requestPreviewFrame();
    }

    /** 打开或关闭闪光灯 */
    public void flashHandler() {
        if (camera == null) {
            throw new IllegalStateException("camera not open");
        }
        Camera.Parameters parameters = camera.getParameters();
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** 屏幕上的取景框，相机未打开时为 null */
    public Rect getFramingRect() {
        if (camera == null) {
            return null;
        }
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int side = Math.max(MIN_FRAME, Math.min(MAX_FRAME, Math.min(screen.x, screen.y) * 5 / 8));
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    private Point getScreenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /** 在整帧中按取景框的比例裁出区域识别，失败时再试整帧 */
    Result decodeFrame(byte[] data, int width, int height) {
        Result result = null;
        Rect frame = getFramingRect();
        if (frame != null) {
            Point screen = getScreenResolution();
            Rect r = new Rect(frame.left * width / screen.x, frame.top * height / screen.y,
                    frame.right * width / screen.x, frame.bottom * height / screen.y);
            if (r.width() > 0 && r.height() > 0 && r.right <= width && r.bottom <= height) {
                result = QrCodeTaskManager.decode(new PlanarYUVLuminanceSource(data, width, height,
                        r.left, r.top, r.width(), r.height(), false));
            }
        }
        if (result == null) {
            result = QrCodeTaskManager.decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        }
        return result;
    }
}
