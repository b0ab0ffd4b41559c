package com.zenleMex.checkin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import android.content.Context;
import android.location.Location;
import android.widget.ListView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.domain.Sign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking in at the current position from the check-in screen, online and offline. */
@RunWith(RobolectricTestRunner.class)
public class MobileCheckInActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        env.attendance.addCheckPoint("Head office", 31.2304, 121.4737, 200);
        UserPrefs.setToken("token-1", "secret-1");
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        system().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        com.galvonex.location.LocationManager.getInstance(env.app).stopLocation();
        env.stop();
    }

    private ShadowLocationManager system() {
        return shadowOf((android.location.LocationManager) env.app.getSystemService(Context.LOCATION_SERVICE));
    }

    private void fix() {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2305);
        fix.setLongitude(121.4738);
        fix.setTime(System.currentTimeMillis());
        system().simulateLocation(fix);
    }

    /** The check-ins today's list shows (an empty list shows one placeholder row). */
    private static int listed(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                n++;
            }
        }
        return n;
    }

    private static boolean listed(ListView list, String signId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Sign sign = (Sign) list.getAdapter().getItem(i);
            if (sign != null && signId.equals(sign.id) && !sign.isOffLine) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkInIsRecordedAndListedOnlineAndSavedAndResentOffline() throws Exception {
        // offline: the check-in is kept on the device and listed
        String up = System.getProperty("melvenix.api.host");
        System.setProperty("melvenix.api.host", "127.0.0.1:1");
        ActivityController<MobileCheckInActivity> c = Robolectric.buildActivity(MobileCheckInActivity.class).setup();
        MobileCheckInActivity activity = c.get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_checkin_today);
        final int before = listed(list);
        activity.findViewById(R.id.tv_checkin_btn).performClick();
        fix();
        CheckinTestEnv.waitFor(() -> new SignOfflineDaoHelper("").queryAll().size() == 1);
        CheckinTestEnv.waitFor(() -> listed(list) == before + 1);
        assertTrue(env.attendance.records.isEmpty());

        // the network is back: opening check-in again re-sends it, and a new check-in is recorded
        System.setProperty("melvenix.api.host", up);
        c.pause().resume();
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == 1);
        CheckinTestEnv.waitFor(() -> new SignOfflineDaoHelper("").queryAll().isEmpty());
        activity.findViewById(R.id.tv_checkin_btn).performClick();
        fix();
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == 2);
        assertEquals("Head office", env.attendance.records.get(1).featureName);
        CheckinTestEnv.waitFor(() -> listed(list, env.attendance.records.get(0).id) && listed(list, env.attendance.records.get(1).id));
        c.pause().stop().destroy();
    }

    @Test
    public void aRemarkWithPhotosIsSentWithTheCheckIn() throws Exception {
        ActivityController<MobileCheckInActivity> c = Robolectric.buildActivity(MobileCheckInActivity.class).setup();
        MobileCheckInActivity activity = c.get();
        fix();
        CheckinTestEnv.waitFor(() -> activity.getImgPath() == null);

        // the camera's picture leads to the remark screen; the picture comes back from the filter
        activity.findViewById(R.id.tv_checkin_photo).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getImgPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toRemark = shadowOf(activity).getNextStartedActivityForResult().intent;
        MobileSignAddRemarkActivity remark = Robolectric.buildActivity(MobileSignAddRemarkActivity.class, toRemark).setup().get();
        ImageUrl picture = new ImageUrl(photo.getAbsolutePath());
        picture.setThumbUrl(photo.getAbsolutePath());
        Intent toFilter = new Intent(env.app, PhotoFilterActivity.class)
                .putExtra("sl", new ArrayList<>(Collections.singletonList(picture))).putExtra("fromwhere", "waterMark");
        PhotoFilterActivity filter = Robolectric.buildActivity(PhotoFilterActivity.class, toFilter).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        remark.onActivityResult(5, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        ((EditText) remark.findViewById(R.id.add_remark_et_remark)).setText("Met the customer");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        remark.findViewById(R.id.btn_remark_confirm).performClick();
        Intent back = shadowOf(remark).getResultIntent();
        assertEquals(1, ((ArrayList<?>) back.getSerializableExtra(MobileSignAddRemarkActivity.MOBILE_SIGN_STATUSMENT)).size());

        shadowOf(activity).receiveResult(toRemark, Activity.RESULT_OK, back);
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == 1 && env.attendance.records.get(0).photoIds != null);
        assertEquals("Met the customer", env.attendance.records.get(0).remark);
        assertTrue(env.attendance.files.containsKey(env.attendance.records.get(0).photoIds.split(",")[0]));
        c.pause().stop().destroy();
    }

    @Test
    public void theShortcutFromTheSettingsOpensCheckInAndChecksInAtOnce() throws Exception {
        MobileCheckInManageActivity manage = Robolectric.buildActivity(MobileCheckInManageActivity.class).setup().get();
        manage.findViewById(R.id.shortcut_layout).performClick();
        Intent install = shadowOf(env.app).getBroadcastIntents().get(shadowOf(env.app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        ActivityController<MobileCheckInActivity> c = Robolectric.buildActivity(MobileCheckInActivity.class, open).setup();
        fix();
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == 1);
        assertEquals("Head office", env.attendance.records.get(0).featureName);
        c.pause().stop().destroy();
    }
}
