package com.lanretia.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.sso.callback.SSOCallback;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SSOUtilTest {

    private Application app;
    private EmmAuthTestEnv env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
    }


    private static class Answer implements SSOCallback {
        volatile boolean done;
        volatile String token;
        volatile int code;
        volatile String error;

        @Override
        public void onSuccess(String token) {
            this.token = token;
            done = true;
        }

        @Override
        public void onFailure(int statusCode, String errorMsg) {
            code = statusCode;
            error = errorMsg;
            done = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(int code, String errorMsg) {
            this.code = code;
            error = errorMsg;
            done = true;
        }

        Answer await() {
            EmmAuthTestEnv.await(() -> done);
            return this;
        }
    }

    /** An SSO token for a light app, issued for the logged-in user. */
    @Test
    public void ssoTokenForAnApp() {
        Answer a = new Answer();
        SSOUtil.getSSOToken(app, "oa-portal", a);
        a.await();
        assertNotNull(a.error, a.token);
        assertEquals(EmmAuthTestEnv.USER + "|oa-portal", env.auth.ssoTokenOwner(a.token));
    }

    /** A dynamic code is sent to the user and verified once; a wrong one is refused. */
    @Test
    public void dynamicCodeIsSentAndVerified() {
        Answer sent = new Answer();
        SSOUtil.getDynamicCode(app, sent);
        sent.await();
        assertEquals("", sent.token);
        String code = env.auth.dynamicCodeOf(EmmAuthTestEnv.USER);
        assertNotNull(code);

        Answer wrong = new Answer();
        SSOUtil.verifyDynamicCode(app, "000000".equals(code) ? "111111" : "000000", wrong);
        wrong.await();
        assertEquals(-1, wrong.code);
        assertEquals("SSO系统验证失败", wrong.error);

        Answer right = new Answer();
        SSOUtil.verifyDynamicCode(app, code, right);
        right.await();
        assertEquals("", right.token);
        assertNull(env.auth.dynamicCodeOf(EmmAuthTestEnv.USER));
    }
}
