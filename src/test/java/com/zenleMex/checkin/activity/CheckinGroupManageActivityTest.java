package com.zenleMex.checkin.activity;

import com.melvenix.android.StartEnv;
import org.robolectric.annotation.Config;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

        CheckinGroupManageActivity activity = Robolectric.buildActivity(CheckinGroupManageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.group_list);
        CheckinTestEnv.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);

        View fixed = list.getChildAt(1);
        View shift = list.getChildAt(2);
        assertTrue(fixed instanceof CheckinGroupManageFixedItemView);
        assertTrue(shift instanceof CheckinGroupManageShiftItemView);
        assertEquals("Night shift", ((TextView) shift.findViewById(R.id.tv_group_name)).getText().toString());

        shift.findViewById(R.id.tv_open_in_web_link).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getStringExtra("webviewUrl").endsWith("/attendancelight/guidance/schedule-guidance.html"));
    }
}
