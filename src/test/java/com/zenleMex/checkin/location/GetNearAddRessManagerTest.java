package com.zenleMex.checkin.location;

import android.Manifest;

import com.melvenix.android.StartEnv;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.domain.KDLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Nearby places for correcting the position: located by the device, listed by the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class GetNearAddRessManagerTest {

    private CheckinTestEnv env;
    private final List<String> heard = new ArrayList<>();
    private final List<KDLocation> places = new ArrayList<>();

    private final GetNearAddRessManager.GetNearCallBack callBack = new GetNearAddRessManager.GetNearCallBack() {
        @Override
        public void onRemoteSuccessCallBack(int poiCount, List<KDLocation> poiItemList, int locationType) {
            heard.add("ok " + poiCount + " " + locationType);
            places.clear();
            places.addAll(poiItemList);
        }

        @Override
        public void onRemoteFailCallBack(int errorCode, String errorMsg, int locationType) {
            heard.add("fail " + errorCode + " " + locationType);
        }

        @Override
        public void onLocationFailCallBack(int errorCode, String errorMsg, int locationType) {
            heard.add("nolocation " + errorCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        com.galvonex.location.LocationManager.getInstance(env.app).stopLocation();
        env.stop();
    }

    @Test
    public void listsThePlacesNearTheDevicesPositionNearestFirst() throws Exception {
        env.attendance.addPlace("Far Tower", "9 Far Road", 31.2400, 121.4800);
        env.attendance.addPlace("Corner Cafe", "1 Near Street", 31.2305, 121.4738);
        env.attendance.addPlace("Library", "3 Near Street", 31.2310, 121.4740);
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        new GetNearAddRessManager(env.app, callBack).getNearAddressByLocation();
        CheckinTestEnv.fix(31.2304, 121.4737);

        CheckinTestEnv.waitFor(() -> !heard.isEmpty());
        assertEquals("ok 3 " + GetNearAddRessManager.NEARLOCATIONTYPEFROMSERVER, heard.get(0));
        assertEquals("Corner Cafe", places.get(0).getFeatureName());
        assertEquals("1 Near Street", places.get(0).getAddress());
        assertEquals("Library", places.get(1).getFeatureName());
        assertEquals("Far Tower", places.get(2).getFeatureName());
    }

    @Test
    public void withLocationOffTheCallerIsToldNoPosition() {
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, false);
        new GetNearAddRessManager(env.app, callBack).getNearAddressByLocation();
        assertEquals("nolocation " + GetNearAddRessManager.KDLOCATIONNULL, heard.get(0));
    }
}
