package com.melvenix.android.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.ui.fragment.AboutFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import com.melvenix.android.StartEnv;

import standin.chat.MeEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check on the about screen: the server's newer client is
 * offered and its APK downloaded by the update service; the build of raw/android is up to date,
 * and an installed package that fails the server's APK check closes the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class UpdateCheckTest {

    @Test
    public void newerVersionIsOfferedAndDownloadedUpToDateSaysSo() throws Exception {
        StartEnv.logIn();
        MeEndpoints me = StartEnv.me;
        byte[] apk = new byte[300 * 1024];
        Arrays.fill(apk, (byte) 7);
        me.publish(new MeEndpoints.Release("2.0", 5, "新版本", apk));
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        AboutFragment about = Robolectric.buildActivity(AboutFragment.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) about.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        about.findViewById(R.id.layoutCheck).performClick();
        AlertDialog offer = null;
        for (int i = 0; i < 1500 && offer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                offer = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download; // (after the services the login started)
        do {
            download = shadowOf(about).getNextStartedService();
        } while (download != null && !UpdateBarService.class.getName().equals(download.getComponent().getClassName()));
        assertNotNull(download);

        Robolectric.buildService(UpdateBarService.class, download).create().startCommand(0, 1);
        File target = new File(new File(Environment.getExternalStorageDirectory(), "download"), "client-5.apk");
        for (int i = 0; i < 1500 && !(target.exists() && target.length() == apk.length); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Arrays.equals(apk, Files.readAllBytes(target.toPath())));

        me.publish(new MeEndpoints.Release("1.0", 1, "", apk));
        ShadowToast.reset();
        about.findViewById(R.id.layoutCheck).performClick();
        for (int i = 0; i < 1500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(about.getString(R.string.newest_edition), ShadowToast.getTextOfLatestToast());
        // the installed package is not the server's APK of that build: the open screens close
        StartEnv.await(() -> about.isFinishing() && home.isFinishing(), 5000);
        assertTrue(about.isFinishing());
        assertTrue(home.isFinishing());
    }
}
