package com.zenleMex.checkin.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.activity.PhotoFilterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checking in at the current position from the check-in screen, online and offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileCheckInActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        env.attendance.addCheckPoint("Head office", 31.2304, 121.4737, 200);
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        com.galvonex.location.LocationManager.getInstance(env.app).stopLocation();
        env.stop();
    }

    private void fix() {
        CheckinTestEnv.fix(31.2305, 121.4738);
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

    /** The row today's list shows for the check-in with the id. */
    private static View row(ListView list, String signId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Sign sign = (Sign) list.getAdapter().getItem(i);
            if (sign != null && signId.equals(sign.id)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void anOfflineCheckInIsSavedWithItsOwnPlaceAndResent() throws Exception {
        env.attendance.addPlace("North Gate", "1 North Road", 31.5000, 121.9000);
        env.attendance.addPlace("South Gate", "2 South Road", 31.3000, 121.6000);
        final int opened = env.attendance.records.size();
        ActivityController<MobileCheckInActivity> c = env.openCheckIn();
        MobileCheckInActivity activity = c.get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_checkin_today);
        TextView place = (TextView) activity.findViewById(R.id.tv_checkin_location);
        CheckinTestEnv.fix(31.5000, 121.9000);
        // the shortcut checks in at once
        CheckinTestEnv.waitFor(() -> "North Gate".equals(place.getText().toString()) && env.attendance.records.size() == opened + 1
                && activity.findViewById(R.id.tv_checkin_btn).isEnabled());
        assertEquals("North Gate", place.getText().toString());

        // later, elsewhere and offline: the check-in is kept on the device and listed
        Thread.sleep(com.galvonex.location.LocationManager.MAX_CACHE_AGE + 500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        env.attendance.down = true;
        final int before = listed(list);
        final int sent = env.attendance.records.size();
        CheckinTestEnv.tap(activity.findViewById(R.id.tv_checkin_btn));
        CheckinTestEnv.fix(31.3000, 121.6000);
        CheckinTestEnv.waitFor(() -> new SignOfflineDaoHelper("").queryAll().size() == 1);
        CheckinTestEnv.waitFor(() -> listed(list) == before + 1);
        assertEquals(1, new SignOfflineDaoHelper("").queryAll().size());
        assertEquals(before + 1, listed(list));
        assertEquals(sent, env.attendance.records.size());

        // the network is back: opening check-in again re-sends it, named after where it was made
        env.attendance.down = false;
        c.pause().resume();
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 1);
        CheckinTestEnv.waitFor(() -> new SignOfflineDaoHelper("").queryAll().isEmpty());
        assertEquals(sent + 1, env.attendance.records.size());
        assertEquals("South Gate", env.attendance.records.get(sent).featureName);
        c.pause().stop().destroy();
    }

    @Test
    public void aCorrectedCheckInIsOneRow() throws Exception {
        env.attendance.addPlace("East Yard", "5 East Road", 31.7000, 122.1000);
        ActivityController<MobileCheckInActivity> c = env.openCheckIn();
        MobileCheckInActivity activity = c.get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_checkin_today);
        final int before = listed(list);
        final int sent = env.attendance.records.size();
        // the shortcut checks in at once, away from the check points
        CheckinTestEnv.fix(31.7001, 122.1001);
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 1);
        CheckinTestEnv.waitFor(() -> listed(list) == before + 1);
        assertEquals(0, env.attendance.records.get(sent).status);

        // 位置校正: a place picked near the position amends that check-in
        CheckinTestEnv.tap(activity.findViewById(R.id.tv_checkin_correct));
        Intent toSelect = shadowOf(activity).getNextStartedActivityForResult().intent;
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, toSelect).setup().get();
        ListView places = (ListView) select.findViewById(R.id.list_address);
        CheckinTestEnv.waitFor(() -> places.getAdapter().getCount() >= 1 && places.getAdapter().getItem(0) != null);
        shadowOf(places).performItemClick(0);
        CheckinTestEnv.tap(select.getTitleBar().getTopRightBtn());
        shadowOf(activity).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        String id = env.attendance.records.get(sent).id;
        CheckinTestEnv.waitFor(() -> new com.zenleMex.checkin.dao.SignDaoHelper("").queryToday().stream().anyMatch(s -> id.equals(s.id)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(sent + 1, env.attendance.records.size());
        assertEquals(before + 1, listed(list));
        c.pause().stop().destroy();
    }

    @Test
    public void aRemarkWithPhotosIsSentWithTheCheckIn() throws Exception {
        env.attendance.checkPoints.clear(); // no check point: the location check-in is out of office (定位签到)
        env.attendance.addPlace("Corner Cafe", "1 Near Street", 31.2305, 121.4738);
        ActivityController<MobileCheckInActivity> c = env.openCheckIn();
        MobileCheckInActivity activity = c.get();
        final int opened = env.attendance.records.size();
        fix();
        // the shortcut checks in at once
        TextView place = (TextView) activity.findViewById(R.id.tv_checkin_location);
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == opened + 1 && activity.findViewById(R.id.tv_checkin_btn).isEnabled()
                && "Corner Cafe".equals(place.getText().toString()));
        final int sent = env.attendance.records.size();

        // the camera's picture leads to the remark screen, which puts it through the filter
        CheckinTestEnv.tap(activity.findViewById(R.id.tv_checkin_photo));
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getImgPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(20, 60, 140));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toRemark = shadowOf(activity).getNextStartedActivityForResult().intent;
        MobileSignAddRemarkActivity remark = Robolectric.buildActivity(MobileSignAddRemarkActivity.class, toRemark).setup().get();
        Intent toFilter = shadowOf(remark).getNextStartedActivityForResult().intent;
        assertEquals(PhotoFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        PhotoFilterActivity filter = Robolectric.buildActivity(PhotoFilterActivity.class, toFilter).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) filter.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        shadowOf(remark).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // the photo's cell and the add cell beside it, both on the screen
        ViewGroup grid = (ViewGroup) remark.findViewById(R.id.capture_sign_layout);
        CheckinTestEnv.waitFor(() -> grid.getChildCount() == 1 && ((ViewGroup) grid.getChildAt(0)).getChildCount() == 2
                && ((ViewGroup) grid.getChildAt(0)).getChildAt(1).getWidth() > 0);
        View add = ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        int[] at = new int[2];
        add.getLocationOnScreen(at);
        assertTrue(at[0] + add.getWidth() <= remark.getResources().getDisplayMetrics().widthPixels);
        CheckinTestEnv.tap(add);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(remark).getNextStartedActivityForResult().intent.getAction());
        ((EditText) remark.findViewById(R.id.add_remark_et_remark)).setText("Met the customer");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CheckinTestEnv.tap(remark.findViewById(R.id.btn_remark_confirm));
        Intent back = shadowOf(remark).getResultIntent();
        assertEquals(1, ((ArrayList<?>) back.getSerializableExtra(MobileSignAddRemarkActivity.MOBILE_SIGN_STATUSMENT)).size());

        shadowOf(activity).receiveResult(toRemark, Activity.RESULT_OK, back);
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 1 && env.attendance.records.get(sent).photoIds != null);
        assertEquals(sent + 1, env.attendance.records.size());
        assertEquals("Met the customer", env.attendance.records.get(sent).remark);
        // made at the place the check-in screen showed
        assertEquals("Corner Cafe", env.attendance.records.get(sent).featureName);
        assertEquals(31.2305, env.attendance.records.get(sent).lat, 1e-6);
        assertEquals(121.4738, env.attendance.records.get(sent).lng, 1e-6);
        // the picture sent carries the time and the place in light letters at its bottom left; its top stays plain
        byte[] sentPicture = env.attendance.files.get(env.attendance.records.get(sent).photoIds.split(",")[0]);
        Bitmap marked = BitmapFactory.decodeByteArray(sentPicture, 0, sentPicture.length);
        assertEquals(400, marked.getWidth());
        assertTrue(Color.blue(marked.getPixel(200, 20)) > 120 && Color.red(marked.getPixel(200, 20)) < 50);
        int light = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 230; y < 300; y++) {
                light += Color.red(marked.getPixel(x, y)) > 200 ? 1 : 0;
            }
        }
        assertTrue(light > 100);
        // today's list: the photo check-in's row reads 拍照签到 with its pictures, the location check-in's 定位签到
        ListView list = (ListView) activity.findViewById(R.id.lv_checkin_today);
        String photoId = env.attendance.records.get(sent).id;
        CheckinTestEnv.waitFor(() -> listed(list, photoId));
        View photoRow = row(list, photoId);
        assertEquals("拍照签到", ((TextView) photoRow.findViewById(R.id.tv_signType)).getText().toString());
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.pic_sign_layout).getVisibility());
        View locationRow = row(list, env.attendance.records.get(sent - 1).id);
        assertEquals("定位签到", ((TextView) locationRow.findViewById(R.id.tv_signType)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void theShortcutFromTheSettingsOpensCheckInAndChecksInAtOnce() throws Exception {
        MobileCheckInManageActivity manage = env.openSettings();
        CheckinTestEnv.tap(manage.findViewById(R.id.shortcut_layout_1));
        Intent install = shadowOf(env.app).getBroadcastIntents().get(shadowOf(env.app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        final int sent = env.attendance.records.size();
        ActivityController<MobileCheckInActivity> c = Robolectric.buildActivity(MobileCheckInActivity.class, open).setup();
        fix();
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 1);
        assertEquals("Head office", env.attendance.records.get(sent).featureName);
        c.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCheckInRowsShareOpensTheSharePanel() throws Exception {
        MobileCheckInActivity activity = env.openCheckIn().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_checkin_today);
        int before = listed(list);
        fix();
        CheckinTestEnv.waitFor(() -> listed(list) == before + 1);
        shadowOf(Looper.getMainLooper()).idle();
        CheckinTestEnv.tap(list.getChildAt(0).findViewById(R.id.im_send_status));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.ext_177), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
