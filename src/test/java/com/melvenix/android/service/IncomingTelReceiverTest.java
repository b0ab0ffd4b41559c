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

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.HttpManager;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import standin.oauth.AddressBookEndpoints;
import standin.oauth.OAuthServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6 of the address book: an incoming call from a colleague's number shows their name, found
 * in the company address book of the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingTelReceiverTest {

    private OAuthServer server;

    @Before
    public void setUp() throws Exception {
        server = OAuthServer.start(MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
        AddressBookEndpoints book = AddressBookEndpoints.install(server);
        book.addPerson("李四", "市场部", "经理", "13912345678", "今天拜访客户");
        server.addUser("13800000001", "张三", "研发部", "工程师", "");
        com.melvenix.android.packet.XauthByThridPartyPacket xauth =
                new com.melvenix.android.packet.XauthByThridPartyPacket("emp-open-token", "13800000001");
        run(xauth);
        UserPrefs.setToken(xauth.mOauthToken, xauth.mTokenSecret);
        CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
                MelvenixConfiguration.CONSUMER_KEY, MelvenixConfiguration.CONSUMER_SECRET);
        consumer.setTokenWithSecret(xauth.mOauthToken, xauth.mTokenSecret);
        HttpManager.getInstance().setAuthConsumer(consumer);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("melvenix.api.host");
    }

    @Test
    public void aColleaguesCallShowsTheirName() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "+8613912345678");
        Intent ring = new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "+8613912345678");
        new IncomingTelReceiver().onReceive(app, ring);

        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = null;
        for (int i = 0; i < 300; i++) {
            shown = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
            if (!shown.isEmpty()) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(1, shown.size());
        assertEquals("李四", ((TextView) shown.get(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("市场部", ((TextView) shown.get(0).findViewById(R.id.tv_dept)).getText().toString());
    }

    @Test
    public void anUnansweredCallFromAColleagueLeavesAMissedCallNotice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
        new IncomingTelReceiver().onReceive(app,
                new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13912345678"));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (int i = 0; i < 300 && ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        new IncomingTelReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE"));

        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(IncomingTelReceiver.notificationId);
        assertEquals(app.getString(R.string.missed_call) + "李四",
                n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
    }

    private static void run(com.melvenix.android.network.base.GJHttpBasePacket packet) throws Exception {
        final Object[] done = new Object[1];
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, null,
                new com.melvenix.android.network.GJHttpCallBack<com.melvenix.android.network.base.GJHttpBasePacket>() {
                    @Override
                    public void onSuccess(int id, com.melvenix.android.network.base.GJHttpBasePacket p) {
                        done[0] = p;
                    }

                    @Override
                    public void onFail(int id, com.melvenix.android.network.base.GJHttpBasePacket p,
                                       com.melvenix.android.network.exception.AbsException e) {
                        done[0] = e;
                    }
                });
        for (int i = 0; i < 500 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (done[0] instanceof Exception) {
            throw (Exception) done[0];
        }
    }
}
