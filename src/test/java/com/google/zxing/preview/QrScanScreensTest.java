package com.google.zxing.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import com.melvenix.android.StartEnv;

import standin.chat.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7 through the screens: a login code picked from the gallery on the scan screen opens the confirm screen; confirming logs the web page in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanScreensTest {

    @Test
    public void galleryCodeOpensConfirmAndConfirmLogsTheWebPageIn() throws Exception {
        MeEndpoints me = StartEnv.me;
        StartEnv.logIn();
        // the web page asks for a login code
        JSONObject code = post("/openaccess/qrcodelogin/create", "").getJSONObject("data");

        QrCodeCameraPreviewActivity scan = Robolectric.buildActivity(QrCodeCameraPreviewActivity.class).setup().get();
        File image = new File(scan.getCacheDir(), "code.png");
        final Object[] made = new Object[1];
        QrCodeTaskManager.getCreateQrImageEngineer(scan, 300, 300, code.getString("url"), null)
                .startOperateQrCode(new IQrCodeResultCallBack() {
                    @Override
                    public void onResultSuccess(int operateType, Object result) {
                        made[0] = result;
                    }

                    @Override
                    public void onResultFail(String result) {
                    }
                });
        waitFor(made);
        try (OutputStream out = new FileOutputStream(image)) {
            ((Bitmap) made[0]).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        QrCodeCameraPreviewActivity.openMultiImageChoose(scan, 1);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        ArrayList<ImageUrl> picked = new ArrayList<ImageUrl>();
        picked.add(new ImageUrl(image.getPath()));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", picked));

        Intent confirm = null;
        for (int i = 0; i < 1500 && (confirm == null || !ScanActivity.class.getName().equals(confirm.getComponent().getClassName())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(scan).getNextStartedActivity();
            confirm = next != null ? next : confirm;
        }
        assertEquals(ScanActivity.class.getName(), confirm.getComponent().getClassName());

        ScanActivity page = Robolectric.buildActivity(ScanActivity.class, confirm).setup().get();
        page.findViewById(R.id.web_pager_submit).performClick();
        for (int i = 0; i < 1500 && me.qrLogin(code.getString("qid")).user == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("张三", me.qrLogin(code.getString("qid")).user.name);
        assertTrue(page.isFinishing());
    }

    private static void waitFor(Object[] box) throws InterruptedException {
        for (int i = 0; i < 1500 && box[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StartEnv.chat.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }
}
