package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.GroupTest;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.lanretia.mdm.service.MDMConnectionService;
import com.melvenix.android.StartEnv;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.customer.CustomerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workbench and mail tabs load their pages; the workbench logs in to EMM with tunnel and MDM. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class WorkBenchTabsTest {

    private HomeMainFragmentActivity home;
    private WebView page;

    /** Taps the home screen's tab; the tab's fragment. */
    private <T> T openTab(int label, Class<T> fragment) throws Exception {
        if (home == null) {
            home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        }
        StartEnv.tapTab(home, label);
        StartEnv.await(() -> home.getSupportFragmentManager().findFragmentByTag(fragment.getName()) != null, 3000);
        return fragment.cast(home.getSupportFragmentManager().findFragmentByTag(fragment.getName()));
    }

    @Test
    public void workbenchLoadsItsPageShowsThePendingCountAndLogsInToEmm() throws Exception {
        // the customer service holds two items of work for the user, one of them shown on phones
        StartEnv.logIn();
        CustomerServer.Employee me = StartEnv.customer.devices.get(AndroidUtils.System.genDeviceID());
        StartEnv.customer.addWork(me, "请假审批", "张三的请假", null);
        StartEnv.customer.addWork(me, "报销审批", "王五的报销", null).showInMobile = false;
        int tunnels = StartEnv.gateway.sessions().size();
        WorkBenchFragment bench = openTab(R.string.footer_menu_workbench, WorkBenchFragment.class);

        String page = MelvenixConfiguration.getXtHttpUrl() + "/cloud-office/index.html";
        StartEnv.await(() -> page.equals(bench.getWebview().getUrl()), 5000);
        assertEquals(page, bench.getWebview().getUrl());
        // its (white) title shows on the bar's colour
        assertNotEquals(Color.WHITE, ((ColorDrawable) bench.getView().findViewById(R.id.titlebar).getBackground()).getColor());
        TextView count = bench.getView().findViewById(R.id.tv_workNum);
        StartEnv.await(() -> "1".equals(count.getText().toString()), 5000);
        assertEquals("1", count.getText().toString());
        // the count opens the pending work
        bench.getView().findViewById(R.id.work_layout).performClick();
        assertEquals(com.talveren.pendingwork.activity.UserWorkTypeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the EMM login with the user's id, then the gateway tunnel and the MDM service (run as the system would)
        StartEnv.await(() -> StartEnv.gateway.sessions().size() > tunnels, 15000);
        assertTrue(StartEnv.emmAuth.events.contains("login:" + me.employeeId));
        assertTrue(StartEnv.gateway.sessions().values().stream().allMatch(s -> s.startsWith(me.employeeId + "|")));
        assertEquals(tunnels + 1, StartEnv.gateway.sessions().size());
        Intent started;
        do {
            started = shadowOf(home.getApplication()).getNextStartedService();
        } while (started != null && !MDMConnectionService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        Robolectric.buildService(MDMConnectionService.class, started).create().startCommand(0, 1);
        StartEnv.await(() -> StartEnv.mdm.calls("Get.Identity") > 0, 15000);
        assertTrue(StartEnv.mdm.calls("Get.Identity") > 0);
    }

    @Test
    public void mailTabLoadsItsPageWithTheAuthCode() throws Exception {
        // the workbench gets the auth code that the mail page takes
        StartEnv.logIn();
        openTab(R.string.footer_menu_workbench, WorkBenchFragment.class);
        StartEnv.await(() -> !WorkBenchFragment.AUTHCODE.isEmpty(), 5000);
        GemailFragment mail = openTab(R.string.footer_menu_gemail, GemailFragment.class);
        Uri loaded = Uri.parse(mail.getWebview().getUrl());
        assertEquals(WorkBenchFragment.AUTHCODE, loaded.getQueryParameter("authcode"));
        HttpURLConnection c = (HttpURLConnection) new URL(loaded.toString()).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("张三的收件箱"));
        }
    }

    /** Opens the workbench tab, whose page makes the bridge call; the screen the call started for a result. */
    public ShadowActivity.IntentForResult callFromTheWorkbenchPage(String call) throws Exception {
        WorkBenchFragment bench = openTab(R.string.footer_menu_workbench, WorkBenchFragment.class);
        X5WebView x5 = (X5WebView) bench.getWebview();
        page = (WebView) x5.getWebView().getView();
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // the screens started on the way here
        }
        x5.getWebViewClient().shouldOverrideUrlLoading(x5.getWebView(), call);
        StartEnv.await(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000);
        return shadowOf(home).getNextStartedActivityForResult();
    }

    /** Hands the screen's result back to the home screen; what the page got for the call. */
    public String answerToThePage(ShadowActivity.IntentForResult started, Activity screen, int callbackId) throws Exception {
        shadowOf(home).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        String answer = "javascript:CloudHubJSBridge.callback(" + callbackId + ",";
        StartEnv.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(answer), 5000);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(answer));
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void aWorkbenchPageGetsThePersonsPickedForIt() throws Exception {
        StartEnv.logIn();
        // the page's bridge call opens the person picker
        ShadowActivity.IntentForResult started = callFromTheWorkbenchPage("cloudhub://selectPersons?callbackId=21&params=%7B%7D");
        assertEquals(PersonContactsSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started.intent).setup().get();
        GroupTest.pick(picker, StartEnv.wang);
        assertTrue(answerToThePage(started, picker, 21).contains(StartEnv.wang.openId));
    }
}
