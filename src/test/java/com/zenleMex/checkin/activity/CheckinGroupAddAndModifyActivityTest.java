package com.zenleMex.checkin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.SignGroupInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an attendance group with a check point set on the map (the nearest place to the fix), then modifying it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class CheckinGroupAddAndModifyActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        // the user administers the company (the chat stand-in's answer at login says so)
        com.melvenix.android.StartEnv.zhang.admin = true;
        env = new CheckinTestEnv();
        env.attendance.addPlace("Head office", "1 Main Road", 31.2304, 121.4737);
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        com.galvonex.location.LocationManager.getInstance(env.app).stopLocation();
        env.stop();
    }

    @Test
    public void aGroupIsAddedWithACheckPointAndThenRenamed() throws Exception {
        MobileCheckInManageActivity settings = env.openSettings();
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_group_layout));
        CheckinGroupManageActivity groups = CheckinTestEnv.next(settings, CheckinGroupManageActivity.class);
        CheckinTestEnv.tap(groups.findViewById(R.id.tv_add_sign_group));
        Intent toAdd = shadowOf(groups).getNextStartedActivityForResult().intent;
        CheckinGroupAddAndModifyActivity add = Robolectric.buildActivity(CheckinGroupAddAndModifyActivity.class, toAdd).setup().get();
        final int before = env.attendance.groups.size();
        final int points = env.attendance.pointSettings.size();
        ((EditText) add.findViewById(R.id.et_sign_group_name)).setText("Sales");

        // the check point: the place picked on the map is set with its range and saved
        CheckinTestEnv.tap(add.findViewById(R.id.tv_sign_group_add_check_point));
        Intent toMap = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MobileSetCheckPointMapActivity.class.getName(), toMap.getComponent().getClassName());
        MobileSetCheckPointMapActivity map = Robolectric.buildActivity(MobileSetCheckPointMapActivity.class, toMap).setup().get();
        CheckinTestEnv.fix(31.2305, 121.4738);
        TextView name = (TextView) map.findViewById(R.id.tv_setcheckpoint_name);
        CheckinTestEnv.waitFor(() -> "Head office".equals(name.getText().toString()));
        CheckinTestEnv.tap(map.findViewById(R.id.set_checkpoint_bage_title));
        Intent toPoint = shadowOf(map).getNextStartedActivityForResult().intent;
        MoBileSignSetCheckPointActivity point = Robolectric.buildActivity(MoBileSignSetCheckPointActivity.class, toPoint)
                .setup().get();
        // the range row shows with its name and value
        assertTrue(point.findViewById(R.id.layout_signbound).getHeight() > 0);
        assertTrue(StartEnv.visibleTexts(point).contains(point.getString(R.string.checkpoint_range)));
        // a new point, titled so, starts with working times; one is picked
        assertTrue(StartEnv.visibleTexts(point).contains("添加签到点"));
        TextView startFrom = (TextView) point.findViewById(R.id.tv_setcheckpoint_startfrom);
        assertEquals("09:00", startFrom.getText().toString());
        CheckinTestEnv.tap(startFrom);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:30", startFrom.getText().toString());
        CheckinTestEnv.tap(point.getTitleBar().getTopRightBtn());
        CheckinTestEnv.waitFor(point::isFinishing);
        assertEquals(points + 1, env.attendance.pointSettings.size());
        CheckPointInfo savedPoint = (CheckPointInfo) shadowOf(point).getResultIntent().getSerializableExtra("setcheckpointinfokey");
        assertEquals("08:30", env.attendance.pointSettings.get(savedPoint.id).getString("startWorkBegin"));
        assertEquals("18:00", env.attendance.pointSettings.get(savedPoint.id).getString("endWorkEnd"));
        map.onActivityResult(39, shadowOf(point).getResultCode(), shadowOf(point).getResultIntent());
        assertEquals(37, shadowOf(map).getResultCode());
        shadowOf(add).receiveResult(toMap, 37, shadowOf(map).getResultIntent());

        // who checks in: picked from the contacts
        CheckinTestEnv.tap(add.findViewById(R.id.checkin_persons_layout));
        Intent toPersons = shadowOf(add).getNextStartedActivityForResult().intent;
        PersonDetail person = new PersonDetail();
        person.id = "p1";
        person.name = "Zhang San";
        IntentExtraData.getInstance().putExtra(new ArrayList<>(Collections.singletonList(person)));
        shadowOf(add).receiveResult(toPersons, Activity.RESULT_OK, null);

        add.getTitleBar().getTopRightBtn().performClick();
        CheckinTestEnv.waitFor(() -> env.attendance.groups.size() == before + 1);
        JSONObject saved = null;
        for (JSONObject g : env.attendance.groups.values()) {
            saved = g.optString("signGroupName").equals("Sales") ? g : saved;
        }
        assertTrue(saved.toString().contains("Sales"));
        assertTrue(saved.toString().contains("Head office"));

        // modified: renamed
        SignGroupInfo info = new com.google.gson.Gson().fromJson(saved.toString(), SignGroupInfo.class);
        CheckinGroupAddAndModifyActivity edit = Robolectric.buildActivity(CheckinGroupAddAndModifyActivity.class,
                new Intent(env.app, CheckinGroupAddAndModifyActivity.class).putExtra("fromWhere", "fromEdit")
                        .putExtra("SIGN_GROUP_INFOKEY", info)).setup().get();
        // its check point opens for editing, titled so, with the time picked
        RecyclerView rows = (RecyclerView) edit.findViewById(R.id.pointListRv);
        CheckinTestEnv.waitFor(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            // what the earlier screens started is past
        }
        CheckinTestEnv.tap(rows.getChildAt(0));
        CheckinTestEnv.waitFor(() -> shadowOf(edit).peekNextStartedActivityForResult() != null);
        Intent toEditPoint = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MoBileSignSetCheckPointActivity.class.getName(), toEditPoint.getComponent().getClassName());
        MoBileSignSetCheckPointActivity editPoint = Robolectric.buildActivity(MoBileSignSetCheckPointActivity.class, toEditPoint)
                .setup().get();
        assertTrue(StartEnv.visibleTexts(editPoint).contains("编辑签到点"));
        assertEquals("08:30", ((TextView) editPoint.findViewById(R.id.tv_setcheckpoint_startfrom)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_sign_group_name)).setText("Sales East");
        edit.getTitleBar().getTopRightBtn().performClick();
        String id = saved.getString("id");
        CheckinTestEnv.waitFor(() -> env.attendance.groups.get(id).toString().contains("Sales East"));
        assertEquals(before + 1, env.attendance.groups.size());
    }
}
