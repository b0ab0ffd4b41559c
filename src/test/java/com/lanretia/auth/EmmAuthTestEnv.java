package com.lanretia.auth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.lanretia.auth.callback.AuthCallback;
import com.lanretia.base.EMMInternalData;
import com.lanretia.config.EMMConfig;
import com.lanretia.config.util.URLBuilder;
import com.velnevik.emm.sdk.pattern.PINManager;
import com.velnevik.emm.sdk.pattern.PatternManager;
import com.velnevik.emm.sdk.pattern.util.SetDataUtil;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.emm.AuthEndpoints;
import standin.emm.EmmServer;

/**
 * Test bench of the login and lock tests: the EMM server stand-in with one user, the SDK pointed
 * at it, and a clean SDK state (the SDK keeps its PIN store and flags in static fields).
 */
public class EmmAuthTestEnv {

    public static final String USER = "alice";
    public static final String PASSWORD = "Secret#1";

    public final EmmServer server;
    public final AuthEndpoints auth;
    public final EmmServer.User user;

    public EmmAuthTestEnv(Context context) throws Exception {
        resetStatic(PINManager.class, "pinManager");
        resetStatic(SetDataUtil.class, "mContainer");
        EMMInternalData.pin = null;
        PatternManager.getInstance().clearPINActionListener();
        // a device with its SD card mounted (the device record sent after login measures it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new EmmServer();
        auth = AuthEndpoints.install(server);
        user = server.addUser(USER, PASSWORD);
        URLBuilder.useHTTPS = false;
        EMMConfig.saveConfig(context, "serverip", "127.0.0.1");
        EMMConfig.saveConfig(context, "serverport", String.valueOf(server.port()));
    }

    private boolean stopped;

    public void stop() {
        if (!stopped) {
            stopped = true;
            server.stop();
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
