package com.lanretia.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.browser.EMMWebView;
import com.lanretia.browser.proxy.EMMApplicationLayerProxy;
import com.lanretia.browser.proxy.EMMProxy;
import com.lanretia.browser.proxy.EMMTunnelProxy;
import com.lanretia.browser.service.AttachmentDownloadService;
import com.lanretia.browser.ui.EMMBrowserActivity;
import com.lanretia.browser.ui.util.EMMBrowserUtil;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.thirdparty.callback.EMMCallBack;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.lanretia.tunnel.callback.EMMTunnelCallback;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.velnevik.apptunnel.auth.AuthTunnelCallback;
import com.velnevik.apptunnel.entity.AppTunnelStatusCode;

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
import standin.emm.AppsEndpoints;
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
        business.route("/", r -> StandInServer.Response.json("{\"path\":\"" + r.path + "\"}"));
        StartEnv.emmApps.clear();
    }

    @After
    public void tearDown() {
        EMMTunnelUtil.closeServer();
        business.stop();
    }

    /** The tunnel authenticates the user and gives a local proxy port for a business name. */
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
        assertEquals("{\"echo\":\"tunnel\"}", get(EMMTunnelUtil.getUrlForBusinessName("oa") + "/hello?q=tunnel", 0));
    }

    /** Before the user's token is stored, starting the tunnel ends in an error for the caller. */
    @Test
    public void tunnelWithoutTokenReportsError() {
        EMMInternalUtil.setToken(null);
        Outcome tunnel = new Outcome();
        EMMTunnelUtil.authTunnelStartServer(app, tunnel);
        EmmAuthTestEnv.await(() -> tunnel.code != 0);
        assertEquals(AppTunnelStatusCode.PARAMS_NULL, tunnel.code);

        // the SDK's tunnel login with the current identity answers the same way
        Outcome identity = new Outcome();
        AppTunnelUtil.authTunnel(app, identity);
        assertEquals(AppTunnelStatusCode.PARAMS_NULL, identity.code);
    }

    /** The code a tunnel login ends with: -1 for success, else the error code; 0 while there is none. */
    private static class Outcome implements EMMTunnelCallback, AuthTunnelCallback {
        volatile int code;

        @Override
        public void onSuccess() {
            code = -1;
        }

        @Override
        public void onError(int c, String msg) {
            code = c;
        }
    }

    /**
     * The workbench's EMM login opens the gateway tunnel: its local proxy port carries a request to a business server
     * by its Host; a host's tunnel with an identity key reaches the server the key names, whatever the Host.
     */
    @Test
    public void workbenchGatewayTunnelRelaysToTheBusinessServer() throws Exception {
        storeApp("2", "/crm");
        workbenchLogin();
        assertEquals("{\"echo\":\"gateway\"}", get(business.baseUrl() + "/hello?q=gateway", EMMToolsUtil.getGateWayPort(app)));
        // the gateway refuses a verify code it did not issue
        HttpsURLConnection wrong = (HttpsURLConnection) new URL("https://127.0.0.1:" + StartEnv.gateway.port() + "/hello").openConnection();
        wrong.setRequestProperty("authtoken", "not-issued");
        assertEquals(403, wrong.getResponseCode());

        final String[] done = new String[1];
        EMMToolsUtil.initEMMTunnel(app, "crm", new EMMCallBack() {
            public void onSuccess() {
                done[0] = "ok";
            }

            public void onFailure(int code, String msg) {
                done[0] = code + " " + msg;
            }
        });
        EmmAuthTestEnv.await(() -> done[0] != null);
        assertEquals("ok", done[0]);
        assertEquals("{\"path\":\"/crm/hello\"}", get("http://crm.intranet/hello?q=host", EMMToolsUtil.getGateWayPort(app)));
    }

    /** A gateway-mode app of the store opens in the secure browser on its local proxy; its page comes from its server. */
    @Test
    public void gatewayAppPageComesFromItsServerUnderItsKey() throws Exception {
        EMMWebView web = open(storeApp("2", "/crm"));
        EMMProxy proxy = web.getEMMSettings().getProxy();
        assertTrue(proxy instanceof EMMApplicationLayerProxy);
        // the browser loads the page as the proxy's formatUrl gives it: the local port, the key taken off
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + proxy.getLocalPort() + "/index.html", page);
        assertEquals("{\"path\":\"/crm/index.html\"}", get(page, 0));
    }

    /** A tunnel-mode app of the store opens in the secure browser with a local tunnel port for its key. */
    @Test
    public void tunnelAppGetsALocalPortForItsKey() throws Exception {
        EMMProxy proxy = open(storeApp("1", "erp")).getEMMSettings().getProxy();
        assertTrue(proxy instanceof EMMTunnelProxy);
        StartEnv.await(() -> proxy.getLocalPort("erp") > 0, 15000);
        assertEquals("{\"path\":\"/erp/index.html\"}", get("http://127.0.0.1:" + proxy.getLocalPort("erp") + "/erp/index.html", 0));
    }

    /** Publishes a web app on the business server behind the gateway ("2") or the tunnel ("1") under the key. */
    private String storeApp(String gatewaytype, String key) {
        AppsEndpoints.StoreApp a = StartEnv.emmApps.addApp("com.ex.web", "Web", "c1", "1.0", null, "3", "web app");
        a.gatewaytype = gatewaytype;
        a.pageurl = business.baseUrl() + (key.startsWith("/") ? key : "/" + key) + "/index.html";
        a.addGateway(key, "127.0.0.1", business.port(), false, true);
        return a.appcode;
    }

    /** The user logs in and opens the workbench, which logs in to EMM and opens the gateway tunnel. */
    private void workbenchLogin() throws Exception {
        int opened = StartEnv.gateway.sessions().size();
        StartEnv.logIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_workbench);
        StartEnv.await(() -> StartEnv.gateway.sessions().size() > opened && EMMToolsUtil.getGateWayPort(app) > 0, 15000);
    }

    /** After the workbench login, opens the store's app in the secure browser; its page's web view. */
    private EMMWebView open(String appcode) throws Exception {
        workbenchLogin();
        StartEnv.await(() -> AppStoreDataUtil.getAppByAppCode(app, appcode) != null, 15000);
        // the download service runs as the system runs it: bound by the browser
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AttachmentDownloadService.class),
                Robolectric.buildService(AttachmentDownloadService.class).create().get().onBind(null));
        EMMBrowserUtil.openPluginApp(app, AppStoreDataUtil.getAppByAppCode(app, appcode));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (!EMMBrowserActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        EMMBrowserActivity browser = Robolectric.buildActivity(EMMBrowserActivity.class, next).setup().get();
        EMMWebView web = (EMMWebView) browser.getSupportFragmentManager().findFragmentByTag("browser").getView();
        StartEnv.await(() -> shadowOf(web).getLastLoadedUrl() != null, 15000);
        return web;
    }

    /** The body of a GET, through the HTTP proxy on the local port when one is given. */
    private static String get(String url, int proxyPort) throws Exception {
        HttpURLConnection c = (HttpURLConnection) (proxyPort == 0 ? new URL(url).openConnection()
                : new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort))));
        c.setReadTimeout(10000);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
