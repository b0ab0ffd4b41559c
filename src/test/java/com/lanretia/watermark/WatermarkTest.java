package com.lanretia.watermark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void drawsUserFieldsOverAllowedActivityOnly() {
        Watermark w = EMMWatermarkUtil.getInstance().getWatermarkFormJson("{\"strContentPattern\":"
                + "\"$(USER) $(REAL_NAME)\\n$(MOBILENUMBER)\",\"iWidth\":50,\"iHeight\":25,"
                + "\"strColor\":\"200,0,0\",\"iFontSize\":14,\"iWatermarkTransparent\":40,\"uidsecpolicyid\":\"p1\"}");
        EMMWatermarkDataUtil.getInstance(RuntimeEnvironment.getApplication()).setWatermark(w);
        EMMWatermarkUtil.getInstance().getSettings().setNeedWattermarkClass(AllowedActivity.class);

        Activity allowed = Robolectric.buildActivity(AllowedActivity.class).setup().get();
        EMMWatermarkUtil.getInstance().createWatermark(allowed);
        View mark = allowed.findViewById(android.R.id.content).findViewWithTag("emm_watermark");
        assertNotNull(mark);
        // Tiled mode: rows of image tiles, each one a MarkDrawable with the user's fields.
        LinearLayout rows = (LinearLayout) ((RelativeLayout) mark).getChildAt(0);
        ImageView tile = (ImageView) ((LinearLayout) rows.getChildAt(0)).getChildAt(0);
        String[] lines = ((MarkDrawable) tile.getDrawable()).getLines();
        assertTrue(Arrays.toString(lines), lines[0].equals(EmmAppsTestEnv.USER + " " + EmmAppsTestEnv.REAL_NAME)
                && lines[1].equals(EmmAppsTestEnv.MOBILE));

        Activity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        EMMWatermarkUtil.getInstance().createWatermark(other);
        assertNull(other.findViewById(android.R.id.content).findViewWithTag("emm_watermark"));
    }
}
