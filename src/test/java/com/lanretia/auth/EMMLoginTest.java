package com.lanretia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.P12Util;
import com.velnevik.emm.sdk.pattern.PINManager;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class EMMLoginTest {

    private Application app;
    private EmmAuthTestEnv env;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
    }


    /** Log in by name and password; wrong password and expired licence are refused. */
    @Test
    public void loginByNameAndPassword() {
        EmmAuthTestEnv.Result wrong = env.login(app, "not-the-password");
        assertFalse(wrong.success);
        assertEquals(6001, wrong.code);
        assertEquals("用户名或密码错误", wrong.message);
        assertFalse(EMMInternalUtil.isLoginEMM(app));

        env.auth.licenceExpired = true;
        try {
            EmmAuthTestEnv.Result expired = env.login(app, EmmAuthTestEnv.PASSWORD);
            assertEquals(6615, expired.code);
            assertEquals(app.getString(app.getResources().getIdentifier("license_out_of_date", "string", app.getPackageName())), expired.message);
        } finally {
            env.auth.licenceExpired = false;
        }

        EmmAuthTestEnv.Result ok = env.login(app, EmmAuthTestEnv.PASSWORD);
        assertTrue(ok.message, ok.success);
        assertEquals(EmmAuthTestEnv.USER, EMMInternalUtil.getUsername(app));
        assertTrue(env.server.hasSession(EMMInternalUtil.getToken(app)));
        // the login sets a random PIN on the server and keeps it
        String pin = PINManager.getInstance(app).getPIN();
        assertEquals(env.user.extra.get("handpwd"), pin);
        // the logged-in user's repeat login checks the password too, and keeps the PIN
        assertEquals(6001, env.login(app, "not-the-password").code);
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
        assertEquals(pin, PINManager.getInstance(app).getPIN());

        // with the licence expired, the logged-in user's repeat login and a PIN unlock are refused too
        env.auth.licenceExpired = true;
        try {
            assertEquals(6615, env.login(app, EmmAuthTestEnv.PASSWORD).code);
            EmmAuthTestEnv.Result unlock = new EmmAuthTestEnv.Result();
            EMMAuthUtils.authByPinPwd(app, pin, unlock);
            assertEquals(6615, unlock.await().code);
        } finally {
            env.auth.licenceExpired = false;
        }
    }

    /** Log out; the server is told and the user's store, session, PIN and certificate go. */
    @Test
    public void logoutWipesTheUser() throws Exception {
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
        String token = EMMInternalUtil.getToken(app);
        EMMInternalUtil.getShareFileContainer(app, "policy_container").edit().putString("policy", "on");
        File cert = new File(P12Util.getCertFilePath(app));
        cert.getParentFile().mkdirs();
        assertTrue(cert.createNewFile() || cert.exists());

        EmmAuthTestEnv.Result out = new EmmAuthTestEnv.Result();
        EMMAuthUtils.logout(app, out);
        out.await();

        assertTrue(out.message, out.success);
        assertTrue(env.auth.events.contains("logout:" + EmmAuthTestEnv.USER));
        assertFalse(env.server.hasSession(token));
        assertTrue(TextUtils.isEmpty(EMMInternalUtil.getUsername(app)));
        assertTrue(TextUtils.isEmpty(EMMInternalUtil.getToken(app)));
        assertFalse(EMMInternalUtil.isLoginEMM(app));
        assertTrue(TextUtils.isEmpty(PINManager.getInstance(app).getPIN()));
        assertEquals("", EMMInternalUtil.getShareFileContainer(app, "policy_container").getString("policy", ""));
        assertFalse(cert.exists());
    }
}
