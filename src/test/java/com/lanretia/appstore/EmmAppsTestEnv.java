package com.lanretia.appstore;

import android.content.Context;

import com.lanretia.appstore.callback.AppStoreBaseCallback;
import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.https.entity.EMMBaseResponse;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.P12Util;
import com.lanretia.thirdparty.callback.EMMCallBack;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.melvenix.android.StartEnv;

import java.util.function.BooleanSupplier;

import standin.emm.AppsEndpoints;
import standin.emm.EmmServer;

/**
 * Test bench of the app store, browser, watermark and file reader tests: the start's EMM server
 * stand-in (StartEnv.emm, to which StartEnv.App points the SDK) with an empty store, and its user
 * logged in through the SDK as the application (which inits the SDK as the EMM app) logs in.
 */
public class EmmAppsTestEnv {

    public static final String USER = EmmAuthTestEnv.USER;
    public static final String REAL_NAME = "Bob Lin";
    public static final String MOBILE = "13800000001";

    public final EmmServer server;
    public final AppsEndpoints apps;
    public final EmmServer.User user;
    public final String token;

    public EmmAppsTestEnv(Context context) throws Exception {
        EmmAuthTestEnv auth = new EmmAuthTestEnv(context);
        server = auth.server;
        apps = StartEnv.emmApps;
        apps.clear();
        user = auth.user;
        user.extra.put("struserdes", REAL_NAME);
        user.extra.put("strmobile", MOBILE);
        // the workbench's EMM login: the user, then the sandbox opened with the user's certificate
        P12Util.deleteFile(context);
        EmmAuthTestEnv.Result login = new EmmAuthTestEnv.Result();
        EMMToolsUtil.authUserName(context, USER, EmmAuthTestEnv.PASSWORD, new EMMCallBack() {
            public void onSuccess() {
                login.onSuccess();
            }

            public void onFailure(int errorCode, String errorMsg) {
                login.onFailure(errorCode, errorMsg);
            }
        });
        if (!login.await().success) {
            throw new AssertionError("EMM login: " + login.message);
        }
        await(P12Util::isInit);
        token = EMMInternalUtil.getToken(context);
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
