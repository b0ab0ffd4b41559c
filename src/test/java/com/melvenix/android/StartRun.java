package com.melvenix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melvenix.android.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher activity with the stand-in servers up, lets the
 * countdown run out, follows each activity started and prints its class and visible texts. With
 * -Dstart.png=FILE it writes a PNG of the last screen. -Dstart.link=URI starts with a link.
 *
 *   mvn test -Dtest=StartRun [-Dstart.png=target/start.png]
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        String link = System.getProperty("start.link");
        Intent intent = link != null
                ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        for (int i = 0; i < MAX_SCREENS; i++) {
            print(screen);
            Intent next = StartEnv.awaitNextStarted(screen, 8000);
            while (next != null && next.getComponent() == null) {
                // Not a screen of this program (e.g. a view intent for another app).
                System.out.println("  -> " + next);
                next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next).setup().get();
        }
        String png = System.getProperty("start.png");
        if (png != null) {
            View root = screen.getWindow().getDecorView();
            Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(png)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG " + png);
        }
    }

    private static void print(Activity screen) {
        System.out.println("SCREEN " + screen.getClass().getName());
        for (String t : StartEnv.visibleTexts(screen)) {
            System.out.println("  " + t);
        }
    }
}
