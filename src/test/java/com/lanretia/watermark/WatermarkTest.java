package com.lanretia.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.lanretia.appstore.EmmAppsTestEnv;
import com.lanretia.watermark.entity.Watermark;
import com.lanretia.watermark.view.MarkDrawable;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkTest {

    public static class AllowedActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    public static class OtherActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    private EmmAppsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new EmmAppsTestEnv(RuntimeEnvironment.getApplication());
    }


    @Test
    public void drawsUserFieldsOverAllowedActivityOnly() {
        Watermark w = EMMWatermarkUtil.getInstance().getWatermarkFormJson("{\"strContentPattern\":"
                + "\"$(USER) $(REAL_NAME)\\n$(MOBILENUMBER)\",\"iWidth\":20,\"iHeight\":10,"
                + "\"strColor\":\"200,0,0\",\"iFontSize\":14,\"iWatermarkTransparent\":40,\"uidsecpolicyid\":\"p1\"}");
        EMMWatermarkDataUtil.getInstance(RuntimeEnvironment.getApplication()).setWatermark(w);
        // The application's SDK init marks every screen as it starts, but those it leaves out.
        EMMWatermarkUtil.getInstance().getSettings().setUnNeedWattermarkClass(OtherActivity.class);

        Activity allowed = Robolectric.buildActivity(AllowedActivity.class).setup().get();
        View mark = allowed.findViewById(android.R.id.content).findViewWithTag("emm_watermark");
        assertNotNull(mark);
        // Tiled mode: rows of image tiles, each one a MarkDrawable with the user's fields.
        LinearLayout rows = (LinearLayout) ((RelativeLayout) mark).getChildAt(0);
        ImageView tile = (ImageView) ((LinearLayout) rows.getChildAt(0)).getChildAt(0);
        String[] lines = ((MarkDrawable) tile.getDrawable()).getLines();
        assertTrue(Arrays.toString(lines), lines[0].equals(EmmAppsTestEnv.USER + " " + EmmAppsTestEnv.REAL_NAME)
                && lines[1].equals(EmmAppsTestEnv.MOBILE));
        // each field shows whole: drawn on a larger canvas, nothing falls outside the tile
        MarkDrawable drawable = (MarkDrawable) tile.getDrawable();
        int tw = drawable.getIntrinsicWidth();
        int th = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(3 * tw, 3 * th, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.translate(tw, th);
        drawable.draw(c);
        int inside = 0;
        int outside = 0;
        for (int x = 0; x < 3 * tw; x++) {
            for (int y = 0; y < 3 * th; y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    if (x >= tw && x < 2 * tw && y >= th && y < 2 * th) {
                        inside++;
                    } else {
                        outside++;
                    }
                }
            }
        }
        assertTrue(inside > 0);
        assertEquals(0, outside);

        Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        assertNull(other.findViewById(android.R.id.content).findViewWithTag("emm_watermark"));
    }

    /** Removing the only stored watermark by its policy id, after a third-party screen showed it, leaves none. */
    @Test
    public void clearingTheOnlyWatermarkByIdLeavesNone() {
        EMMWatermarkDataUtil data = EMMWatermarkDataUtil.getInstance(RuntimeEnvironment.getApplication());
        Watermark w = EMMWatermarkUtil.getInstance().getWatermarkFormJson(
                "{\"strContentPattern\":\"$(USER)\",\"iWidth\":20,\"iHeight\":10,\"uidsecpolicyid\":\"p1\"}");
        data.setWatermarkList(Arrays.asList(w));
        // a third-party screen that showed it keeps it as the single watermark
        data.setWatermark(w);

        data.clearById("p1");
        assertTrue(data.getWatermarkList().isEmpty());
        // the store outlives the test: leave it as found
        data.clear();
    }
}
