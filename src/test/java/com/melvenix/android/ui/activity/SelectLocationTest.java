package com.melvenix.android.ui.activity;

import android.Manifest;
import android.location.LocationManager;
import android.widget.ListView;

import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.WorkBenchTabsTest;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.domain.KDLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A workbench page's call opens the screen, which locates the device and lists the
 * addresses near it; the tapped address is the page's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SelectLocationTest {

    @Test
    public void aWorkbenchPageGetsThePlacePickedForIt() throws Exception {
        StartEnv.logIn();
        StartEnv.attendance.addPlace("Corner Cafe", "1 Near Street", 31.2305, 121.4738);
        StartEnv.attendance.addPlace("Library", "3 Near Street", 31.2310, 121.4740);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckinTestEnv.deviceLocation().setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        WorkBenchTabsTest workbench = new WorkBenchTabsTest();
        ShadowActivity.IntentForResult started = workbench.callFromTheWorkbenchPage("cloudhub://selectLocation?callbackId=22&params=%7B%7D");
        assertEquals(SelectLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        SelectLocationActivity screen = Robolectric.buildActivity(SelectLocationActivity.class, started.intent).setup().get();
        CheckinTestEnv.fix(31.2304, 121.4737);

        ListView list = screen.findViewById(R.id.list_address);
        StartEnv.await(() -> list.getAdapter().getCount() > 2, 15000);
        int library = 0;
        while (!"Library".equals(((KDLocation) list.getAdapter().getItem(library)).getFeatureName())) {
            library++;
        }
        shadowOf(list).performItemClick(library);
        assertTrue(workbench.answerToThePage(started, screen, 22).contains("Library"));
    }
}
