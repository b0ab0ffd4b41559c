package standin.emm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Stand-in for the EMM server's device-side endpoints (security policy, work plans, security
 * events, violation and alarm uploads, the secure-access app list, the Wi-Fi list, the device state
 * query and the app tunnel's identity check),
 * installed on the EmmServer stand-in. What the server hands out (policies,
 * work plans, events, gateways, apps, Wi-Fi networks) is set up through the public fields; everything a device sends
 * is kept in the lists below. Each call must carry a live session of the user it names, or it gets
 * the server's "session invalid" answer. (The log upload is the foundation's, on EmmServer.)
 */
public class DeviceEndpoints {

    /** Policies handed to every device, as the secpolicylist entries of the answer. */
    public final List<JSONObject> policies = new CopyOnWriteArrayList<>();
    /** Work plans (uidscheduleid, plan fields). */
    public final List<JSONObject> workPlans = new CopyOnWriteArrayList<>();
    /** Security events configured for the devices (the mobileEventList entries). */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * Gateways the tunnel auth answers with (serverName, appName, serverID, serverIP, serverPort),
     * besides the gateway entries of the store's tunnel-mode apps (gatewaytype "1").
     */
    public final List<JSONObject> gateways = new CopyOnWriteArrayList<>();
    /** Apps of the secure-access list. */
    public final List<JSONObject> secureAccessApps = new CopyOnWriteArrayList<>();
    /** Wi-Fi networks handed to the devices (strssid, itype "1" for the whitelist, isafe the security type). */
    public final List<JSONObject> wifiConfigs = new CopyOnWriteArrayList<>();

    /** Received uploads: the request parameters of each call. */
    public final List<Map<String, String>> illegalInfos = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> policyNotices = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> alarms = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> recoveries = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> eventEffects = new CopyOnWriteArrayList<>();

    private final EmmServer server;

    private DeviceEndpoints(EmmServer server) {
        this.server = server;
    }

    public static DeviceEndpoints install(EmmServer server) {
        DeviceEndpoints d = new DeviceEndpoints(server);
        server.route("/emm-api/secpolicy/getSecpolicyContent.json", r -> d.policies(r, null));
        server.route("/emm-api/secpolicy/getSecpolicyContentByDevice.json", r -> d.policies(r, null));
        server.route("/emm-api/secpolicy/getSecpolicyContentByID.json", r -> d.policies(r, r.param("uidsecpolicyid")));
        server.route("/emm-api/secpolicy/notifySecpolicySuccess.json", r -> d.record(r, d.policyNotices));
        server.route("/emm-api/mobileillegalInfo/uploadInfo.json", r -> d.record(r, d.illegalInfos));
        server.route("/emm-api/IssuedConfig/getWorkPlan.json", d::workPlans);
        server.route("/emm-api/mobileEvent/getAllEvent.json", r -> d.events(r, null));
        server.route("/emm-api/mobileEvent/getEventByType.json", r -> d.events(r, r.param("ieventtype")));
        server.route("/emm-api/mobileEvent/uploadAlarmInfo.json", d::alarm);
        server.route("/emm-api/mobileEvent/uploadRecoverInfo.json", r -> d.record(r, d.recoveries));
        server.route("/emm-api/mobileEvent/uploadEventEffectInfo.json", r -> d.record(r, d.eventEffects));
        server.route("/emm-api/app/getSecureAccessAppList.json", d::secureAccessApps);
        server.route("/emm-api/IssuedConfig/getWIFIConfigInfo.json", d::wifiConfigs);
        server.route("/emm-core/securityController/validateIdentityReturnInfo.json", d::tunnelAuth);
        server.route("/emm-api/device/queryIdevstatusByID.json", d::deviceState);
        return d;
    }

    private boolean loggedIn(Request r) {
        EmmServer.User u = server.userOf(r);
        String name = r.param("loginname");
        return u != null && (name == null || name.equals(u.loginName));
    }

