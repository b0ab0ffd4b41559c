package com.lanretia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.lanretia.appstore.EmmAppsTestEnv;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.appstore.EMMAppStoreUtil;
import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.response.AppStoreListResponse;
import com.lanretia.browser.ui.util.EMMBrowserUtil;
import com.lanretia.browser.service.AttachmentDownloadService;
import com.lanretia.browser.ui.EMMAttachmentListActivity;
import com.lanretia.browser.ui.EMMBrowserActivity;
import com.lanretia.browser.util.AttachmentDataUtil;
import com.lanretia.sandbox.EMMSandboxUtil;

import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class SecureBrowserTest {

    private static final String APP = "com.ex.light";
    private Context context;
    private EmmAppsTestEnv env;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        env = new EmmAppsTestEnv(context);
        env.apps.addClass("c1", "办公");
        env.apps.addApp(APP, "Light", "c1", "1.0", null, "4", "light app");
        env.apps.putFile(APP + "/index.html", "<html><body>light</body></html>".getBytes(StandardCharsets.UTF_8));
        env.apps.putFile("report.txt", "quarterly numbers".getBytes(StandardCharsets.UTF_8));
    }


    @Test
    public void lightAppCallsAreAnsweredAndAttachmentDownloadsIntoList() throws Exception {
        // The light app as the store lists it; its downloadurl is its page.
        EmmAppsTestEnv.Result<AppStoreListResponse> store = new EmmAppsTestEnv.Result<>();
        EMMAppStoreUtil.requestAppList(context, store);
        App app = store.await().response.getApptype().get(0).getApplist().get(0);
        // The download service runs as the system would run it: one instance, bound and started.
        AttachmentDownloadService service = Robolectric.buildService(AttachmentDownloadService.class).create().get();
        shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, AttachmentDownloadService.class), service.onBind(null));
        EMMBrowserUtil.openLightApp(context, app);
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        ActivityController<EMMBrowserActivity> controller = Robolectric.buildActivity(EMMBrowserActivity.class, intent).setup();
        EMMBrowserActivity browser = controller.get();
        EMMWebView web = (EMMWebView) browser.getSupportFragmentManager().findFragmentByTag("browser").getView();
        ShadowWebView page = shadowOf(web);
        assertEquals(env.server.baseUrl() + "/emm-api/file/" + APP + "/index.html", page.getLastLoadedUrl());

        assertEquals("javascript:ok('1','{\"loginName\":\"" + EmmAppsTestEnv.USER + "\",\"imei\":\""
                + env.user.extra.get("device") + "\",\"os\":\"android\"}')",
                call(web, "getUserInfo", "{}", "1"));
        assertEquals("javascript:ok('2','{\"msg\":\"success\"}')", call(web, "saveDataValue", "{\"key\":\"k\",\"value\":\"v1\"}", "2"));
        assertEquals("javascript:ok('3','{\"k\":\"v1\"}')", call(web, "getDataValue", "{\"key\":\"k\"}", "3"));
        assertEquals("javascript:err('4','{\"msg\":\"key不能为空\"}')", call(web, "saveDataValue", "{\"key\":\"\",\"value\":\"x\"}", "4"));
        // a saved value with an apostrophe comes back whole, the quote escaped in the script
        call(web, "saveDataValue", "{\"key\":\"n\",\"value\":\"O'Brien\"}", "7");
        assertEquals("javascript:ok('8','{\"n\":\"O\\'Brien\"}')", call(web, "getDataValue", "{\"key\":\"n\"}", "8"));

        call(web, "fileDownload", "{\"fileName\":\"report.txt\",\"url\":\"" + env.server.baseUrl() + "/emm-api/file/report.txt\"}", "5");
        Intent start = shadowOf((Application) context).getNextStartedService();
        while (start != null && !start.hasExtra("attachment")) {
            start = shadowOf((Application) context).getNextStartedService();
        }
        assertEquals(AttachmentDownloadService.class.getName(), start.getComponent().getClassName());
        service.onStartCommand(start, 0, 1);
        EmmAppsTestEnv.await(() -> {
            List<Attachment> list = AttachmentDataUtil.getAttachmentList(context, APP);
            return list != null && list.get(0).getStatus() == 1;
        });
        Attachment done = AttachmentDataUtil.getAttachmentList(context, APP).get(0);
        assertEquals("report.txt", done.getFileName());
        assertEquals("quarterly numbers", new String(EMMSandboxUtil.getFileContainer(context).getBytes(done.getPath()), StandardCharsets.UTF_8));

        browser.findViewById(com.lanretia.browser.ui.R.id.attachment_list_tv).performClick();
        Intent listIntent = shadowOf(browser).getNextStartedActivity();
        EMMAttachmentListActivity listScreen = Robolectric.buildActivity(EMMAttachmentListActivity.class, listIntent).setup().get();
        ListView lv = (ListView) listScreen.findViewById(com.lanretia.browser.ui.R.id.download_list_lv);
        assertEquals(1, lv.getAdapter().getCount());

        // a picture from the camera folder uploads; a file of the app's own folder stays on the device
        File photo = new File(Environment.getExternalStorageDirectory(), "emm/img/test.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        File own = new File(context.getFilesDir(), "notes.txt");
        Files.write(own.toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        String upload = "\"],\"url\":\"" + env.server.baseUrl() + "/emm-api/file/upload.json\"}";
        assertTrue(call(web, "fileUpload", "{\"file\":[\"" + own.getPath() + upload, "9").startsWith("javascript:err('9'"));
        call(web, "fileUpload", "{\"file\":[\"" + photo.getPath() + upload, "10");
        EmmAppsTestEnv.await(() -> env.apps.uploaded("test.jpg") != null);
        assertNull(env.apps.uploaded("notes.txt"));

        call(web, "close", "{}", "6");
        assertTrue(browser.isFinishing());
    }

    /** The browser recreated (e.g. turned) still answers its title's back: no page to go back to, it closes. */
    @Test
    public void recreatedBrowserClosesFromItsTitleBack() throws Exception {
        EmmAppsTestEnv.Result<AppStoreListResponse> store = new EmmAppsTestEnv.Result<>();
        EMMAppStoreUtil.requestAppList(context, store);
        App app = store.await().response.getApptype().get(0).getApplist().get(0);
        shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, AttachmentDownloadService.class),
                Robolectric.buildService(AttachmentDownloadService.class).create().get().onBind(null));
        EMMBrowserUtil.openLightApp(context, app);
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        EMMBrowserActivity turned = Robolectric.buildActivity(EMMBrowserActivity.class, intent).setup().recreate().get();
        turned.findViewById(com.lanretia.browser.ui.R.id.title_action_back).performClick();
        assertTrue(turned.isFinishing());
    }

    /** What the page gets back for an emm-services:// call: the javascript the browser loads. */
    public static String call(EMMWebView web, String api, String param, String id) throws Exception {
        String link = "emm-services://?apiname=" + api + "&oncallback=ok&errorcallback=err&invokeID=" + id
                + "&param=" + URLEncoder.encode(param, "UTF-8");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return shadowOf(web).getLastLoadedUrl();
    }
}
