package com.zenleMex.checkin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attendance groups list shows each group by its type: a fixed group to edit, a shift group set on the web. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class CheckinGroupManageActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        // the user administers the company (the chat stand-in's answer at login says so)
        com.melvenix.android.StartEnv.zhang.admin = true;
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void aShiftGroupLinksToTheWebAndAFixedGroupIsEditable() throws Exception {
        env.attendance.groups.put("group0", new JSONObject().put("id", "group0").put("signGroupName", "Office")
                .put("signDeptList", new JSONArray()).put("users", new JSONArray()).put("signPointList", new JSONArray()));
        env.attendance.addShiftGroup("Night shift");

        MobileCheckInManageActivity settings = env.openSettings();
        CheckinTestEnv.tap(settings.findViewById(R.id.sign_group_layout));
        CheckinGroupManageActivity activity = CheckinTestEnv.next(settings, CheckinGroupManageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.group_list);
        CheckinTestEnv.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);

        View fixed = list.getChildAt(1);
        View shift = list.getChildAt(2);
        assertTrue(fixed instanceof CheckinGroupManageFixedItemView);
        assertTrue(shift instanceof CheckinGroupManageShiftItemView);
        assertEquals("Night shift", ((TextView) shift.findViewById(R.id.tv_group_name)).getText().toString());

        CheckinTestEnv.tap(shift.findViewById(R.id.tv_open_in_web_link));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getStringExtra("webviewUrl").endsWith("/attendancelight/guidance/schedule-guidance.html"));

        CheckinTestEnv.tap(fixed.findViewById(R.id.btn_edit));
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckinGroupAddAndModifyActivity.class.getName(), edit.getComponent().getClassName());
    }
}
