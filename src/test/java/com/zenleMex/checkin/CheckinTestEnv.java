package com.zenleMex.checkin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.melvenix.android.StartEnv;

import com.zenleMex.checkin.activity.MobileCheckInActivity;
import com.zenleMex.checkin.activity.MobileCheckInManageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

import standin.chat.CheckinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the check-in tests share (run with the application StartEnv.App): the user logged in as
 * from the start, and the attendance stand-in the start brought up.
 */
public class CheckinTestEnv {

    public final Application app;
    public final CheckinEndpoints attendance;

    public CheckinTestEnv() throws Exception {
        app = RuntimeEnvironment.getApplication();
        attendance = StartEnv.attendance;
        attendance.down = false;
        StartEnv.logIn();
    }

    public void stop() {
        attendance.down = false;
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        StartEnv.await(condition, 10000);
    }

    /** Opens check-in from its home-screen shortcut, as a user does. */
    public ActivityController<MobileCheckInActivity> openCheckIn() {
        Intent shortcut = new Intent(MobileCheckInActivity.MOBILE_SHORT_CUT_ACTION).setClass(app, MobileCheckInActivity.class)
                .putExtra(MobileCheckInActivity.MOBILE_CHECKIN_FROM_KEY, MobileCheckInActivity.MOBILE_SHORT_CUT);
        return Robolectric.buildActivity(MobileCheckInActivity.class, shortcut).setup();
    }

    /** Opens check-in and, from its title bar, its settings. */
    public MobileCheckInManageActivity openSettings() throws Exception {
        MobileCheckInActivity checkIn = openCheckIn().get();
        tap(checkIn.getTitleBar().getTopRightBtn());
        return next(checkIn, MobileCheckInManageActivity.class);
    }

    /** Taps a view, which must show with a size (and words, for a text). */
    public static void tap(View v) {
        assertTrue(v + " shows", v.isShown() && v.getHeight() > 0 && v.getWidth() > 0);
        if (v instanceof android.widget.TextView) {
            android.widget.TextView t = (android.widget.TextView) v;
            assertTrue(v + " has words", t.getText().length() > 0 || t.getHint() != null && t.getHint().length() > 0);
        }
        v.performClick();
    }

    /** The screen the activity started next, opened as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent i = StartEnv.awaitNextStarted(from, 5000);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** The device's location service. */
    public static ShadowLocationManager deviceLocation() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** The device gets a GPS fix at the position, now. */
    public static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        deviceLocation().simulateLocation(fix);
    }
}
