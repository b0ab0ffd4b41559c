package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;

import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures of the phone's gallery are listed, one is previewed and sent back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PickImagesTest {

    /** The phone's media store (a host program): the pictures the test put in the gallery. */
    public static class Gallery extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<Object[]>();
        static final String[] COLUMNS = {
                MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    for (int j = 0; j < COLUMNS.length; j++) {
                        if (COLUMNS[j].equals(projection[i])) {
                            out[i] = row[j];
                        }
                    }
                }
                c.addRow(out);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
    }

    private static String picture(String name, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.rows.add(new Object[]{Gallery.rows.size() + 1L, 7L, "Camera", f.getPath(), 0,
                System.currentTimeMillis() / 1000 - Gallery.rows.size(), "image/jpeg", name, f.length()});
        return f.getPath();
    }

    @Test
    public void pickPreviewAndSend() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.rows.clear();
        String newest = picture("a.jpg", 0xFF2196F3);
        picture("b.jpg", 0xFFF44336);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        MultiImageChooseActivity chooser = Robolectric.buildActivity(MultiImageChooseActivity.class,
                new android.content.Intent().putExtra("max", 9)).setup().get();
        GridView grid = chooser.findViewById(R.id.gallery_grid);
        for (int i = 0; i < 500 && (grid.getAdapter() == null || grid.getAdapter().getCount() < 3); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount()); // the camera cell and the two pictures

        // the newest picture is ticked in the grid, then previewed: the preview shows it ticked
        grid.getChildAt(1).findViewById(R.id.item_check).performClick();
        shadowOf(grid).performItemClick(1);
        ShadowActivity.IntentForResult toPreview = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MultiImageChoosePreviewActivity.class.getName(), toPreview.intent.getComponent().getClassName());

        MultiImageChoosePreviewActivity preview = Robolectric.buildActivity(MultiImageChoosePreviewActivity.class,
                toPreview.intent).setup().get();
        assertTrue(((CheckBox) preview.findViewById(R.id.bottom_check)).isChecked());
        preview.findViewById(R.id.btn_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        shadowOf(chooser).receiveResult(toPreview.intent, Activity.RESULT_OK, null);
        @SuppressWarnings("unchecked")
        ArrayList<ImageUrl> sent = (ArrayList<ImageUrl>) shadowOf(chooser).getResultIntent()
                .getSerializableExtra(MultiImageChooseActivity.MULTIIMAGECHOOSE_RESULTLIST_KEY);
        assertEquals(1, sent.size());
        assertEquals(newest, sent.get(0).getOriginalUrl());
    }

    @Test
    public void anEmptyGallerySaysSoAndKeepsTheCameraCell() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.rows.clear();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        MultiImageChooseActivity chooser = Robolectric.buildActivity(MultiImageChooseActivity.class,
                new android.content.Intent().putExtra("max", 9)).setup().get();
        GridView grid = chooser.findViewById(R.id.gallery_grid);
        for (int i = 0; i < 500 && (grid.getAdapter() == null || ShadowToast.getLatestToast() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("还没有照片哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount()); // the camera cell alone
    }
}
