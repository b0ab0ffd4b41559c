package com.lanretia.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lanretia.gateway.callback.InitGatewayCallback;
import com.lanretia.gateway.util.GatewayDataUtil;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;

import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.emm.EmmServer;
import standin.emm.GatewayServer;

/** Gateway init: the logged-in user's session opens a gateway session; a stale one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class GatewayInitTest {

    private final String emmPackage = EMMInternalUtil.getEMMPackageName();
    private EmmServer emm;
    private GatewayServer gateway;
    private Context context;

    @Before
    public void setUp() throws Exception {
        emm = StartEnv.emm;
        gateway = StartEnv.gateway;
        context = RuntimeEnvironment.getApplication();
        EMMSandboxUtil.setEMMPackageName(context.getPackageName());
    }

    @After
    public void tearDown() {
        EMMSandboxUtil.setEMMPackageName(emmPackage);
    }

    private String init() throws InterruptedException {
        final String[] result = new String[1];
        EMMGatewayUtil.initGateway(context, new InitGatewayCallback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailure(int responseCode, String message) {
                result[0] = "failure:" + responseCode;
            }

            @Override
            public void onError(int code, String message) {
                result[0] = "error:" + code;
            }

            @Override
            public void onStart(boolean onStart) {
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void sessionOfTheUserOpensTheGatewayAndAStaleOneIsRefused() throws Exception {
        EmmServer.User user = emm.addUser("erin", "pw");
        EMMInternalUtil.saveUD(context, "erin", "device-7", emm.newSession(user));

        assertEquals("ok", init());
        String socketToken = GatewayDataUtil.getSocketToken(context, context.getPackageName());
        assertNotNull(socketToken);
        assertTrue(gateway.sessions().get(socketToken).startsWith("erin|" + context.getPackageName()));

        EMMInternalUtil.saveUD(context, "erin", "device-7", "stale-token");
        assertEquals("failure:" + GatewayServer.AUTH_REFUSED, init());
    }
}
