package com.dornemex.eas.eclite.support.net;

import android.app.Application;

import com.dornemex.eas.eclite.message.openserver.OpenPhoneNumberCheckRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.chat.ChatServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat-server transport: HttpRemoter routes a request by its type to the endpoint the shell context names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRemoterTest {

    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer();
        server.addUser("13800000001", "secret-1", "张三", "10109");
        System.setProperty(ShellContextParamsModule.SERVER_URL_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        AndroidUtils.regAppContext(app);
        assertTrue(ShellContextParamsModule.getInstance().initContext(app).load());
        HttpRemoter.setupCloudServerEndPoint(ShellContextParamsModule.getInstance().getmCloudEndPoint());
        HttpRemoter.setupOpenServerEndPoint(ShellContextParamsModule.getInstance().getOpenEndPoint());
        HttpRemoter.setCanRunning(true);
    }

    @After
    public void tearDown() {
        System.clearProperty(ShellContextParamsModule.SERVER_URL_PROPERTY);
        server.stop();
    }

    private static AuthTokenResponse auth(String phone, String password) {
        AuthTokenRequest req = new AuthTokenRequest();
        req.setCust3gNo("10109");
        req.setUserName(phone);
        req.setPassword(password);
        AuthTokenResponse resp = new AuthTokenResponse();
        HttpRemoter.doRemote(req, resp);
        return resp;
    }

    @Test
    public void authTokenIssuesOpenTokenOrCarriesTheServersRefusal() {
        AuthTokenResponse ok = auth("13800000001", "secret-1");
        assertTrue(ok.getError(), ok.isOk());
        assertEquals("13800000001", server.userOfToken(ok.getOpenToken()).phone);
        assertEquals("张三", ok.getExtraData().plainObject.optString("name"));

        AuthTokenResponse wrong = auth("13800000001", "nope");
        assertFalse(wrong.isOk());
        assertEquals(1, wrong.getErrorCode());
        assertEquals("用户名或密码错误", wrong.getError());
    }

    @Test
    public void nonOkStatusIsAServerErrorAndMissingEndpoint() {
        OpenPhoneNumberCheckRequest req = new OpenPhoneNumberCheckRequest();
        req.setPhone("13800000001");
        req.setActionPath("/no/such/action");
        OpenResponse resp = new OpenResponse();
        HttpRemoter.doRemote(req, resp);
        assertFalse(resp.isOk());
        assertEquals(AndroidUtils.s(R.string.request_server_error), resp.getError());
        assertTrue(resp.isServerEndPointMissing());
    }

    @Test
    public void unreachableServerIsReportedAsNoNetwork() {
        server.stop();
        AuthTokenResponse resp = auth("13800000001", "secret-1");
        assertFalse(resp.isOk());
        assertEquals(AndroidUtils.s(R.string.request_no_network), resp.getError());
    }
}
