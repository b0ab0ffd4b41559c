package com.lanretia.secure.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.callback.EMMSandboxInitCallback;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import standin.emm.DeviceEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SecureEventTest {

    private Application app;
    private EmmAuthTestEnv env;
    private DeviceEndpoints device;

    @Before
    public void setUp() throws Exception {
        Field instance = EMMSecureEventUtil.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        device = env.device;
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
        openSandbox(app);
    }

    /** Opens the user's encrypted store, as the SDK does after login (the event states live there). */
    public static void openSandbox(Application app) {
        final String[] result = {null};
        EMMSandboxUtil.init(app, new EMMSandboxInitCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                result[0] = code + ":" + msg;
            }
        });
        EmmAuthTestEnv.await(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }


    /** The events are fetched and checked; an alarm is uploaded, and the recovery once it is resolved. */
    @Test
    public void blackListEventAlarmsAndRecovers() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);
        device.events.add(new JSONObject().put("uideventid", "e1").put("ieventtype", EventType.BLACK_LIST.getValue())
                .put("ialarmlevel", "2").put("istatus", "1").put("ieventactiontype", "1")
                .put("stralarminfo", "$(USER) installed $(APPS) on $(DevName)").put("strresumeinfo", "$(USER) removed it")
                .put("IllegeInstallApp", new JSONArray().put(new JSONObject().put("strpackagename", "com.example.game").put("strappname", "Game"))));

        EMMSecureEventUtil.getInstance(app).requestAllEvent();
        EmmAuthTestEnv.await(() -> device.alarms.size() == 1 && device.eventEffects.size() == 1);
        Map<String, String> alarm = device.alarms.get(0);
        assertEquals("554", alarm.get("ieventtype"));
        assertEquals(EmmAuthTestEnv.USER + " installed Game on " + Build.MODEL, alarm.get("stralarminfo"));
        assertEquals("554", device.eventEffects.get(0).get("ieventtypes"));

        // the alarm is raised once; after the app is removed the recovery names that alarm
        EmmAuthTestEnv.await(() -> EMMSecureEventDataUtil.getEventStateMap(app) != null);
        EMMSecureEventUtil.getInstance(app).checkLocalEvent();
        shadowOf(app.getPackageManager()).removePackage("com.example.game");
        EMMSecureEventUtil.getInstance(app).checkLocalEvent();
        EmmAuthTestEnv.await(() -> device.recoveries.size() == 1);
        assertEquals(1, device.alarms.size());
        assertEquals(alarm.get("ialarmeventid"), device.recoveries.get(0).get("ialarmeventid"));
        assertEquals(EmmAuthTestEnv.USER + " removed it", device.recoveries.get(0).get("strrecoverinfo"));
    }

    /** Cellular use below the threshold: the check of a new day starts a new baseline, so days don't add up. */
    @Test
    public void trafficBelowThresholdStartsTheDayAnew() throws Exception {
        device.events.add(new JSONObject().put("uideventid", "e2").put("ieventtype", EventType.NETWORK_FLOW.getValue())
                .put("ialarmlevel", "2").put("istatus", "1").put("ieventactiontype", "1").put("stralarminfo", "$(USER) used too much")
                .put("iCellularThreshold", "2").put("iCellularThresholdValue", "100"));

        EMMSecureEventUtil.getInstance(app).requestAllEvent();
        EmmAuthTestEnv.await(() -> EMMSecureEventDataUtil.getCellularFlow(app) != null);
        // a day later the use is still below the threshold: that day's check keeps a new baseline
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        EMMSecureEventUtil.getInstance(app).checkLocalEvent();
        assertTrue(System.currentTimeMillis() - EMMSecureEventDataUtil.getCellularFlow(app).getTimestamp() < 60000);
        assertTrue(device.alarms.isEmpty());
    }
}
