package com.dornemex.eas.eclite.support.net;

import android.app.Application;

import com.dornemex.eas.eclite.message.openserver.OpenPhoneNumberCheckRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.AuthTokenRequest;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat-server transport: HttpRemoter routes a request by its type to the endpoint the shell context names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class HttpRemoterTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ShellContextParamsModule.getInstance().initContext(app).load());
        HttpRemoter.setupCloudServerEndPoint(ShellContextParamsModule.getInstance().getmCloudEndPoint());
        HttpRemoter.setupOpenServerEndPoint(ShellContextParamsModule.getInstance().getOpenEndPoint());
        HttpRemoter.setCanRunning(true);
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
        AuthTokenResponse ok = auth(StartEnv.li.phone, StartEnv.li.password);
        assertTrue(ok.getError(), ok.isOk());
        assertEquals(StartEnv.li.phone, StartEnv.chat.userOfToken(ok.getOpenToken()).phone);
        assertEquals("李四", ok.getExtraData().plainObject.optString("name"));

        AuthTokenResponse wrong = auth(StartEnv.li.phone, "nope");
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
}
