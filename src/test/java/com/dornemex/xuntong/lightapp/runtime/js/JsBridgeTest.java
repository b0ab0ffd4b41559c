package com.dornemex.xuntong.lightapp.runtime.js;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppEnv;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.tencentX5.X5WebView;
import com.dornemex.xuntong.lightapp.runtime.view.NewsWebViewActivity;
import com.melvenix.android.StartEnv;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.preview.QrCodeCameraPreviewActivity;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.client.R;
import com.talveren.utils.permissions.Permission;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.net.URLEncoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A light-app page's bridge calls, taken by the page's WebViewClient, are answered in the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class, shadows = JsBridgeTest.PhoneCamera.class)
public class JsBridgeTest {

    /** The phone's camera, as the scan screen opens it. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        static Camera opened;

        @Implementation
        protected static Camera open() {
            opened = ShadowCamera.open();
            return opened;
        }
    }

    private NewsWebViewActivity page;
    private X5WebView x5;
    /** The system web view under the X5 one (no X5 core on this machine), where the answers load. */
    private WebView web;

    @Before
    public void setUp() throws Exception {
        page = Robolectric.buildActivity(NewsWebViewActivity.class, LightAppEnv.open("1001", "报销", "/apps/expense/index.html"))
                .setup().get();
        x5 = (X5WebView) page.webview;
        web = (WebView) x5.getWebView().getView();
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the screens started on the way here
        }
    }

    private static String url(String method, int callbackId, String params) throws Exception {
        return "cloudhub://" + method + "?callbackId=" + callbackId + "&params=" + URLEncoder.encode(params, "UTF-8");
    }

    private void call(String url) {
        x5.getWebViewClient().shouldOverrideUrlLoading(x5.getWebView(), url);
    }

    /** The answer the page got: CloudHubJSBridge.callback(id, {...}) loaded into the web view. */
    private JSONObject answer(int callbackId) throws Exception {
        String prefix = "javascript:CloudHubJSBridge.callback(" + callbackId + ",";
        StartEnv.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix), 5000);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    @Test
    public void deviceNetworkAndPersonInfoAreAnswered() throws Exception {
        call(url("getDeviceInfo", 1, "{}"));
        JSONObject device = answer(1);
        assertTrue(device.getBoolean("success"));
        assertEquals(android.os.Build.MODEL, device.getJSONObject("data").getString("model"));

        call(url("getNetworkType", 2, "{}"));
        assertTrue(answer(2).getJSONObject("data").has("network_type"));

        call(url("getPersonInfo", 3, "{}"));
        JSONObject person = answer(3).getJSONObject("data");
        assertEquals(StartEnv.zhang.openId, person.getString("openId"));
        assertEquals("张三", person.getString("name"));
        assertEquals(StartEnv.zhang.eid, person.getString("eid"));
    }

    @Test
    public void titleAndOptionMenuAreSetAndCloseFinishesThePage() throws Exception {
        call(url("setWebViewTitle", 4, "{\"title\":\"报销\"}"));
        assertTrue(answer(4).getBoolean("success"));
        TextView title = page.getIJsTitleBar().findViewById(R.id.tv_title);
        assertEquals("报销", title.getText().toString());

        call(url("showOptionMenu", 5, "{\"title\":\"更多\",\"items\":[\"刷新\"]}"));
        answer(5);
        assertEquals(View.VISIBLE, page.getIJsTitleBar().getTopRightBtn().getVisibility());
        assertEquals("更多", page.getIJsTitleBar().getRightText());

        call(url("close", 6, "{}"));
        StartEnv.await(page::isFinishing, 5000);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aBadParameterGetsTheBridgesErrorAnswer() throws Exception {
        call(url("setWebViewTitle", 7, "{}"));
        JSONObject a = answer(7);
        assertFalse(a.getBoolean("success"));
        assertTrue(a.getString("error"), a.getString("error").contains("title"));

        call("cloudhub://getDeviceInfo?callbackId=8&params=" + URLEncoder.encode("{not json", "UTF-8"));
        assertFalse(answer(8).getBoolean("success"));

        call(url("noSuchCall", 9, "{}"));
        assertFalse(answer(9).getBoolean("success"));
    }

    @Test
    public void selectPersonsWaitsForThePickerAndAnswersWithThePersonsChosen() throws Exception {
        String before = shadowOf(web).getLastLoadedUrl();
        call(url("selectPersons", 10, "{}"));
        StartEnv.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(JsImpl.PERSON_SELECT.getName(), started.intent.getComponent().getClassName());
        assertEquals("nothing is answered before the picker returns", before, shadowOf(web).getLastLoadedUrl());

        // the user finds 王五 in the picker, ticks him and confirms
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.person_select_search)).setText("王五");
        ListView found = picker.findViewById(R.id.person_select_list);
        StartEnv.await(() -> found.getAdapter().getCount() > 0, 5000);
        found.getAdapter().getView(0, null, found).performClick();
        picker.findViewById(R.id.person_select_confirm).performClick();
        shadowOf(page).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject person = answer(10).getJSONObject("data").getJSONArray("persons").getJSONObject(0);
        assertEquals(StartEnv.wang.openId, person.getString("openId"));
        assertEquals("王五", person.getString("personName"));
    }

    @Test
    public void aScanFromTheLightAppGoesBackToThePage() throws Exception {
        call(url("scanQRCode", 14, "{}"));
        StartEnv.await(() -> shadowOf(page).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(JsImpl.QRCODE_SCAN.getName(), started.intent.getComponent().getClassName());
        // the user lets the scan screen use the camera and holds the phone over a code
        shadowOf(page.getApplication()).grantPermissions(Permission.Group.CAMERA);
        shadowOf(page.getApplication()).grantPermissions(Permission.Group.STORAGE);
        QrCodeCameraPreviewActivity scan = Robolectric.buildActivity(QrCodeCameraPreviewActivity.class, started.intent).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(preview.getHolder());
        }
        Camera.Size size = PhoneCamera.opened.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("https://example.org/a", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = code.get(i % size.width, i / size.width) ? 0 : (byte) 255;
        }
        shadowOf(PhoneCamera.opened).invokePreviewCallback(frame);
        StartEnv.await(scan::isFinishing, 5000);
        assertTrue("a light app's scan returns to it instead of opening the link", scan.isFinishing());
        shadowOf(page).receiveResult(started.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertEquals("https://example.org/a", answer(14).getJSONObject("data").getString("qrcode_str"));
    }

    @Test
    public void requestUrlParsing() throws Exception {
        LightAppNativeRequest req = new LightAppNativeRequest();
        // onLoadResource appends the auth code to the bridge URL before it is parsed
        req.parse(url("setWebViewTitle", 3, "{\"title\":\"a&b=c\"}") + "&authcode=X1&greetime=20261214&callback=X1");
        assertEquals("setWebViewTitle", req.getMethod());
        assertEquals("3", req.getCallbackId());
        assertEquals("a&b=c", req.getParams().getString("title"));

        req = new LightAppNativeRequest();
        req.parse("xuntong:getPersonInfo?callbackId=5");
        assertEquals("getPersonInfo", req.getMethod());
        assertEquals(0, req.getParams().length());
    }

    @Test
    public void theOldSchemeIsAnsweredThroughTheXuntongBridge() throws Exception {
        call("xuntong:getPersonInfo?callbackId=13&params=%7B%7D");
        String prefix = "javascript:XuntongJSBridge.handleMessageFromXT(13,";
        StartEnv.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix), 5000);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(prefix));
    }
}
