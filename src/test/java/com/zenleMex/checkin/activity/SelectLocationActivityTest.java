package com.zenleMex.checkin.activity;

import android.Manifest;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Correcting a check-in's position with a place searched by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SelectLocationActivityTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        env.attendance.addPlace("Far Tower", "9 Far Road", 31.2400, 121.4800);
        env.attendance.addPlace("Corner Cafe", "1 Near Street", 31.2305, 121.4738);
        env.attendance.addPlace("Library", "3 Near Street", 31.2310, 121.4740);
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        com.galvonex.location.LocationManager.getInstance(env.app).stopLocation();
        env.stop();
    }

    @Test
    public void aPlaceSearchedByNameCorrectsTheCheckIn() throws Exception {
        final int sent = env.attendance.records.size();
        ActivityController<MobileCheckInActivity> c = env.openCheckIn();
        MobileCheckInActivity checkIn = c.get();
        CheckinTestEnv.fix(31.2400, 121.4800);
        // the shortcut checks in at once: named after the place nearest the position
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 1);
        assertEquals("Far Tower", env.attendance.records.get(sent).featureName);

        CheckinTestEnv.tap(checkIn.findViewById(R.id.tv_checkin_correct));
        Intent toSelect = shadowOf(checkIn).getNextStartedActivityForResult().intent;
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, toSelect).setup().get();
        CheckinTestEnv.tap(select.findViewById(R.id.txtSearchedit));
        ShadowActivity.IntentForResult toSearch = shadowOf(select).getNextStartedActivityForResult();
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, toSearch.intent).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.txtSearchedit);
        edit.setText("Cafe");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView list = (ListView) search.findViewById(R.id.search_location_lv);
        CheckinTestEnv.waitFor(() -> list.getAdapter().getCount() >= 1 && list.getAdapter().getItem(0) != null);
        shadowOf(list).performItemClick(0);

        // the place found goes back through the correction screen to check-in, which amends the check-in
        shadowOf(select).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(checkIn).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        CheckinTestEnv.waitFor(() -> "Corner Cafe".equals(env.attendance.records.get(sent).featureName));
        assertEquals("Corner Cafe", env.attendance.records.get(sent).featureName);
        assertEquals(sent + 1, env.attendance.records.size());
        c.pause().stop().destroy();
    }

    @Test
    public void outsideACheckPointTheCorrectionConfirmsACheckInThere() throws Exception {
        final int sent = env.attendance.records.size();
        ActivityController<MobileCheckInActivity> c = env.openCheckIn();
        MobileCheckInActivity checkIn = c.get();
        CheckinTestEnv.fix(31.2310, 121.4740);
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 1);

        // 位置校正 finds no check point here: the button becomes 确认签到, which checks in at the corrected position
        CheckinTestEnv.tap(checkIn.findViewById(R.id.tv_checkin_correct));
        Intent toSelect = shadowOf(checkIn).getNextStartedActivityForResult().intent;
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class, toSelect).setup().get();
        TextView button = (TextView) select.findViewById(R.id.tv_selection_check);
        CheckinTestEnv.tap(button);
        CheckinTestEnv.waitFor(button::isEnabled);
        assertEquals("确认签到", button.getText().toString());
        CheckinTestEnv.tap(button);
        shadowOf(checkIn).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        CheckinTestEnv.waitFor(() -> env.attendance.records.size() == sent + 2);
        assertEquals(sent + 2, env.attendance.records.size());
        assertEquals("Library", env.attendance.records.get(sent + 1).featureName);
        assertEquals(31.2310, env.attendance.records.get(sent + 1).lat, 1e-6);
        c.pause().stop().destroy();
    }
}
