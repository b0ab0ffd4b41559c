package com.lanretia.auth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.lanretia.auth.callback.AuthCallback;
import com.lanretia.base.EMMInternalData;
import com.velnevik.emm.sdk.pattern.PINManager;
import com.velnevik.emm.sdk.pattern.PatternManager;
import com.velnevik.emm.sdk.pattern.util.SetDataUtil;
import com.melvenix.android.StartEnv;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.emm.AuthEndpoints;
import standin.emm.DeviceEndpoints;
import standin.emm.EmmServer;

/**
 * Test bench of the login and lock tests: the start's EMM server stand-in (StartEnv.emm, to which
 * StartEnv.App points the SDK) with one user and no policies, and a clean SDK state (the SDK keeps
 * its PIN store and flags in static fields).
 */
public class EmmAuthTestEnv {

    public static final String USER = "alice";
    public static final String PASSWORD = "Secret#1";

    public final EmmServer server;
    public final AuthEndpoints auth;
    public final DeviceEndpoints device;
    public final EmmServer.User user;

    public EmmAuthTestEnv(Context context) throws Exception {
        resetStatic(PINManager.class, "pinManager");
        resetStatic(SetDataUtil.class, "mContainer");
        EMMInternalData.pin = null;
        PatternManager.getInstance().clearPINActionListener();
        // a device with its SD card mounted (the device record sent after login measures it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = StartEnv.emm;
        auth = StartEnv.emmAuth;
        device = StartEnv.emmDevice;
        auth.licenceExpired = false;
        EmmServer.User known = server.user(USER);
        user = known != null ? known : server.addUser(USER, PASSWORD);
        user.password = PASSWORD;
        user.extra.clear();
        server.endSessions(user);
        for (java.util.List<?> l : java.util.Arrays.asList(device.policies, device.workPlans, device.events, device.gateways,
                device.secureAccessApps, device.illegalInfos, device.policyNotices, device.alarms, device.recoveries, device.eventEffects)) {
            l.clear();
        }
    }

    private static void resetStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (the SDK's requests finish on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records how an auth call ended. */
    public static class Result implements AuthCallback {
        public volatile boolean done;
        public volatile boolean success;
        public volatile int code;
        public volatile String message;

        @Override
        public void onSuccess() {
            success = true;
            done = true;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            code = errorCode;
            message = errorMsg;
            done = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String errorMsg) {
            message = errorMsg;
            done = true;
        }

        public Result await() {
            EmmAuthTestEnv.await(() -> done);
            return this;
        }
    }

    /** Logs the user in through the SDK and waits for the answer. */
    public Result login(Context context, String password) {
        Result r = new Result();
        EMMAuthUtils.authByUserName(context, USER, password, r);
        return r.await();
    }
}
