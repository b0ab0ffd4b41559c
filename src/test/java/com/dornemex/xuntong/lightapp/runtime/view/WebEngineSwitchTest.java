package com.dornemex.xuntong.lightapp.runtime.view;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppEnv;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebView;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;
import com.melvenix.android.StartEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: with X5 switched off, the system WebView serves the same page and its bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class WebEngineSwitchTest {

    private static String path(String url) {
        Uri u = Uri.parse(url);
        return u.getScheme() + "://" + u.getAuthority() + u.getPath() + "?ticket=" + u.getQueryParameter("ticket");
    }

    @Test
    public void systemWebViewServesThePageWhenX5IsOff() throws Exception {
        Intent open = LightAppEnv.open("1002", "请假", "/apps/leave/index.html");

        NewsWebViewActivity x5 = Robolectric.buildActivity(NewsWebViewActivity.class, open).setup().get();
        assertTrue(x5.webview instanceof X5WebView);
        String x5Page = x5.webview.getUrl();

        ShellSPConfigModule.getInstance().setIsX5WebViewEnable("0");
        NewsWebViewActivity wk = Robolectric.buildActivity(NewsWebViewActivity.class, open).setup().get();
        assertTrue(wk.webview instanceof WkWebView);
        WebView system = ((WkWebView) wk.webview).getWebView();
        assertEquals(path(x5Page), path(shadowOf(system).getLastLoadedUrl()));

        // the page's bridge call, taken by the system WebView's client, is answered in the page
        shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system,
                "cloudhub://getPersonInfo?callbackId=4&params=%7B%7D");
        StartEnv.await(() -> shadowOf(system).getLastLoadedUrl().startsWith("javascript:CloudHubJSBridge.callback(4,"), 5000);
        String js = shadowOf(system).getLastLoadedUrl();
        JSONObject answer = new JSONObject(js.substring("javascript:CloudHubJSBridge.callback(4,".length(), js.length() - 2));
        assertEquals(StartEnv.zhang.openId, answer.getJSONObject("data").getString("openId"));
    }
}
