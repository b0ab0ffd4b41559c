package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.StartEnv;
import com.melvenix.android.util.FileUtils;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recorded video is played, used (handed back) or saved to the gallery, encrypted in secure mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class CompleteVideoTest {

    private File video;

    private CompleteVideoActivity open() throws Exception {
        File dir = new File(FileUtils.STORED_VIDEO_PATH);
        dir.mkdirs();
        video = new File(dir, "clip-1.mp4");
        Files.write(video.toPath(), "not really a video, 12 s long".getBytes("UTF-8"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteVideoActivity.class);
        intent.putExtra("THE_PATH_OF_VIDEO", video.getPath());
        intent.putExtra("THE_SIZE_OF_VIDEO", "29B");
        CompleteVideoActivity a = Robolectric.buildActivity(CompleteVideoActivity.class, intent).setup().get();
        SurfaceView surface = a.findViewById(R.id.surface_play);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
        return a;
    }

    private static String text(CompleteVideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoAndHandsItBack() throws Exception {
        CompleteVideoActivity a = open();
        assertEquals("0:12", text(a, R.id.videoTime));
        assertEquals("29B", text(a, R.id.videoSize));

        a.findViewById(R.id.play_video).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.play_video).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("0:10", text(a, R.id.videoTime));

        a.findViewById(R.id.video_use).performClick();
        assertEquals(36, shadowOf(a).getResultCode());
        assertEquals(video.getPath(), shadowOf(a).getResultIntent().getStringExtra("THE_PATH_OF_VIDEO"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void savesToTheGalleryEncryptedInSecureMode() throws Exception {
        ShellSPConfigModule.getInstance().setWpsOpenMode("1");
        CompleteVideoActivity a = open();
        a.findViewById(R.id.video_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip-1.mp4");
        assertTrue(saved.isFile());
        byte[] plain = Files.readAllBytes(video.toPath());
        byte[] stored = Files.readAllBytes(saved.toPath());
        assertFalse(Arrays.equals(plain, stored));
        assertTrue(stored.length > plain.length);
    }
}
