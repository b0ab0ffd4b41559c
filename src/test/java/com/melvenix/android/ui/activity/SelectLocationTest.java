package com.melvenix.android.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import standin.chat.CheckinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: the screen locates the device, lists the addresses near it, and a tapped address is
 * handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SelectLocationTest {

    @Test
    public void pickAnAddressNearTheDevice() throws Exception {
        CheckinEndpoints attendance = StartEnv.attendance;
        StartEnv.logIn();
        attendance.addPlace("Corner Cafe", "1 Near Street", 31.2305, 121.4738);
        attendance.addPlace("Library", "3 Near Street", 31.2310, 121.4740);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Intent intent = new Intent().putExtra(SelectLocationActivity.SELECTLOCATION_COME_FROM, SelectLocationActivity.SELECT_LOCATION_FROMSTATUS);
        SelectLocationActivity screen = Robolectric.buildActivity(SelectLocationActivity.class, intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);

        ListView list = screen.findViewById(R.id.list_address);
        for (int i = 0; i < 1500 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Corner Cafe", ((com.zenleMex.checkin.domain.KDLocation) list.getAdapter().getItem(0)).getFeatureName());

        shadowOf(list).performItemClick(1);
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("Library", picked.getStringExtra(SelectLocationActivity.SELECTLOCATION_ADDRESS_KEY));
        assertEquals("3 Near Street", picked.getStringExtra(SelectLocationActivity.SELECTLOCATION_ADDRESS_DETAIL_KEY));
        assertEquals(31.2310, picked.getDoubleExtra(SelectLocationActivity.SELECTLOCATION_LAT_KEY, 0), 1e-6);
    }
}
