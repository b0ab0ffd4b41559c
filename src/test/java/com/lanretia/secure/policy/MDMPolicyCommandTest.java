package com.lanretia.secure.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.mdm.MDMConnectTest;
import com.lanretia.mdm.service.MDMConnectionService;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.thirdpart.EMMPolicyTools;
import com.lanretia.secure.policy.util.EMMWorkplanDataUtil;
import com.seldarex.JBlowSnow.SIMsg1;

import org.json.JSONArray;
import com.melvenix.android.StartEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;

import standin.emm.DeviceEndpoints;
import standin.mdm.MdmSocketServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class MDMPolicyCommandTest {

    private Application app;
    private EmmAuthTestEnv env;
    private DeviceEndpoints device;
    private MdmSocketServer mdm;
    private ServiceController<MDMConnectionService> service;

    @Before
    public void setUp() throws Exception {
        PolicySyncTest.resetPolicyState();
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        device = env.device;
        device.workPlans.add(PolicySyncTest.allDayPlan());
        mdm = StartEnv.mdm;
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
        }
    }

    /** An MDM "security check policy" command makes the SDK fetch that policy and apply it. */
    @Test
    public void securityPolicyCommandUpdatesThePolicy() throws Exception {
        service = MDMConnectTest.connect(app);
        EMMPolicyTools.init(app);
        PolicySyncTest.Host host = new PolicySyncTest.Host();
        EMMPolicyUtil.getInstance(app).init(host);
        // the sync after login brings the work plans; no policy is assigned yet
        EMMPolicyUtil.getInstance(app).requestPolicy();
        EmmAuthTestEnv.await(() -> EMMWorkplanDataUtil.getWorkplanInfo(app) != null);
        assertTrue(host.actions.isEmpty());
        ShadowBuild.setTags("test-keys");
        device.policies.add(PolicySyncTest.secureCheckPolicy("p9", PolicySyncTest.checkItem("ichkroot", "1"), new JSONArray()));

        SIMsg1 command = new SIMsg1();
        command.m.m1.str_name = "SECURITY_CHECK_POLICY";
        command.m.m1.ms = new HashMap<>();
        command.m.m1.ms.put("action", "1");
        command.m.m1.ms.put("policyid", "p9");
        command.m.m1.ms.put("operanttype", "1");
        command.m.m1.ms.put("excutetype", "1");
        assertEquals(1, mdm.push(command));

        EmmAuthTestEnv.await(() -> !host.actions.isEmpty() && !mdm.commandAnswers.isEmpty());
        assertEquals(0, mdm.commandAnswers.get(0).m.m1.i5);
        assertEquals("p9", EMMPolicyUtil.getInstance(app).getPolicy("903").uidsecpolicyid);
        assertEquals(PolicyCheckType.ROOT, host.actions.get(0)[0]);
        assertEquals(PolicyActionType.LOGOUT, host.actions.get(0)[1]);
    }
}
