package com.lanretia.appstore;

import android.content.Context;

import com.lanretia.appstore.callback.AppStoreBaseCallback;
import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.melvenix.android.StartEnv;

import java.util.function.BooleanSupplier;

import standin.emm.AppsEndpoints;
import standin.emm.EmmServer;

/**
 * Test bench of the app store, browser, watermark and file reader tests: the start's EMM server
 * stand-in (StartEnv.emm, to which StartEnv.App points the SDK) with an empty store and one
 * signed-in user, and the SDK's sandbox open.
 */
public class EmmAppsTestEnv {

    public static final String USER = "bob";
    public static final String REAL_NAME = "Bob Lin";
    public static final String MOBILE = "13800000001";

    public final EmmServer server;
    public final AppsEndpoints apps;
    public final EmmServer.User user;
    public final String token;

    public EmmAppsTestEnv(Context context) throws Exception {
        server = StartEnv.emm;
        apps = StartEnv.emmApps;
        apps.clear();
        EmmServer.User known = server.user(USER);
        user = known != null ? known : server.addUser(USER, "Secret#2");
        token = server.newSession(user);
        EMMSandboxUtil.initSandbox(context, USER, token, "device-1", EMMSandboxUtil.getRandomKey(), REAL_NAME, MOBILE);
    }

    /** Runs the main looper until the condition holds (the SDK's requests finish on it). */
    public static void await(BooleanSupplier condition) {
        EmmAuthTestEnv.await(condition);
    }

    /** Records how a store call ended. */
    public static class Result<T extends EMMBaseResponse> implements AppStoreBaseCallback<T> {
        public volatile boolean done;
        public volatile T response;
        public volatile int code;
        public volatile String message;

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String message) {
            this.message = message;
            done = true;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void onSuccess(T response) {
            this.response = response;
            done = true;
        }

        public Result<T> await() {
            EmmAppsTestEnv.await(() -> done);
            return this;
        }
    }
}
