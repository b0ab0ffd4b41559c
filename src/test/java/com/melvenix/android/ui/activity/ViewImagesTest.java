package com.melvenix.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import ru.truba.touchgallery.TouchView.KDGalleryView;
import ru.truba.touchgallery.bean.Picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Images are viewed full screen, one is saved to the phone's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class ViewImagesTest {

    private static Picture picture(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Picture p = new Picture();
        p.original_pic = f.getAbsolutePath();
        p.contentType = "image/jpeg";
        return p;
    }

    @Test
    public void viewsTheImagesFullScreenAndSavesOne() throws Exception {
        ArrayList<Picture> pictures = new ArrayList<Picture>();
        pictures.add(picture("a.jpg", 0xFFFF0000));
        pictures.add(picture("b.jpg", 0xFF00FF00));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImagesFrameActivity.class);
        intent.putExtra(MultiImagesFrameActivity.PARAM_PICTURES, pictures);
        intent.putExtra(MultiImagesFrameActivity.CLICK_POSITION, 1);
        MultiImagesFrameActivity viewer = Robolectric.buildActivity(MultiImagesFrameActivity.class, intent).setup().get();

        KDGalleryView gallery = viewer.findViewById(R.id.gallery);
        assertEquals(1, gallery.getCurrentItem());
        assertEquals("2/2", gallery.mIndifyTv.getText().toString());

        // the menu of the shown image saves it into the phone's pictures
        gallery.mMoreVew.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View save = findText(menu.getWindow().getDecorView(), viewer.getString(R.string.save_to_local));
        assertNotNull(save);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        save.performClick();
        StartEnv.await(() -> dir.listFiles() != null && dir.listFiles().length == 1, 5000);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertEquals(new File(pictures.get(1).original_pic).length(), saved[0].length());
        assertTrue(saved[0].getName().endsWith(".jpg"));
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
