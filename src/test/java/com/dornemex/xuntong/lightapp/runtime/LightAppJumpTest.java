package com.dornemex.xuntong.lightapp.runtime;

import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;
import com.melvenix.android.StartEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A light app opened by its id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class LightAppJumpTest {

    @Test
    public void openByIdResolvesTheUrlAndTheWebViewLoadsItWithAuthParameters() throws Exception {
        String home = StartEnv.chat.baseUrl() + "/apps/expense/index.html";
        Intent next = LightAppEnv.open("1001", "报销", "/apps/expense/index.html");
        assertEquals(NewsWebViewActivity.class.getName(), next.getComponent().getClassName());
        String resolved = next.getStringExtra("webviewUrl");
        assertTrue(resolved, resolved.startsWith(home + "?ticket="));
        // the ticket in the address is the user's, for this app
        JSONObject owner = get(StartEnv.chat.baseUrl() + "/openaccess/lightapp/checkTicket?ticket="
                + Uri.parse(resolved).getQueryParameter("ticket"));
        assertEquals(StartEnv.zhang.openId, owner.getJSONObject("data").getString("openId"));

        NewsWebViewActivity page = Robolectric.buildActivity(NewsWebViewActivity.class, next).setup().get();
        Uri loaded = Uri.parse(page.webview.getUrl());
        assertTrue(loaded.toString(), loaded.toString().startsWith(resolved + "&authcode="));
        assertNotNull(loaded.getQueryParameter("greetime"));
        assertNotNull(loaded.getQueryParameter("callback"));
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }
}
