package com.zenleMex.checkin.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;
import com.zenleMex.checkin.CheckinTestEnv;
import com.zenleMex.checkin.activity.MobileCheckInActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenleMex.checkin.util.SharedUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After an overtime check-in the check-in screen offers the share picture, which goes to WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class CheckInShareDialogTest {

    private CheckinTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new CheckinTestEnv();
        env.attendance.addCheckPoint("Head office", 31.2304, 121.4737, 200);
        shadowOf(env.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CheckinTestEnv.deviceLocation().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(env.app.getPackageManager()).installPackage(wechat);
    }

    @After
    public void tearDown() {
        com.galvonex.location.LocationManager.getInstance(env.app).stopLocation();
        env.stop();
    }

    @Test
    public void anOvertimeCheckInOffersItsSharePictureForWeChat() throws Exception {
        env.attendance.workEndMinute = -1;
        ActivityController<MobileCheckInActivity> c = Robolectric.buildActivity(MobileCheckInActivity.class).setup();
        MobileCheckInActivity activity = c.get();
        activity.findViewById(R.id.tv_checkin_btn).performClick();
        CheckinTestEnv.fix(31.2305, 121.4738);
        CheckinTestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckInShareDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US)
                .format(new java.util.Date(env.attendance.records.get(0).clockInTime));
        assertEquals(time, ((TextView) dialog.findViewById(R.id.time)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.desc)).getText().toString().contains("本月第1次加班"));

        // WeChat is another program: the SDK's API object stands for it and keeps what is sent
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI wechat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                        return true;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        Field api = SharedUtil.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(null, wechat);

        dialog.findViewById(R.id.btn_share).performClick();
        CheckinTestEnv.waitFor(() -> !sent.isEmpty());
        assertFalse(dialog.isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(req.message.thumbData.length > 0);
        api.set(null, null);
        c.pause().stop().destroy();
    }
}
