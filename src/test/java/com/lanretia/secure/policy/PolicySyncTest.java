package com.lanretia.secure.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.lanretia.auth.EmmAuthTestEnv;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLog;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.entity.SpecialDate;
import com.lanretia.secure.policy.entity.WorkTime;
import com.lanretia.secure.policy.entity.WorkplanInfo;
import com.lanretia.secure.policy.nac.EMMWiFiConnectCallback;
import com.lanretia.secure.policy.nac.EMMWifiDataUtil;
import com.lanretia.secure.policy.nac.EMMWifiManager;
import com.lanretia.secure.policy.nac.WifiUtil;
import com.lanretia.secure.policy.task.AreaFencingCheckTask;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import com.melvenix.android.StartEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import standin.emm.DeviceEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PolicySyncTest {

    /** What the host app is told: check type, action and message of each call. */
    public static class Host implements PolicyCheckCallback {
        public final List<Object[]> actions = new ArrayList<>();

        @Override
        public void checkSuccess() {
        }

        @Override
        public void action(PolicyCheckType checkType, PolicyActionType actionType, String msg) {
            actions.add(new Object[]{checkType, actionType, msg});
        }
    }

    private Application app;
    private EmmAuthTestEnv env;
    private DeviceEndpoints device;

    /** The policy singletons keep the first context and handler they were given. */
    public static void resetPolicyState() throws Exception {
        for (Object[] f : new Object[][]{{EMMPolicyUtil.class, "mInstance"}, {EMMPolicyTaskManager.class, "mInstance"},
                {EMMPolicyDataUtil.class, "mContainer"}, {EMMWifiManager.class, "mInstance"},
                {EMMWifiDataUtil.class, "mDataUtil"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A secure-check policy (903) on work plan "plan1" with the given check items and app lists. */
    public static JSONObject secureCheckPolicy(String id, JSONObject checkItem, JSONArray apps) throws Exception {
        return new JSONObject().put("uidsecpolicyid", id).put("isecpolicytype", "903").put("isecpolicylevel", "1")
                .put("secpolicyinfo", new JSONArray().put(new JSONObject().put("uidsecpolicyid", id).put("uidscheduleid", "plan1")))
                .put("mobilesecuritycheckitem", new JSONArray().put(checkItem))
                .put("mobilecheckapplist", apps);
    }

    /** A check item as the server sends it: every switch off ("0"), every text empty, then the given values. */
    public static JSONObject checkItem(String... keyValues) throws Exception {
        JSONObject item = new JSONObject();
        for (Field f : SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity.class.getFields()) {
            item.put(f.getName(), f.getName().startsWith("i") ? "0" : "");
        }
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            item.put(keyValues[i], keyValues[i + 1]);
        }
        return item;
    }

    /** "plan1": every day, all day. */
    public static JSONObject allDayPlan() throws Exception {
        return new JSONObject().put("uidscheduleid", "plan1").put("iweekno", "127").put("specialDate", new JSONArray())
                .put("workTime", new JSONArray().put(new JSONObject().put("dtstarttime", "00:00").put("dtendtime", "23:59")));
    }

    @Before
    public void setUp() throws Exception {
        resetPolicyState();
        app = RuntimeEnvironment.getApplication();
        env = new EmmAuthTestEnv(app);
        device = env.device;
        device.workPlans.add(allDayPlan());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        game.signatures = new Signature[]{new Signature("30820122")};
        shadowOf(app.getPackageManager()).installPackage(game);
        assertTrue(env.login(app, EmmAuthTestEnv.PASSWORD).success);
    }


    private Host sync() {
        Host host = new Host();
        EMMPolicyUtil policy = EMMPolicyUtil.getInstance(app);
        policy.init(host);
        policy.requestPolicy();
        EmmAuthTestEnv.await(() -> !host.actions.isEmpty());
        return host;
    }

    private static List<String> uploadedItems(DeviceEndpoints device) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> m : device.illegalInfos) {
            assertEquals(EmmAuthTestEnv.USER, m.get("loginname"));
            items.add(m.get("icheckitem"));
        }
        return items;
    }

    /** After login the policy is synced and checked: installed apps against the black and white lists, the Wi-Fi in use. */
    @Test
    public void syncedPolicyReportsAppListAndWifiViolations() throws Exception {
        JSONObject item = checkItem("ichkroot", "1");
        JSONArray apps = new JSONArray()
                .put(new JSONObject().put("itype", "3").put("idevicetype", "1").put("strpackagename", "com.example.game").put("strappname", "Game"))
                .put(new JSONObject().put("itype", "4").put("idevicetype", "1").put("strpackagename", "com.example.office").put("strappname", "Office"));
        device.policies.add(secureCheckPolicy("p1", item, apps).put("mobileCheckWiFiList", new JSONArray()
                .put(new JSONObject().put("strSSID", "guest").put("iSafe", String.valueOf(EMMWifiManager.SECURITY_PSK)).put("iType", "1"))));
        // the device is on the blacklisted "guest" network
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration guest = new WifiConfiguration();
        guest.SSID = "\"guest\"";
        guest.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifi.addNetwork(guest);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("guest");
        shadowOf(wifi).setConnectionInfo(info);

        Host host = sync();

        Object[] tip = host.actions.get(0);
        assertEquals(PolicyCheckType.ALL_POLICY_CHECK, tip[0]);
        assertEquals(PolicyActionType.TIP, tip[1]);
        assertEquals("1. App outside the allowed list: Game\r\n2. Forbidden app installed: Game\r\n3. Connected Wi-Fi is not allowed", tip[2]);
        EmmAuthTestEnv.await(() -> device.illegalInfos.size() == 3);
        List<String> items = uploadedItems(device);
        assertTrue(items.contains(String.valueOf(PolicyLogType.WIFI_CHECK.getValue())));
        assertTrue(items.contains(String.valueOf(PolicyLogType.WHITE_LIST.getValue())));
        assertTrue(items.contains(String.valueOf(PolicyLogType.BLACK_LIST.getValue())));
    }

    /** A rooted device fails the basic check: the host is told to log out and the violation is uploaded. */
    @Test
    public void rootedDeviceIsLoggedOut() throws Exception {
        ShadowBuild.setTags("test-keys");
        device.policies.add(secureCheckPolicy("p2", checkItem("ichkroot", "1"), new JSONArray()));

        Host host = sync();

        assertEquals(PolicyCheckType.ROOT, host.actions.get(0)[0]);
        assertEquals(PolicyActionType.LOGOUT, host.actions.get(0)[1]);
        EmmAuthTestEnv.await(() -> device.illegalInfos.size() == 1);
        assertEquals(String.valueOf(PolicyLogType.ROOT.getValue()), uploadedItems(device).get(0));
    }

    /** A check item without the lock-screen flags: the lock check takes them as off and the policy still applies. */
    @Test
    public void checkItemWithoutLockFlagsStillApplies() throws Exception {
        ShadowBuild.setTags("test-keys");
        JSONObject item = checkItem("ichkroot", "1");
        item.remove("ichklockscrpwd");
        item.remove("ierrmaxnumerase");
        device.policies.add(secureCheckPolicy("p3", item, new JSONArray()));

        Host host = sync();

        assertEquals(PolicyCheckType.ROOT, host.actions.get(0)[0]);
        assertEquals(PolicyActionType.LOGOUT, host.actions.get(0)[1]);
    }

    /**
     * Syncs a fence policy (906) on work plan "plan1" with the given fence and no centre, so the device counts as
     * inside it, followed by a root check whose answer comes only once the fence has been applied.
     */
    private void syncFence(JSONObject fence) throws Exception {
        device.policies.add(new JSONObject().put("uidsecpolicyid", "f1").put("isecpolicytype", "906").put("isecpolicylevel", "1")
                .put("secpolicyinfo", new JSONArray().put(new JSONObject().put("uidsecpolicyid", "f1").put("uidscheduleid", "plan1")))
                .put("areaFencingCheckItem", new JSONArray().put(fence)));
        device.policies.add(secureCheckPolicy("p1", checkItem("ichkroot", "1"), new JSONArray()
                .put(new JSONObject().put("itype", "3").put("idevicetype", "1").put("strpackagename", "com.example.game"))));
        sync();
    }

    /** A fence that names a Wi-Fi to join but no security type or password: the fence applies and no Wi-Fi is set to join. */
    @Test
    public void fenceWifiWithoutSecurityTypeIsNotJoined() throws Exception {
        syncFence(new JSONObject().put("ipointwifi", "1").put("strssid", "office").put("isafe", ""));
        assertEquals("", EMMPolicyDataUtil.getAutoWifiContent(app));
    }

    /** A fence that turns cellular data off inside it: once the device leaves the fence, data is no longer kept off. */
    @Test
    public void leavingFenceLiftsCellularDataBan() throws Exception {
        syncFence(new JSONObject().put("ictrcellulardata", "1"));
        assertTrue(EMMPolicyDataUtil.isDisableCelDataInfence(app));
        // what the fence watch does when the device leaves the fence
        AreaFencingCheckTask.getInstance().changeState(false);
        assertFalse(EMMPolicyDataUtil.isDisableCelDataInfence(app));
    }

    /** Wi-Fi login on a whitelisted 802.1x network with an ordinary name: the login is kept encrypted, and going offline logs in again with it and the offline tag. */
    @Test
    public void enterpriseWifiLoginGoesOfflineWithItsCredentials() throws Exception {
        device.wifiConfigs.add(new JSONObject().put("strssid", "office").put("itype", "1")
                .put("isafe", String.valueOf(EMMWifiManager.SECURITY_EAP)));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult scan = new ScanResult();
        scan.SSID = "office";
        scan.BSSID = "02:00:00:00:00:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        boolean[] listed = {false};
        WifiUtil.updateWifiConfig(app, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                listed[0] = true;
            }

            @Override
            public void onError(int statusCode) {
            }
        });
        EmmAuthTestEnv.await(() -> listed[0]);
        EMMWifiManager.getInstance(app).startScan();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("office");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String[] joined = {null};
        WifiUtil.connectWifi(app, "office", "alice", "s3cret", new EMMWiFiConnectCallback() {
            @Override
            public void onSuccess(String ssid) {
                joined[0] = ssid;
            }

            @Override
            public void onFailure(String errorMsg) {
                joined[0] = "failed";
            }
        });
        EmmAuthTestEnv.await(() -> joined[0] != null);
        assertEquals("office", joined[0]);
        // the saved login is not readable as plain text
        String saved = app.getSharedPreferences("wifi", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(saved, saved.contains("alice") || saved.contains("s3cret"));

        WifiUtil.requestRadiusOffline(app);
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"office\"", config.SSID);
        assertEquals("[N]alice", config.enterpriseConfig.getIdentity());
        assertEquals("s3cret", config.enterpriseConfig.getPassword());
    }

    /** Joining a scanned Wi-Fi that the system refuses to add: the network in use stays enabled. */
    @Test
    public void failedWifiJoinKeepsTheNetworkInUse() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"home\"";
        int homeId = wifi.addNetwork(home);
        wifi.enableNetwork(homeId, true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setNetworkId(homeId);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult scan = new ScanResult();
        scan.SSID = "office";
        scan.BSSID = "02:00:00:00:00:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(scan));
        shadowOf(wifi).setAddNetworkFailure();
        EMMWifiManager manager = EMMWifiManager.getInstance(app);
        manager.startScan();

        assertFalse(manager.connectWifi("office", "", "s3cret", EMMWifiManager.SECURITY_PSK));
        assertTrue(shadowOf(wifi).isNetworkEnabled(homeId));
    }

    /** Clearing the policy data also clears the violation log read before. */
    @Test
    public void clearAllEmptiesTheViolationLog() {
        int before = EMMPolicyDataUtil.getPolicyErrLogList(app).size();
        PolicyLog log = new PolicyLog();
        log.msg = "Forbidden app installed: Game";
        EMMPolicyDataUtil.insertPolicyErrLog(app, log);
        assertEquals(before + 1, EMMPolicyDataUtil.getPolicyErrLogList(app).size());

        EMMPolicyDataUtil.clearAll(app);

        assertTrue(EMMPolicyDataUtil.getPolicyErrLogList(app).isEmpty());
    }

    /** The work-plan window: a policy applies only on the plan's week days and within its hours. */
    @Test
    public void workPlanWindowDecidesWhetherPolicyApplies() {
        int today = 1 << (Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) - 1);
        Map<String, WorkplanInfo> plans = new HashMap<>();
        plans.put("on", plan("on", today, "00:00", "23:59"));
        plans.put("otherDays", plan("otherDays", 127 & ~today, "00:00", "23:59"));
        assertTrue(EMMPolicyTaskManager.isInWorkplan("on", plans));
        assertFalse(EMMPolicyTaskManager.isInWorkplan("otherDays", plans));
        assertFalse(EMMPolicyTaskManager.isInWorkplan("unknown", plans));
        assertTrue(EMMPolicyTaskManager.isInWorkplan("", plans));
    }

    private static WorkplanInfo plan(String id, int weekMask, String start, String end) {
        WorkplanInfo plan = new WorkplanInfo();
        plan.setUidscheduleid(id);
        plan.setIweekno(String.valueOf(weekMask));
        plan.setSpecialDate(new ArrayList<SpecialDate>());
        WorkTime time = new WorkTime();
        time.setDtstarttime(start);
        time.setDtendtime(end);
        List<WorkTime> times = new ArrayList<>();
        times.add(time);
        plan.setWorkTime(times);
        return plan;
    }
}