    private static Response relogin() {
        return EmmServer.sessionInvalid();
    }

    private Response policies(Request r, String id) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : policies) {
            if (id == null || id.equals(p.optString("uidsecpolicyid"))) {
                list.put(p);
            }
        }
        return Response.json(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("secpolicylist", list).toString());
    }

    private Response record(Request r, List<Map<String, String>> into) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        into.add(new LinkedHashMap<>(r.params));
        return EmmServer.answer(EmmServer.SUCCESS, "");
    }

    private Response workPlans(Request r) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        String id = r.param("uidscheduleid");
        JSONArray list = new JSONArray();
        for (JSONObject w : workPlans) {
            if (id == null || id.equals(w.optString("uidscheduleid"))) {
                list.put(w);
            }
        }
        return Response.json(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("workPlanInfo", list).toString());
    }

    private Response events(Request r, String type) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        JSONArray list = new JSONArray();
        for (JSONObject e : events) {
            if (type == null || type.equals(e.optString("ieventtype"))) {
                list.put(e);
            }
        }
        return Response.json(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("mobileEventList", list).toString());
    }

    private Response alarm(Request r) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        Map<String, String> a = new LinkedHashMap<>(r.params);
        String id = UUID.randomUUID().toString().replace("-", "");
        a.put("ialarmeventid", id);
        alarms.add(a);
        return Response.json(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("ialarmeventid", id).toString());
    }

    private Response secureAccessApps(Request r) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        int page = Math.max(1, Integer.parseInt(r.params.getOrDefault("page", "1")));
        int rows = Math.max(1, Integer.parseInt(r.params.getOrDefault("rows", "10")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * rows; i < Math.min(secureAccessApps.size(), page * rows); i++) {
            list.put(secureAccessApps.get(i));
        }
        return Response.json(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "").put("total", secureAccessApps.size())
                .put("applist", list).toString());
    }

    private Response wifiConfigs(Request r) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        return Response.json(new JSONObject().put("status", EmmServer.SUCCESS).put("msg", "")
                .put("wifiConfigInfo", new JSONArray(wifiConfigs)).toString());
    }

    /** The state kept in the device's record ("idevstatus", "1" normal when none was set). */
    private Response deviceState(Request r) throws Exception {
        if (!loggedIn(r)) {
            return relogin();
        }
        Map<String, String> d = server.device(r.param("uidmobiledevid"));
        if (d == null) {
            return EmmServer.answer(EmmServer.PARAMETER_ERROR, "设备未登记");
        }
        return EmmServer.answer(EmmServer.SUCCESS, "", "idevstatus", d.getOrDefault("idevstatus", "1"));
    }

    /** The gateway's identity check: the gateways of the apps for a live session, else Type 6001. */
    private Response tunnelAuth(Request r) throws Exception {
        EmmServer.User u = server.userOfSession(r.param("tokenId"));
        JSONObject answer = new JSONObject();
        if (u == null || !u.loginName.equals(r.param("strusername"))) {
            return Response.json(answer.put("ErrorCode", 1).put("Type", 6001).toString());
        }
        JSONArray configs = new JSONArray(gateways);
        // the store's tunnel-mode apps: each gateway entry's identity key names its server
        for (AppsEndpoints.WebGateway g : server.apps == null ? List.<AppsEndpoints.WebGateway>of() : server.apps.gateways("1")) {
            configs.put(new JSONObject().put("serverName", g.stridentitykey).put("appName", g.uidappid).put("serverID", configs.length() + 1)
                    .put("serverIP", g.strserverip).put("serverPort", Integer.parseInt(g.iserverport)).put("serverRunstarte", 1));
        }
        answer.put("ErrorCode", 0).put("Type", 0).put("GatewayConfig", configs).put("EMMDomain", new JSONArray());
        return Response.json(answer.toString());
    }
}
