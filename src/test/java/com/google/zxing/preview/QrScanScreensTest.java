package com.google.zxing.preview;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.view.TitleBar;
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
import java.util.Scanner;

import com.melvenix.android.StartEnv;

import standin.chat.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR login through the screens: a login code picked from the gallery on the scan screen opens the confirm screen; confirming logs the web page in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanScreensTest {

    /** The phone's media store (a host program): the one picture on the phone. */
    public static class PhoneGallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = MediaStore.Images.ImageColumns.DATA.equals(column) ? picture.getPath()
                        : MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME.equals(column) ? "Download"
                        : MediaStore.Images.ImageColumns.MIME_TYPE.equals(column) ? "image/png"
                        : MediaStore.Images.ImageColumns.DISPLAY_NAME.equals(column) ? picture.getName()
                        : MediaStore.Images.ImageColumns.SIZE.equals(column) ? picture.length() : 1;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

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
        ((TitleBar) scan.findViewById(R.id.titlebar)).getPopUpBtn().performClick();
        PopupWindow menu = shadowOf(scan.getApplication()).getLatestPopupWindow();
        TextView fromGallery = (TextView) ((ViewGroup) menu.getContentView().findViewById(R.id.status_popup_items)).getChildAt(0);
        assertEquals(scan.getString(R.string.image_from_local), fromGallery.getText().toString());
        fromGallery.performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        // the phone's gallery holds the picture; the user taps it in the program's picker
        PhoneGallery.picture = image;
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
        MultiImageChooseActivity gallery = Robolectric.buildActivity(MultiImageChooseActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.gallery_grid);
        StartEnv.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 5000);
        grid.performItemClick(null, 0, 0);
        shadowOf(scan).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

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
