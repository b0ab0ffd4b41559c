package com.dornemex.xuntong.lightapp.runtime;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;
import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.WorkBenchFragment;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

import static org.junit.Assert.assertNotNull;

/** What the light-app tests share, on the start's stand-ins: the user logs in and opens a light app from the workbench. */
public class LightAppEnv {

    /** Registers the app (a page of the chat stand-in) and opens it from the workbench page; returns the screen it starts. */
    public static Intent open(String appId, String name, String path) throws Exception {
        StartEnv.logIn();
        StartEnv.lightApps.addApp(appId, name, StartEnv.chat.baseUrl() + path, "#3366cc");
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        StartEnv.tapTab(home, R.string.footer_menu_workbench);
        StartEnv.await(() -> workbench(home) != null, 5000);
        X5WebView bench = (X5WebView) workbench(home).getWebview();
        // the page's tile of the app calls the bridge
        bench.getWebViewClient().shouldOverrideUrlLoading(bench.getWebView(), "cloudhub://gotoLightApp?callbackId=1&params="
                + URLEncoder.encode(new JSONObject().put("appId", appId).put("appName", name).toString(), "UTF-8"));
        Intent next = StartEnv.awaitNextStarted(home, 5000);
        assertNotNull("the light app did not open", next);
        return next;
    }

    private static WorkBenchFragment workbench(HomeMainFragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkBenchFragment) {
                return (WorkBenchFragment) f;
            }
        }
        return null;
    }
}
