package com.dornemex.xuntong.lightapp.runtime.js;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.melvenix.android.util.AndroidUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeTest {

    private Activity activity;
    private BridgeHost host;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUtils.regAppContext(activity);
        Me me = new Me();
        me.openId = "open-42";
        me.name = "张三";
        me.open_eid = "10109";
        me.department = "研发部";
        Me.put(me);
        host = new BridgeHost(activity);
    }

    private static String url(String method, int callbackId, String params) throws Exception {
        return "cloudhub://" + method + "?callbackId=" + callbackId + "&params=" + URLEncoder.encode(params, "UTF-8");
    }

    /** The answer the page got for a callback id: CloudHubJSBridge.callback(id, {...}). */
    private JSONObject answer(int callbackId) throws Exception {
        idleMainLooper();
        String prefix = "javascript:CloudHubJSBridge.callback(" + callbackId + ",";
        for (int i = host.loaded.size() - 1; i >= 0; i--) {
            String js = host.loaded.get(i);
            if (js.startsWith(prefix)) {
                return new JSONObject(js.substring(prefix.length(), js.length() - 2));
            }
        }
        throw new AssertionError("no answer for " + callbackId + " in " + host.loaded);
    }

    @Test
    public void pageCallsAreAnsweredWithDeviceNetworkAndPersonInfo() throws Exception {
        host.call(url("getDeviceInfo", 1, "{}"));
        JSONObject device = answer(1);
        assertTrue(device.getBoolean("success"));
        assertEquals(android.os.Build.MODEL, device.getJSONObject("data").getString("model"));

        host.call(url("getNetworkType", 2, "{}"));
        assertTrue(answer(2).getJSONObject("data").has("network_type"));

        host.call(url("getPersonInfo", 3, "{}"));
        JSONObject a3 = answer(3);
        assertTrue(a3.toString(), a3.getBoolean("success"));
        JSONObject person = a3.getJSONObject("data");
        assertEquals("open-42", person.getString("openId"));
        assertEquals("张三", person.getString("name"));
        assertEquals("10109", person.getString("eid"));
    }

    @Test
    public void titleAndOptionMenuAreSetAndCloseFinishes() throws Exception {
        host.call(url("setWebViewTitle", 4, "{\"title\":\"报销\"}"));
        assertTrue(answer(4).getBoolean("success"));
        android.widget.TextView title = host.titleBar.findViewById(com.melvenix.client.R.id.tv_title);
        assertEquals("报销", title.getText().toString());

        host.call(url("showOptionMenu", 5, "{\"title\":\"更多\",\"items\":[\"刷新\"]}"));
        answer(5);
        assertEquals(View.VISIBLE, host.titleBar.getTopRightBtn().getVisibility());
        assertEquals("更多", host.titleBar.getRightText());

        host.call(url("close", 6, "{}"));
        idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBadParameterGetsTheErrorAnswer() throws Exception {
        host.call(url("setWebViewTitle", 7, "{}"));
        JSONObject a = answer(7);
        assertFalse(a.getBoolean("success"));
        assertTrue(a.getString("error").contains("title"));

        host.call(url("noSuchCall", 8, "{}"));
        assertFalse(answer(8).getBoolean("success"));

        host.call("cloudhub://getDeviceInfo?callbackId=9&params=" + URLEncoder.encode("{not json", "UTF-8"));
        assertFalse(answer(9).getBoolean("success"));
    }

    @Test
    public void selectPersonsWaitsForThePickerAndAnswersWithItsResult() throws Exception {
        ComponentName picker = new ComponentName(activity, JsImpl.PERSON_SELECT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        host.call(url("selectPersons", 10, "{}"));
        idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(picker, started.intent.getComponent());
        assertEquals(JsImpl.REQ_SELECTED_FROM, started.requestCode);
        assertTrue("nothing answered before the picker returns", host.loaded.isEmpty());

        host.js.callBack(new JSONObject().put("persons", new org.json.JSONArray().put("open-7")));
        assertEquals("open-7", answer(10).getJSONObject("data").getJSONArray("persons").getString(0));
    }

    @Test
    public void selectDepartmentsWithoutAPickerFailsAtOnce() throws Exception {
        host.call(url("selectDepts", 11, "{}"));
        JSONObject a = answer(11);
        assertFalse(a.getBoolean("success"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCancelledPickerAnswersWithTheCancelError() throws Exception {
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(activity, JsImpl.DEPARTMENT_SELECT));
        host.call(url("selectDepts", 12, "{}"));
        idleMainLooper();
        host.js.callBack(null);
        JSONObject a = answer(12);
        assertFalse(a.getBoolean("success"));
        assertEquals("用户取消操作", a.getString("error"));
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
    public void oldSchemeIsAnsweredThroughTheXuntongBridge() throws Exception {
        host.call("xuntong:getPersonInfo?callbackId=13&params=%7B%7D");
        idleMainLooper();
        String js = host.loaded.get(host.loaded.size() - 1);
        assertTrue(js, js.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(13,"));
        LightAppNativeResponse r = new LightAppNativeResponse();
        r.fail("x");
        assertFalse(new JSONObject(r.encode()).getBoolean("success"));
    }
}
