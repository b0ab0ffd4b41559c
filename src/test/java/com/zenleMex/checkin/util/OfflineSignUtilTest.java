package com.zenleMex.checkin.util;

import com.melvenix.android.StartEnv;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.packet.HttpClientAmendCheckInPacket;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.dao.SignDaoHelper;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.domain.Sign;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.chat.CheckinEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The offline queue: a check-in saved while the server can't be reached is re-sent later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class OfflineSignUtilTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    /** What CheckInModel does when a check-in can't be sent: the request and an offline sign. */
    private DataSignInfoOffLine saveOffline(double lat, double lng, long time) {
        HttpClientAmendCheckInPacket.AmendCheckInParams params = new HttpClientAmendCheckInPacket.AmendCheckInParams(
                null, lat, lng, lat, lng, "", "", "", "manual");
        params.clockInTime = time;
        DataSignInfoOffLine info = DataSignInfoOffLine.saveDataSignInfoOffline(params);
        new SignOfflineDaoHelper("").insert(info);
        Sign sign = new Sign();
        sign.id = info.id;
        sign.datetime = time;
        sign.isOffLine = true;
        new SignDaoHelper("").insert(sign);
        return info;
    }

    @Test
    public void offlineCheckInIsKeptWhileUnreachableAndResentWhenBack() throws Exception {
        env.attendance.addCheckPoint("Head office", 31.2304, 121.4737, 200);
        long madeAt = System.currentTimeMillis() - 60000;
        DataSignInfoOffLine info = saveOffline(31.2305, 121.4738, madeAt);

        final List<Object> results = new ArrayList<>();
        OfflineSignUtil.AutoSendOfflineListener listener = new OfflineSignUtil.AutoSendOfflineListener() {
            @Override
            public void OnSuccess(Sign successSign) {
                results.add(successSign);
            }

            @Override
            public void OnFail(int errorCode) {
                results.add(errorCode);
            }
        };

        // the network is down: nothing is lost
        final int before = env.attendance.records.size();
        env.attendance.down = true;
        new OfflineSignUtil(env.app).sendAllOfflineSigns(listener);
        CheckinTestEnv.waitFor(() -> results.size() == 1);
        assertEquals(OfflineSignUtil.ERROR_NETWORK, results.get(0));
        assertEquals(1, new SignOfflineDaoHelper("").queryAll().size());
        assertEquals(before, env.attendance.records.size());

        // back: the server records it at the time it was made, and today's list holds the server's sign
        env.attendance.down = false;
        new OfflineSignUtil(env.app).sendAllOfflineSigns(listener);
        CheckinTestEnv.waitFor(() -> results.size() == 2);
        Sign sent = (Sign) results.get(1);
        CheckinEndpoints.Record record = env.attendance.record(sent.id);
        assertEquals(madeAt, record.clockInTime);
        assertEquals("Head office", record.featureName);
        assertEquals(1, record.status);
        assertTrue(new SignOfflineDaoHelper("").queryAll().isEmpty());
        List<Sign> today = new SignDaoHelper("").queryToday();
        assertEquals(1, today.size());
        assertEquals(sent.id, today.get(0).id);
        assertFalse(today.get(0).isOffLine);
        assertFalse(info.id.equals(today.get(0).id));
    }
}
