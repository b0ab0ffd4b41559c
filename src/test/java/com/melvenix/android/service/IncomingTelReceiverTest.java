package com.melvenix.android.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Caller name from the address book: an incoming call from a colleague's number shows their name, found
 * in the company address book of the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class IncomingTelReceiverTest {

    @Before
    public void setUp() throws Exception {
        StartEnv.addressBook.addPerson("李四", "市场部", "经理", "13912345678", "今天拜访客户");
        StartEnv.logIn();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    /** The caller's card among the windows shown (the login's screens have theirs), or null. */
    private static View card(WindowManager wm) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.tv_name) != null) {
                return v;
            }
        }
        return null;
    }

    private static View awaitCard(WindowManager wm) throws InterruptedException {
        for (int i = 0; i < 300 && card(wm) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return card(wm);
    }

    /** The phone rings with a call from the number, and the receiver hears of it. */
    private static void ring(Context app, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        new IncomingTelReceiver().onReceive(app,
                new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", number));
    }

    /** The call ends, and the receiver hears of it. */
    private static void hangUp(Context app) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        new IncomingTelReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE"));
    }

    @Test
    public void aColleaguesCallShowsTheirName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ring(app, "+8613912345678");

        View shown = awaitCard((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals("李四", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("市场部", ((TextView) shown.findViewById(R.id.tv_dept)).getText().toString());
    }

    @Test
    public void anUnansweredCallFromAColleagueLeavesAMissedCallNotice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ring(app, "13912345678");
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        awaitCard(wm);
        hangUp(app);

        assertEquals(null, card(wm));
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(IncomingTelReceiver.notificationId);
        assertEquals(app.getString(R.string.missed_call) + "李四",
                n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aCallEndedBeforeTheNameArrivesShowsNoCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ring(app, "13912345678");
        hangUp(app);

        assertEquals(null, awaitCard((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)));
    }
}
