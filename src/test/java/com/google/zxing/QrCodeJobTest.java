package com.google.zxing;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.utils.ScanCaptureUtil;
import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.chat.ChatServer;
import standin.chat.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: a QR code read from a gallery image is acted on; a web login is confirmed after the scan. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeJobTest {

    private ChatServer server;
    private MeEndpoints me;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer();
        me = MeEndpoints.install(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginCodeFromImageOpensConfirmAndConfirmsWebLogin() throws Exception {
        server.addUser("13800000001", "secret", "张三", "10109");
        String token = post("/3gol/auth/authToken.action", "userName=13800000001&password=secret")
                .getJSONObject("data").getString("openToken");
        JSONObject code = post("/openaccess/qrcodelogin/create", "").getJSONObject("data");
        String url = code.getString("url");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap qr = (Bitmap) await(QrCodeTaskManager.getCreateQrImageEngineer(activity, 300, 300, url, null));
        File image = new File(activity.getCacheDir(), "qr.png");
        try (OutputStream out = new FileOutputStream(image)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the gallery image is decoded and acted on, as the scan screen does with a picked image
        assertEquals(url, await(QrCodeTaskManager.getCurrentOperType(activity, 3, image.getPath())));
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.preview.ScanActivity", confirm.getComponent().getClassName());
        assertEquals(url, confirm.getStringExtra("result"));

        // the confirm posts the open token to the address of the code
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("token", "not-a-token"));
        assertNull(ScanCaptureUtil.getSuccessful(url, params));
        assertFalse(post("/openaccess/qrcodelogin/state?qid=" + code.getString("qid"), "").getJSONObject("data").getBoolean("confirmed"));
        params.set(1, new BasicNameValuePair("token", token));
        assertNotNull(ScanCaptureUtil.getSuccessful(url, params));
        JSONObject state = post("/openaccess/qrcodelogin/state?qid=" + code.getString("qid"), "").getJSONObject("data");
        assertTrue(state.getBoolean("confirmed"));
        assertEquals("张三", state.getString("name"));
    }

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
        long end = System.currentTimeMillis() + 15000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    private JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }
}
