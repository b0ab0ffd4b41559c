package com.lanretia.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.view.WindowManager;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.browser.EMMWebView;
import com.lanretia.browser.SecureBrowserTest;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.service.AttachmentDownloadService;
import com.lanretia.browser.ui.EMMAttachmentListActivity;
import com.lanretia.browser.ui.EMMBrowserActivity;
import com.lanretia.browser.util.AttachmentDataUtil;
import com.lanretia.filereader.ui.EMMAttachmentPhotoActivity;
import com.lanretia.sandbox.crypto.KeyHelper;
import com.lanretia.secure.policy.PolicySyncTest;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.thirdparty.callback.EMMCallBack;
import com.lanretia.thirdparty.tools.EMMToolsUtil;
import com.lanretia.watermark.EMMWatermarkDataUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import standin.emm.AppsEndpoints;
import standin.emm.DeviceEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class EMMToolsUtilTest {

    /** How a host call ended. */
    static class Result implements EMMCallBack {
        volatile boolean done;
        volatile boolean success;
        volatile String message;

        @Override
        public void onSuccess() {
            success = true;
            done = true;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            message = errorCode + ":" + errorMsg;
            done = true;
        }

        Result await() {
            EmmAuthTestEnv.await(() -> done);
            return this;
        }
    }

    private Application app;
    private EmmAuthTestEnv env;
    private DeviceEndpoints device;

    @Before
    public void setUp() throws Exception {
        PolicySyncTest.resetPolicyState();
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        device = env.device;
        AppsEndpoints apps = StartEnv.emmApps;
        apps.clear();
        apps.addClass("c1", "办公");
        apps.addApp("com.ex.light", "Light", "c1", "1.0", null, "4", "light app");
    }


    private void login() {
        Result login = new Result();
        EMMToolsUtil.authUserName(app, EmmAuthTestEnv.USER, EmmAuthTestEnv.PASSWORD, login);
        assertTrue(login.message, login.await().success);
        EmmAuthTestEnv.await(() -> KeyHelper.getKey() != null);
    }

    /** The host app's calls: init, authUserName, isLogin, the app list, loadH5Url, logout. */
    @Test
    public void hostAppCallsThroughToolsUtil() throws Exception {
        EMMToolsUtil.initOpenSDK(app);
        // the init gives the request errors their texts
        assertEquals(app.getString(com.lanretia.config.R.string.emm_config_request_parameter_error),
                com.lanretia.config.constant.ErrorCode.getMsg(com.lanretia.config.constant.ErrorCode.PARAMETER_ERROR));
        assertFalse(EMMToolsUtil.isLogin(app));
        login();
        assertTrue(EMMToolsUtil.isLogin(app));

        Result list = new Result();
        EMMToolsUtil.requestAppDatalist(app, list);
        assertTrue(list.message, list.await().success);
        EMMToolsUtil.loadH5Url(app, "com.ex.light");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertNotNull(browser);
        assertTrue(browser.getComponent().getClassName().startsWith("com.lanretia.browser"));

        // a picture the page downloads opens from the attachment list
        StartEnv.emmApps.putFile("chart.png", png(7, 5));
        AttachmentDownloadService downloads = Robolectric.buildService(AttachmentDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AttachmentDownloadService.class), downloads.onBind(null));
        EMMBrowserActivity page = Robolectric.buildActivity(EMMBrowserActivity.class, browser).setup().get();
        EMMWebView web = (EMMWebView) page.getSupportFragmentManager().findFragmentByTag("browser").getView();
        SecureBrowserTest.call(web, "fileDownload", "{\"fileName\":\"chart.png\",\"url\":\"" + StartEnv.emm.baseUrl() + "/emm-api/file/chart.png\"}", "1");
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !start.hasExtra("attachment")) {
            start = shadowOf(app).getNextStartedService();
        }
        downloads.onStartCommand(start, 0, 1);
        EmmAuthTestEnv.await(() -> {
            List<Attachment> saved = AttachmentDataUtil.getAttachmentList(app, "com.ex.light");
            return saved != null && saved.get(0).getStatus() == 1;
        });
        page.findViewById(com.lanretia.browser.ui.R.id.attachment_list_tv).performClick();
        EMMAttachmentListActivity attachments = Robolectric.buildActivity(EMMAttachmentListActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        ((ListView) attachments.findViewById(com.lanretia.browser.ui.R.id.download_list_lv)).performItemClick(null, 0, 0);
        Activity viewer = Robolectric.buildActivity(EMMAttachmentPhotoActivity.class, shadowOf(attachments).getNextStartedActivity()).setup().get();
        assertEquals(7, ((ImageView) viewer.findViewById(com.lanretia.filereader.R.id.attachment_iv)).getDrawable().getIntrinsicWidth());

        Result out = new Result();
        EMMToolsUtil.logout(app, out);
        assertTrue(out.message, out.await().success);
        assertFalse(EMMToolsUtil.isLogin(app));
    }

    /** The legacy gateway: the login's session cookie opens the gateway, whose verify code starts the local proxy. */
    @Test
    public void legacyTunnelOpensTheGatewayAndGivesTheLocalProxyPort() throws Exception {
        java.util.Set<String> before = StartEnv.gateway.sessions().keySet();
        EMMToolsUtil.initGatewayOpenSDK(app);
        login();
        assertTrue(EMMToolsUtil.isLogin(app));
        Result tunnel = new Result();
        EMMToolsUtil.initEMMTunnel(app, "oa", tunnel);
        assertTrue(tunnel.await().message, tunnel.success);
        java.util.Map<String, String> opened = StartEnv.gateway.sessions();
        opened.keySet().removeAll(before);
        assertTrue(opened.values().iterator().next().startsWith(EmmAuthTestEnv.USER + "|" + app.getPackageName()));
        int port = EMMToolsUtil.getGateWayPort(app);
        assertTrue(port > 0);
        new java.net.Socket("127.0.0.1", port).close();
    }

    /** The lifecycle callbacks put the screenshot ban and the watermark on every activity. */
    @Test
    public void lifecycleCallbacksApplyScreenshotBanAndWatermark() throws Exception {
        EMMToolsUtil.initOpenSDK(app, false, 1);
        device.workPlans.add(PolicySyncTest.allDayPlan());
        device.policies.add(new JSONObject().put("uidsecpolicyid", "c1").put("isecpolicytype", "904").put("isecpolicylevel", "1")
                .put("secpolicyinfo", new JSONArray().put(new JSONObject().put("uidsecpolicyid", "c1").put("uidscheduleid", "plan1")))
                .put("tblmobilesecuritycontrolitem", new JSONArray().put(new JSONObject().put("stritemname", "adAllowEMMScreenshots")
                        .put("iitemvalue", "0").put("stritemvalue", ""))));
        device.policies.add(new JSONObject().put("uidsecpolicyid", "w1").put("isecpolicytype", "905").put("isecpolicylevel", "1")
                .put("secpolicyinfo", new JSONArray().put(new JSONObject().put("uidsecpolicyid", "w1").put("uidscheduleid", "plan1")))
                .put("tblwatermarkpolicy", new JSONArray().put(new JSONObject().put("uidsecpolicyid", "w1")
                        .put("strcontentpattern", "$(USER)").put("iwidth", "40").put("iheight", "20").put("ishowmode", "0")
                        .put("ifontsize", "14").put("strcolor", "#888888").put("iwatermarktransparent", "50"))));
        login();
        EmmAuthTestEnv.await(() -> EMMPolicyDataUtil.isDisableScreenShot(app)
                && EMMWatermarkDataUtil.getInstance(app).getWatermarkList() != null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertNotNull(activity.getWindow().getDecorView().findViewWithTag("emm_watermark"));
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
