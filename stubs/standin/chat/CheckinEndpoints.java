package standin.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.oauth.OAuthServer;
import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Stand-in for the attendance (mobile check-in) endpoints of the app's API server, installed with
 * {@link #install} on the API stand-in that melvenix.api.host points at (OAuthServer): check-in,
 * amend (also the re-sent offline check-ins), photo check-in, file upload and download, nearby
 * places, exception feedback, reminders, team settings, check points, position correction and
 * device binding. Everything is kept in memory; a check-in inside a check point's radius is normal
 * (status 1), else out-of-office (status 0); while down, nothing answers. Answers have the shape
 * {"success":..,"errorCode":..,"errorMessage":..,"data":..}.
 * A check-in after the end of the working day (workEndMinute) carries an overtime alert with a
 * share picture (served here, drawn on request).
 */
public class CheckinEndpoints {

    /** A recorded check-in. */
    public static class Record {
        public final String id;
        public volatile long clockInTime;
        public volatile double lat;
        public volatile double lng;
        public volatile String featureName;
        public volatile String featureNameDetail;
        public volatile int status;
        public volatile String clockInType;
        public volatile String remark;
        public volatile String photoIds;
        public volatile String deviceId;

        Record(String id) {
            this.id = id;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("id", id).put("clockInTime", clockInTime).put("latitude", lat)
                    .put("longitude", lng).put("featureName", featureName).put("featureNameDetail", featureNameDetail)
                    .put("status", status).put("clockInType", clockInType).put("remark", remark)
                    .put("photoIds", photoIds == null ? "" : photoIds);
        }
    }

    /** A place of the nearby-places search. */
    public static class Place {
        public final String title;
        public final String address;
        public final double lat;
        public final double lng;

        Place(String title, String address, double lat, double lng) {
            this.title = title;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** A check point: check-ins within radius metres are normal. */
    public static class CheckPoint {
        public final String id;
        public volatile String name;
        public volatile double lat;
        public volatile double lng;
        public volatile int radius;

        CheckPoint(String id, String name, double lat, double lng, int radius) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.radius = radius;
        }
    }

    /** An exception feedback. */
    public static class Feedback {
        public final String type;
        public final String reason;
        public final String clockInId;
        public final String photoIds;

        Feedback(String type, String reason, String clockInId, String photoIds) {
            this.type = type;
            this.reason = reason;
            this.clockInId = clockInId;
            this.photoIds = photoIds;
        }
    }

    public final List<Record> records = new CopyOnWriteArrayList<>();
    public final List<Place> places = new CopyOnWriteArrayList<>();
    public final List<CheckPoint> checkPoints = new CopyOnWriteArrayList<>();
    public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> reminders = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, Boolean> settings = new ConcurrentHashMap<>();
    /** Attendance groups by id, as the app sent them (JSON), with the id given here. */
    public final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    /** The check points' settings by id, as the app sent them (JSON). */
    public final Map<String, JSONObject> pointSettings = new ConcurrentHashMap<>();
    public volatile String boundDeviceId;
    /** The network is lost: check-ins can't reach the server. */
    public volatile boolean down;
    /** The end of the working day, minutes after midnight; a later check-in is overtime. */
    public volatile int workEndMinute = 18 * 60;
    private String baseUrl;
    private final AtomicInteger ids = new AtomicInteger(1);

    public static CheckinEndpoints install(OAuthServer server) {
        CheckinEndpoints e = new CheckinEndpoints();
        server.routeSigned("/attendance/clockin.json", e.reachable(e::clockIn));
        server.routeSigned("/attendance/clockin_type.json", e.reachable(e::clockInType));
        server.routeSigned("/attendance/amend_clockin.json", e.reachable(e::amend));
        server.routeSigned("/attendance/photo_clockin.json", e.reachable(e::photoClockIn));
        server.routeSigned("/attendance/clockin_list.json", e.reachable(e::list));
        server.routeSigned("/attendance/nearby_poi.json", e.reachable(e::nearby));
        server.routeSigned("/attendance/feedback.json", e.reachable(e::feedback));
        server.routeSigned("/attendance/get/clockin_new_remind.json", e.reachable(e::getReminders));
        server.routeSigned("/attendance/set/clockin_new_remind.json", e.reachable(e::setReminder));
        server.routeSigned("/attendance/attendance-feedback-setting.json", e.reachable(e::setting));
        server.routeSigned("/attendance/bind_device.json", e.reachable(e::bindDevice));
        server.routeSigned("/attendance/correct_position.json", e.reachable(e::correctPosition));
        server.routeSigned("/attendance/group/save.json", e.reachable(e::saveGroup));
        server.routeSigned("/attendance/group/list.json", e.reachable(e::listGroups));
        server.routeSigned("/attendance/group/delete.json", e.reachable(e::deleteGroup));
        server.routeSigned("/attendance/group/dept_check.json", e.reachable(e::deptCheck));
        server.routeSigned("/attendance/checkpoint/save.json", e.reachable(e::savePoint));
        server.routeSigned("/attendance/checkpoint/get.json", e.reachable(e::getPoint));
        server.routeSigned("/docrest/file/upload.json", e.reachable(e::upload));
        server.routeOpen("/microblog/filesvr/", e::download);
        server.routeOpen("/attendance/share/", e::sharePicture);
        e.baseUrl = server.baseUrl();
        return e;
    }

    /** While down, the server can't be reached: every request fails as on a lost network. */
    private StandInServer.Handler reachable(StandInServer.Handler h) {
        return req -> down ? Response.status(HttpURLConnection.HTTP_UNAVAILABLE, "{\"error\":\"unreachable\"}") : h.handle(req);
    }

    public Place addPlace(String title, String address, double lat, double lng) {
        Place p = new Place(title, address, lat, lng);
        places.add(p);
        return p;
    }

    public CheckPoint addCheckPoint(String name, double lat, double lng, int radius) {
        CheckPoint c = new CheckPoint("point" + ids.getAndIncrement(), name, lat, lng, radius);
        checkPoints.add(c);
        return c;
    }

    /** A shift-schedule group, which is set up on the web, not in the app (groupType 1). */
    public String addShiftGroup(String name) throws Exception {
        String id = "group" + ids.getAndIncrement();
        groups.put(id, new JSONObject().put("id", id).put("signGroupName", name).put("groupType", 1)
                .put("signDeptList", new JSONArray()).put("users", new JSONArray()).put("signPointList", new JSONArray()));
        return id;
    }

    public Record record(String id) {
        for (Record r : records) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Response ok(Object data) throws Exception {
        return Response.json(new JSONObject().put("success", true).put("errorCode", 0).put("errorMessage", "")
                .put("data", data == null ? JSONObject.NULL : data).toString());
    }

    private static Response fail(int code, String message) throws Exception {
        return Response.json(new JSONObject().put("success", false).put("errorCode", code)
                .put("errorMessage", message).toString());
    }

    private static double num(Request req, String name) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    private static String str(Request req, String name) {
        String v = req.param(name);
        return v == null ? "" : v;
    }

    /** Distance in metres on a sphere. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private CheckPoint pointAt(double lat, double lng) {
        for (CheckPoint c : checkPoints) {
            if (distance(lat, lng, c.lat, c.lng) <= c.radius) {
                return c;
            }
        }
        return null;
    }

    private Place nearestPlace(double lat, double lng) {
        Place best = null;
        for (Place p : places) {
            if (best == null || distance(lat, lng, p.lat, p.lng) < distance(lat, lng, best.lat, best.lng)) {
                best = p;
            }
        }
        return best;
    }

    /** Fills position, name and status of a record from where it was made. */
    private void locate(Record r, double lat, double lng, String featureName) {
        r.lat = lat;
        r.lng = lng;
        CheckPoint point = pointAt(lat, lng);
        Place place = nearestPlace(lat, lng);
        r.status = point != null ? 1 : 0;
        if (featureName != null && !featureName.isEmpty()) {
            r.featureName = featureName;
        } else if (point != null) {
            r.featureName = point.name;
        } else if (place != null) {
            r.featureName = place.title;
        } else {
            r.featureName = String.format(Locale.US, "%.6f,%.6f", lat, lng);
        }
        r.featureNameDetail = place != null ? place.address : r.featureName;
    }

    private Response clockIn(Request req) throws Exception {
        String deviceId = str(req, "deviceId");
        if (boundDeviceId != null && !boundDeviceId.equals(deviceId)) {
            return fail(101, "this phone is not the bound check-in device");
        }
        double lat = num(req, "lat");
        double lng = num(req, "lng");
        if (lat == 0 && lng == 0) {
            return fail(100, "no position");
        }
        Record r = new Record("sign" + ids.getAndIncrement());
        r.clockInTime = System.currentTimeMillis();
        r.clockInType = str(req, "clockInType");
        r.deviceId = deviceId;
        locate(r, lat, lng, str(req, "featureName"));
        records.add(r);
        JSONObject json = r.json();
        Date now = new Date(r.clockInTime);
        int minute = Integer.parseInt(new SimpleDateFormat("H", Locale.US).format(now)) * 60
                + Integer.parseInt(new SimpleDateFormat("m", Locale.US).format(now));
        if (minute > workEndMinute) {
            json.put("alertInfo", overtimeAlert(now, minute - workEndMinute));
        }
        return ok(json);
    }

    private static final String[][] TIPS = {
            {"天道酬勤。", "《尚书》"},
            {"业精于勤，荒于嬉。", "韩愈"},
            {"不积跬步，无以至千里。", "荀子"}};

    /** The overtime alert of a check-in: its time, how long past the working day, the n-th this month. */
    private JSONObject overtimeAlert(Date time, int overMinutes) throws Exception {
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(time);
        int n = 0;
        for (Record rec : records) {
            Date d = new Date(rec.clockInTime);
            int m = Integer.parseInt(new SimpleDateFormat("H", Locale.US).format(d)) * 60
                    + Integer.parseInt(new SimpleDateFormat("m", Locale.US).format(d));
            if (m > workEndMinute && month.equals(new SimpleDateFormat("yyyyMM", Locale.US).format(d))) {
                n++;
            }
        }
        String[] tip = TIPS[n % TIPS.length];
        JSONObject alert = new JSONObject().put("clockInTime", new SimpleDateFormat("HH:mm", Locale.US).format(time))
                .put("ceilText", new JSONArray().put("今天加班" + overMinutes / 60 + "小时" + overMinutes % 60 + "分钟")
                        .put("这是本月第" + n + "次加班"))
                .put("tipsText", tip[0]).put("tipsAuthor", tip[1]);
        return new JSONObject().put("alert", alert).put("share", alert)
                .put("dialogBgImgUrl", baseUrl + "/attendance/share/bg.png?w=300&h=375")
                .put("sharedImgUrl", baseUrl + "/attendance/share/share.png?w=750&h=1000");
    }

    /** A plain picture of the asked size (w, h), for the overtime dialog and its share image. */
    private Response sharePicture(Request req) throws Exception {
        int w = Integer.parseInt(str(req, "w").isEmpty() ? "100" : str(req, "w"));
        int h = Integer.parseInt(str(req, "h").isEmpty() ? "100" : str(req, "h"));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E, 0x3A, 0x5C));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Response r = new Response();
        r.contentType = "image/png";
        r.body = out.toByteArray();
        return r;
    }

    private Response clockInType(Request req) throws Exception {
        int hour = Integer.parseInt(new SimpleDateFormat("H", Locale.US).format(new Date()));
        return Response.json(new JSONObject().put("success", true).put("attendanceLabel", hour < 12 ? 1 : 2).toString());
    }

    private Response amend(Request req) throws Exception {
        Record r = req.param("id") == null ? null : record(req.param("id"));
        if (r == null) {
            // a new record: a re-sent offline check-in, made at its own time
            r = new Record("sign" + ids.getAndIncrement());
            String time = req.param("clockInTime");
            r.clockInTime = time == null ? System.currentTimeMillis() : Long.parseLong(time);
            records.add(r);
        }
        // a photo check-in is kept under the server's type "P", also when sent as an offline record's "photo"
        r.clockInType = "photo".equals(str(req, "clockInType")) ? "P" : str(req, "clockInType");
        r.remark = req.param("remark");
        if (req.param("photoIds") != null) {
            r.photoIds = req.param("photoIds");
        }
        if (!"P".equals(r.clockInType) || req.param("lat") != null && num(req, "lat") != 0) {
            locate(r, num(req, "lat"), num(req, "lng"), str(req, "featureName"));
        }
        return ok(r.json());
    }

    private Response photoClockIn(Request req) throws Exception {
        if (str(req, "photoIds").isEmpty()) {
            return fail(102, "no photo");
        }
        Record r = new Record("sign" + ids.getAndIncrement());
        String time = req.param("clockInTime");
        r.clockInTime = time == null ? System.currentTimeMillis() : Long.parseLong(time);
        r.clockInType = "P";
        r.remark = req.param("remark");
        r.photoIds = req.param("photoIds");
        locate(r, num(req, "lat"), num(req, "lng"), str(req, "featureName"));
        records.add(r);
        return ok(r.json());
    }

    private Response list(Request req) throws Exception {
        String day = req.param("day");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JSONArray arr = new JSONArray();
        for (Record r : records) {
            if (day == null || day.equals(f.format(new Date(r.clockInTime)))) {
                arr.put(r.json());
            }
        }
        return ok(arr);
    }

    private Response nearby(Request req) throws Exception {
        final double lat = num(req, "lat");
        final double lng = num(req, "lng");
        String keyword = str(req, "keyword");
        int count = (int) Math.max(1, num(req, "count"));
        int page = (int) Math.max(1, num(req, "page"));
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if (keyword.isEmpty() || p.title.contains(keyword) || p.address.contains(keyword)) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng)));
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
            Place p = found.get(i);
            arr.put(new JSONObject().put("location", new JSONObject().put("lat", p.lat).put("lng", p.lng))
                    .put("title", p.title).put("address", p.address));
        }
        return Response.json(new JSONObject().put("success", true).put("data", arr).put("count", found.size()).toString());
    }

    private Response feedback(Request req) throws Exception {
        if (str(req, "reason").trim().isEmpty()) {
            return fail(103, "a reason is needed");
        }
        feedbacks.add(new Feedback(str(req, "type"), str(req, "reason"), req.param("clockInId"), req.param("photoIds")));
        return ok(null);
    }

    private Response getReminders(Request req) throws Exception {
        JSONArray arr = new JSONArray();
        for (JSONObject r : reminders.values()) {
            arr.put(r);
        }
        return ok(arr);
    }

    private Response setReminder(Request req) throws Exception {
        int type = (int) num(req, "operateType");
        String id = req.param("id");
        if (type == 0) {
            id = "remind" + ids.getAndIncrement();
        } else if (id == null || !reminders.containsKey(id)) {
            return fail(104, "no such reminder");
        }
        if (type == 2) {
            reminders.remove(id);
            return ok(null);
        }
        reminders.put(id, new JSONObject().put("id", id).put("remindTime", str(req, "remindTime"))
                .put("isRemind", Boolean.parseBoolean(str(req, "isRemind")))
                .put("remindWeekDate", (int) num(req, "remindWeekDate")));
        return ok(id);
    }

    private Response setting(Request req) throws Exception {
        if ("POST".equals(req.method)) {
            settings.put(str(req, "key"), Boolean.parseBoolean(str(req, "value")));
            return ok(null);
        }
        return ok(new JSONObject().put("isExceptionFeedbackOn", settings.getOrDefault("isExceptionFeedbackOn", false))
                .put("isOutWorkFeedbackOn", settings.getOrDefault("isOutWorkFeedbackOn", false)));
    }

    private Response bindDevice(Request req) throws Exception {
        String deviceId = str(req, "deviceId");
        if (deviceId.isEmpty()) {
            return fail(105, "no device id");
        }
        boundDeviceId = deviceId;
        return ok(new JSONObject().put("deviceId", deviceId));
    }

    private Response correctPosition(Request req) throws Exception {
        double lat = num(req, "locLat");
        double lng = num(req, "locLng");
        boolean correct = lat != 0 || lng != 0;
        return ok(new JSONObject().put("correct", correct).put("lat", lat).put("lng", lng)
                .put("outwork", correct && pointAt(lat, lng) == null ? 0 : 1));
    }

    private Response upload(Request req) throws Exception {
        JSONArray arr = new JSONArray();
        for (int i = 0; req.param("file" + i) != null; i++) {
            byte[] data = Base64.getDecoder().decode(req.param("file" + i));
            String id = "file" + ids.getAndIncrement();
            files.put(id, data);
            arr.put(new JSONObject().put("fileId", id).put("fileName", str(req, "fileName" + i))
                    .put("length", data.length).put("uploadDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())));
        }
        if (arr.length() == 0) {
            return fail(106, "no file");
        }
        return ok(arr);
    }

    private Response download(Request req) throws Exception {
        String id = req.path.substring(req.path.lastIndexOf('/') + 1);
        byte[] data = files.get(id);
        if (data == null) {
            return Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"no such file\"}");
        }
        Response r = new Response();
        r.contentType = "image/png";
        r.body = data;
        return r;
    }

    private Response saveGroup(Request req) throws Exception {
        JSONObject g = new JSONObject(str(req, "group"));
        if (g.optString("signGroupName").trim().isEmpty()) {
            return fail(107, "a group needs a name");
        }
        String id = g.optString("id");
        if (id.isEmpty()) {
            id = "group" + ids.getAndIncrement();
            g.put("id", id);
        } else if (!groups.containsKey(id)) {
            return fail(108, "no such group");
        }
        // a department or person belongs to one group: saving moves them here
        for (JSONObject other : groups.values()) {
            if (!other.optString("id").equals(id)) {
                other.put("signDeptList", without(other.optJSONArray("signDeptList"), "departmentId", g.optJSONArray("signDeptList")));
                other.put("users", without(other.optJSONArray("users"), "id", g.optJSONArray("users")));
            }
        }
        groups.put(id, g);
        return ok(g);
    }

    private static JSONArray without(JSONArray items, String key, JSONArray taken) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            if (!contains(taken, key, items.getJSONObject(i).optString(key))) {
                out.put(items.getJSONObject(i));
            }
        }
        return out;
    }

    private static boolean contains(JSONArray items, String key, String value) throws Exception {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).optString(key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private Response listGroups(Request req) throws Exception {
        int page = (int) Math.max(1, num(req, "page"));
        int size = (int) Math.max(1, num(req, "size"));
        List<JSONObject> all = new ArrayList<>(groups.values());
        all.sort((a, b) -> a.optString("id").compareTo(b.optString("id")));
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            arr.put(all.get(i));
        }
        return ok(arr);
    }

    private Response deleteGroup(Request req) throws Exception {
        return groups.remove(str(req, "id")) == null ? fail(108, "no such group") : ok(null);
    }

    private Response deptCheck(Request req) throws Exception {
        JSONObject g = new JSONObject(str(req, "group"));
        JSONArray depts = new JSONArray();
        JSONArray users = new JSONArray();
        for (JSONObject other : groups.values()) {
            if (other.optString("id").equals(g.optString("id"))) {
                continue;
            }
            JSONArray mine = g.optJSONArray("signDeptList");
            for (int i = 0; mine != null && i < mine.length(); i++) {
                if (contains(other.optJSONArray("signDeptList"), "departmentId", mine.getJSONObject(i).optString("departmentId"))) {
                    depts.put(mine.getJSONObject(i).optString("departmentId"));
                }
            }
            JSONArray people = g.optJSONArray("users");
            for (int i = 0; people != null && i < people.length(); i++) {
                if (contains(other.optJSONArray("users"), "id", people.getJSONObject(i).optString("id"))) {
                    users.put(people.getJSONObject(i).optString("id"));
                }
            }
        }
        return ok(new JSONObject().put("moveToDeptList", depts).put("moveToUserList", users));
    }

    private Response savePoint(Request req) throws Exception {
        JSONObject p = new JSONObject(str(req, "point"));
        String id = p.optString("id");
        if (id.isEmpty()) {
            id = "point" + ids.getAndIncrement();
            p.put("id", id);
        }
        pointSettings.put(id, p);
        String name = p.optString("positionNameRemark", p.optString("positionName"));
        CheckPoint existing = null;
        for (CheckPoint c : checkPoints) {
            if (c.id.equals(id)) {
                existing = c;
            }
        }
        if (existing == null) {
            checkPoints.add(new CheckPoint(id, name, p.optDouble("lat"), p.optDouble("lng"), p.optInt("offset", 200)));
        } else {
            existing.name = name;
            existing.lat = p.optDouble("lat");
            existing.lng = p.optDouble("lng");
            existing.radius = p.optInt("offset", 200);
        }
        return ok(id);
    }

    private Response getPoint(Request req) throws Exception {
        JSONObject p = pointSettings.get(str(req, "id"));
        return p == null ? fail(109, "no such check point") : ok(new JSONArray().put(p));
    }
}
