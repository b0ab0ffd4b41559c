package com.lanretia.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.lanretia.tunnel.callback.EMMTunnelCallback;

import org.json.JSONObject;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;
import standin.emm.DeviceEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class EMMTunnelTest {

    private Application app;
    private EmmAuthTestEnv env;
    private StandInServer business;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        business = new StandInServer();
        business.route("/hello", r -> StandInServer.Response.json("{\"echo\":\"" + r.param("q") + "\"}"));
    }

    @After
    public void tearDown() {
        EMMTunnelUtil.closeServer();
        business.stop();
    }

    /** Job 5: the tunnel authenticates the user and gives a local proxy port for a business name. */
    @Test
    public void authenticatesAndGivesLocalPortForBusiness() throws Exception {
        DeviceEndpoints device = env.device;
        device.gateways.add(new JSONObject().put("serverName", "oa").put("appName", app.getPackageName())
                .put("serverID", 7).put("serverIP", "127.0.0.1").put("serverPort", business.port()).put("serverRunstarte", 1));
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);

        // the tunnel server the start set in the SDK's config
        com.lanretia.thirdparty.tools.EMMToolsUtil.initTunnel(app);
        final boolean[] done = new boolean[2];
        EMMTunnelUtil.authTunnelStartServer(app, new EMMTunnelCallback() {
            @Override
            public void onSuccess() {
                done[0] = done[1] = true;
            }

            @Override
            public void onError(int code, String msg) {
                done[0] = true;
            }
        });
        EmmAuthTestEnv.await(() -> done[0]);

        assertTrue(done[1]);
        assertTrue(EMMTunnelUtil.isAuthSuccess());
        int port = EMMTunnelUtil.getPortForBusinessName("oa");
        assertTrue(port > 0);
        assertEquals("http://127.0.0.1:" + port, EMMTunnelUtil.getUrlForBusinessName("oa"));
        // the local port reaches the business server through the tunnel
        HttpURLConnection c = (HttpURLConnection) new URL(EMMTunnelUtil.getUrlForBusinessName("oa") + "/hello?q=tunnel").openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals("{\"echo\":\"tunnel\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The workbench's EMM login opens the gateway tunnel: its local proxy port carries a request to a business server. */
    @Test
    public void workbenchGatewayTunnelRelaysToTheBusinessServer() throws Exception {
        StartEnv.logIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_workbench);
        StartEnv.await(() -> EMMToolsUtil.getGateWayPort(app) > 0, 15000);
        Proxy local = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", EMMToolsUtil.getGateWayPort(app)));
        HttpURLConnection c = (HttpURLConnection) new URL(business.baseUrl() + "/hello?q=gateway").openConnection(local);
        try (InputStream in = c.getInputStream()) {
            assertEquals("{\"echo\":\"gateway\"}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // the gateway refuses a verify code it did not issue
        HttpsURLConnection wrong = (HttpsURLConnection) new URL("https://127.0.0.1:" + StartEnv.gateway.port() + "/hello").openConnection();
        wrong.setRequestProperty("authtoken", "not-issued");
        assertEquals(403, wrong.getResponseCode());
    }
}
