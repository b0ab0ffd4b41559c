package com.melvenix.android.ui.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.melvenix.android.StartEnv;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the workbench and mail tabs load their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class WorkBenchTabsTest {

    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        StartEnv.logIn();
        ShellSPConfigModule.getInstance().setIsX5WebViewEnable("0");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private WebView show(Fragment f) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return ((WkWebView) ((com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsFragment) f).getWebview()).getWebView();
    }

    @Test
    public void workbenchLoadsItsBundledPageAndShowsThePendingCount() throws Exception {
        // the customer service knows the user's phone (bound at login) and holds two items of
        // work for them, one of them shown on phones
        standin.customer.CustomerServer.Employee me = StartEnv.customer.devices.get(
                com.dornemex.eas.eclite.ui.utils.AndroidUtils.System.genDeviceID());
        StartEnv.customer.work.removeIf(w -> w.userId.equals(me.employeeId));
        StartEnv.customer.addWork(me, "请假审批", "张三的请假", null);
        StartEnv.customer.addWork(me, "报销审批", "王五的报销", null).showInMobile = false;
        WorkBenchFragment.mUserWorkList.clear();
        WorkBenchFragment bench = new WorkBenchFragment();
        WebView web = show(bench);

        String page = MelvenixConfiguration.getXtHttpUrl() + "/cloud-office/index.html";
        StartEnv.await(() -> page.equals(shadowOf(web).getLastLoadedUrl()), 5000);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // the page comes from the light-app bundle in assets, through the local server
        WebResourceResponse served = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, request(page));
        assertNotNull(served);
        String html = new Scanner(served.getData(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains("CloudHubJSBridge.invoke('gotoLightApp'"));
        // and the bridge script that BridgeUtil adds to the page, next to it
        WebResourceResponse bridge = shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                request(page.replace("index.html", "cloudhub-js-bridge-android.js")));
        assertTrue(new Scanner(bridge.getData(), "UTF-8").useDelimiter("\\A").next().contains("window.CloudHubJSBridge ="));

        TextView count = bench.getView().findViewById(R.id.tv_workNum);
        StartEnv.await(() -> "1".equals(count.getText().toString()), 5000);
        assertEquals("1", count.getText().toString());
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void mailTabLoadsItsPageWithTheAuthCode() {
        WorkBenchFragment.AUTHCODE = "AC-9";
        WebView web = show(new GemailFragment());
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("api.mail.example", loaded.getHost());
        assertEquals("AC-9", loaded.getQueryParameter("authcode"));
    }
}
