package com.lanretia.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.base.callback.EMMBaseCallback;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.service.MDMConnectionService;

import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;

import standin.emm.EmmServer;
import standin.mdm.MdmSocketServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MDMConnectTest {

    private Application app;
    private EmmAuthTestEnv env;
    private MdmSocketServer mdm;
    private ServiceController<MDMConnectionService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        mdm = StartEnv.mdm;
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
    }

    /** Starts the MDM service as the system would and waits until the connection is up. */
    public static ServiceController<MDMConnectionService> connect(Application app) {
        MDMUtils.initMDM(app, null, true);
        ServiceController<MDMConnectionService> service = Robolectric.buildService(MDMConnectionService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        EmmAuthTestEnv.await(MDMUtils::isMDMConnecting);
        return service;
    }

    /** MDM connects, identifies the user, uploads the device information; then the device state check. */
    @Test
    public void connectsIdentifiesUploadsAndChecksState() throws Exception {
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
        final int[] auth = {-1};
        final boolean[] connected = {false};
        MDMUtils.initMDM(app, new IMDMStateCallback() {
            @Override
            public void onConnectionCompleted(boolean isSuccess, boolean isTimeout, int resultCode) {
                connected[0] = isSuccess;
            }

            @Override
            public void onUploadDeviceInfoCompleted(boolean isSuccess, boolean isTimeout, int resultCode) {
            }

            @Override
            public void onAuthenticateUserCompleted(boolean isSuccess, boolean isTimeout, int errorCode) {
                auth[0] = isSuccess ? errorCode : 0;
            }
        }, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MDMConnectionService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(MDMConnectionService.class, started).create().startCommand(0, 1);

        EmmAuthTestEnv.await(() -> auth[0] != -1);
        assertTrue(connected[0]);
        assertEquals(1, auth[0]);
        assertEquals(1, mdm.calls("Get.Identity"));

        String deviceId = MDMUtils.getDeviceID(app);
        EmmAuthTestEnv.await(() -> !DeviceManager.isFirstUploadDeviceInformation(app));
        Map<String, String> record = env.server.device(deviceId);
        assertEquals(EmmAuthTestEnv.USER, record.get("loginname"));
        assertEquals(app.getPackageName(), record.get("strpackagename"));
        assertFalse(DeviceManager.isChangeDeviceInformation(app));

        // the server puts the device under review: the state check stores it and tells the app
        final String[] type = {null};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                type[0] = intent.getStringExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_TYPE);
            }
        }, new IntentFilter(MDMBroadcastConsts.EMM_MDM_COMMANDS));
        env.server.putDevice(deviceId, Collections.singletonMap("idevstatus", "2"));
        MDMUtils.checkDeviceState(app);
        EmmAuthTestEnv.await(() -> type[0] != null);
        assertEquals(MDMBroadcastConsts.EMM_MDM_BROADCAST_PENDING, type[0]);
        assertEquals(DeviceState.Pending, MDMUtils.getDeviceState(app));
    }

    /** With the session ended, the server refuses the device upload and the update: the caller hears the code. */
    @Test
    public void refusedUploadAndUpdateReachTheCaller() {
        final int[] codes = new int[2];
        MDMUtils.startUploadDevice(app, failureInto(codes, 0));
        MDMUtils.startUpdateDevice(app, failureInto(codes, 1));
        EmmAuthTestEnv.await(() -> codes[0] != 0 && codes[1] != 0);
        assertEquals(EmmServer.SESSION_INVALID, codes[0]);
        assertEquals(EmmServer.SESSION_INVALID, codes[1]);
    }

    private static EMMBaseCallback failureInto(final int[] codes, final int i) {
        return new EMMBaseCallback() {
            public void onSuccess() {
                codes[i] = 1;
            }

            public void onFailure(int errorCode, String errorMsg) {
                codes[i] = errorCode;
            }

            public void onStart() {
            }

            public void onError(String errorMsg) {
                codes[i] = -1;
            }
        };
    }
}
