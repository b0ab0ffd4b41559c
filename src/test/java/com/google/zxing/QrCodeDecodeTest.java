package com.google.zxing;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Reading a QR code from a picture: a picture without a code is reported as a failure and nothing is opened; a saved code is read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeDecodeTest {

    @Test
    public void imageWithoutCodeFails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        File image = new File(activity.getCacheDir(), "blank.png");
        try (OutputStream out = new FileOutputStream(image)) {
            blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(FAILED, await(QrCodeTaskManager.getCurrentOperType(activity, 3, image.getPath())));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The finder patterns of some codes (here one with mask 7) are not found in the picture; the code is still read. */
    @Test
    public void aSavedCodeWhoseFinderPatternsAreMissedIsRead() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String text = "https://example.com/openaccess/qrcodelogin?qid=0";
        Bitmap code = (Bitmap) await(QrCodeTaskManager.getCreateQrImageEngineer(activity, 300, 300, text, null));
        File image = new File(activity.getCacheDir(), "code.png");
        try (OutputStream out = new FileOutputStream(image)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(text, await(QrCodeTaskManager.getCurrentOperType(activity, QrCodeTaskManager.OPERATE_DECODE_IMAGE, image.getPath())));
    }

    private static final Object FAILED = new Object();

    private static Object await(QrCodeTaskManager task) throws InterruptedException {
        final Object[] out = new Object[1];
        task.startOperateQrCode(new IQrCodeResultCallBack() {
            @Override
            public void onResultSuccess(int operateType, Object result) {
                out[0] = result;
            }

            @Override
            public void onResultFail(String result) {
                out[0] = FAILED;
            }
        });
        long end = System.currentTimeMillis() + 30000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }
}
