package com.lanretia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.tools.callback.UpdateCallback;
import com.lanretia.tools.entity.EMMInfo;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class EMMAPPUpdateTest {

    private Application app;
    private EmmAuthTestEnv env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3.9";
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
    }


    private static class Check implements UpdateCallback {
        volatile boolean done;
        volatile boolean hasUpdate;
        volatile EMMInfo info;

        @Override
        public void onSuccess(boolean isShow, EMMInfo update) {
            hasUpdate = isShow;
            info = update;
            done = true;
        }

        @Override
        public void onFailure(int code, String error) {
            done = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(String errorMsg) {
            done = true;
        }
    }

    /** The app-update check compares the server's published version with the installed one. */
    @Test
    public void checkUpdateAgainstThePublishedVersion() {
        env.auth.clientVersion = "2.3.10";
        env.auth.forceUpdate = true;
        Check newer = new Check();
        EMMAPPUpdate.checkUpdate(app, newer);
        EmmAuthTestEnv.await(() -> newer.done);
        assertTrue(newer.hasUpdate);
        assertEquals("2.3.10", newer.info.getVersion());
        assertTrue(newer.info.isForceUpdate());
        assertTrue(newer.info.getDownloadURL().endsWith("emm-2.3.10.apk"));

        env.auth.clientVersion = "2.3.9";
        Check same = new Check();
        EMMAPPUpdate.checkUpdate(app, same);
        EmmAuthTestEnv.await(() -> same.done);
        assertEquals("2.3.9", same.info.getVersion());
        assertTrue(!same.hasUpdate);
    }
}
