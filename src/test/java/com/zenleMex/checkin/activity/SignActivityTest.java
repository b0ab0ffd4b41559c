package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.client.R;
import com.zenleMex.checkin.fragment.SignFragment;
import com.zenleMex.checkin.widget.SignPadView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signature pad: strokes drawn by hand on SignActivity come back as a PNG of at most the asked size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignActivityTest {

    private static void stroke(View pad, float[][] points) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
        }
        float[] last = points[points.length - 1];
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, last[0], last[1], 0));
    }

    @Test
    public void aDrawnSignatureComesBackAsAnImage() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)
                .putExtra("extra_max_width", 100).putExtra("extra_max_height", 50)
                .putExtra("extra_pen_color", "#0000FF").putExtra("extra_pen_width", 8)
                .putExtra("extra_user_name", "张三").putExtra("extra_url", "http://web/form")
                .putExtra("extra_record_id", "rec1").putExtra("extra_field_name", "signature");
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, start).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SignPadView pad = (SignPadView) activity.findViewById(R.id.sign_pad);

        // nothing drawn: nothing comes back
        activity.findViewById(R.id.sign_done).performClick();
        assertFalse(activity.isFinishing());

        stroke(pad, new float[][]{{20, 20}, {120, 60}, {220, 100}, {320, 140}});
        activity.findViewById(R.id.sign_done).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        assertEquals("rec1", data.getStringExtra("extra_record_id"));
        File file = new File(data.getStringExtra(SignFragment.EXTRA_SIGN_PATH));
        byte[] png = java.nio.file.Files.readAllBytes(file.toPath());
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        // a 300x120 stroke (plus the pen) scaled into 100x50
        assertTrue(image.getWidth() <= 100 && image.getHeight() <= 50);
        assertTrue(image.getWidth() == 100 || image.getHeight() == 50);
        // the stroke runs through the middle in the pen's colour; a corner stays empty
        int middle = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        assertTrue(Color.alpha(middle) > 0 && Color.blue(middle) > Color.red(middle));
        assertEquals(0, Color.alpha(image.getPixel(image.getWidth() - 1, 0)));
        assertTrue(java.util.Arrays.equals(png, android.util.Base64.decode(data.getStringExtra(SignFragment.EXTRA_SIGN_BASE64), 0)));
    }
}
