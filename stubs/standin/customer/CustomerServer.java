package standin.customer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import standin.StandInServer;

/**
 * Stand-in for the customer services that com.talveren.utils.AllGreeUrl names: the SSO (sso/api:
 * activation by SMS code, CheckPhoneAndName, ValidateLogin, AuthCode, UserWork, PhoneSearch,
 * PhoneUpdate), the workflow service (wfApi: login, Organization, staffinfo, Business, advice,
 * DataForm 1177 proposals and 5105 splash images) and the openaccess input service (dept/add,
 * person/add with RSA-encrypted data). Employees, devices, proposals and work items live in
 * memory; every answer is computed from the request. The app reaches it through the system
 * property AllGreeUrl.SERVER_PROPERTY ("talveren.customer.server"), which {@link #start()} sets.
 */
public class CustomerServer {

    /**
     * The app encrypts openaccess data with the private key it ships in res/raw/greekey; the
     * service holds the public half of that pair, taken here from the same key file.
     */
    public static String keyFile = "src/main/res/raw/greekey";
    /** The sales company's (eid 110) key file, read the same way. */
    public static String salesKeyFile = "src/main/res/raw/xiaoshoukey";

    /** An employee of the directory, with the state the services keep for them. */
    public static class Employee {
        public String name, employeeId, idCard, domainId, domainPassword, company, department, group, deptFullName;
        public String phone;
        /** the person's id on the chat server, by which a person's detail asks for their numbers */
        public String openId;
        public boolean activated;
        public String secret;
        public final List<String[]> phones = new ArrayList<>();
        public final Map<String, Boolean> phoneOptions = new LinkedHashMap<>();
        public final Map<String, Boolean> phoneShow = new LinkedHashMap<>();
        /** whether the weibo-style timeline and the mail service are opened for the employee */
        public boolean hasWeibo, hasGmail;
        /** when the employee's work list last changed */
        public long lastUpdate = System.currentTimeMillis();
    }

    /** A proposal of the workflow 914 with its fields and its trace. */
    public static class Proposal {
        public String businessId, owner, state;
        public boolean closed;
        public final Map<String, Object> fields = new LinkedHashMap<>();
        public final List<JSONObject> trace = new ArrayList<>();
    }

    /** A pending work item of an employee. */
    public static class WorkItem {
        public String growId, businessId, appId, work, workNode, userId, workName, content, detail, batchPostArg, batchPostJson;
        public boolean allowBatch = true, allowSingle = true, showInMobile = true;
        public String result;
        public JSONObject posted;
    }

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public final List<Employee> employees = new ArrayList<>();
    /** org id -> {OrgID, OrgName, OrgLevel, ParentOrg} */
    public final Map<String, String[]> orgs = new LinkedHashMap<>();
    public final Map<String, Employee> devices = new LinkedHashMap<>();
    /** phone -> last SMS code sent, and whom it activates */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Employee> smsFor = new LinkedHashMap<>();
    /** Login codes sent by SendLoginSMS, by phone (apart from the activation codes). */
    public final Map<String, String> loginSmsCodes = new LinkedHashMap<>();
    public final Map<String, Employee> tokens = new LinkedHashMap<>();
    public final Map<String, Employee> authCodes = new LinkedHashMap<>();
    public final List<String> departments = new ArrayList<>();
    public final Map<String, JSONObject> persons = new LinkedHashMap<>();
    /** Told of each person added to the address book (the chat platform's people are the same). */
    public volatile Consumer<JSONObject> personAdded;
    public final Map<String, Proposal> proposals = new LinkedHashMap<>();
    public final List<WorkItem> work = new ArrayList<>();
    public final List<JSONObject> suggestions = new ArrayList<>();
    public final List<String> splashImages = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    public CustomerServer() throws Exception {
        server = new StandInServer();
        server.route("/", this::dispatch);
    }

    /** Starts a server and points the app's customer URLs at it. */
    public static CustomerServer start() throws Exception {
        CustomerServer s = new CustomerServer();
        System.setProperty("talveren.customer.server", s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    public void stop() {
        server.stop();
    }

    public void addOrg(String id, String name, String level, String parent) {
        orgs.put(id, new String[]{id, name, level, parent});
    }

    /** Adds an employee of the HR directory (not yet activated on a phone). */
    public Employee addEmployee(String name, String employeeId, String idCard, String domainId, String domainPassword,
                                String company, String department, String group) {
        Employee e = new Employee();
        e.name = name;
        e.employeeId = employeeId;
        e.idCard = idCard;
        e.domainId = domainId;
        e.domainPassword = domainPassword;
        e.company = company;
        e.department = department;
        e.group = group;
        String[] c = orgs.get(company), d = orgs.get(department);
        e.deptFullName = (c == null ? company : c[1]) + "/" + (d == null ? department : d[1]);
        for (String k : new String[]{"ShowPhoneInDept", "ShowOfficePhone", "ShowPhone", "ShowOfficePhoneFullNumber"}) {
            e.phoneOptions.put("Option" + k, true);
            e.phoneShow.put(k, false);
        }
        employees.add(e);
        return e;
    }

    /** Adds a pending work item for an employee. */
    public WorkItem addWork(Employee to, String workName, String content, String batchPostArg) {
        WorkItem w = new WorkItem();
        int n = ids.incrementAndGet();
        w.growId = "G" + n;
        w.businessId = "B" + n;
        w.appId = "APP" + Math.abs(workName.hashCode() % 1000);
        w.work = workName;
        w.workNode = "审批";
        w.userId = to.employeeId;
        w.workName = workName;
        w.content = content;
        w.detail = content;
        w.batchPostArg = batchPostArg;
        w.batchPostJson = batchPostArg == null ? "null" : batchPostArg;
        work.add(w);
        to.lastUpdate = System.currentTimeMillis();
        return w;
    }

    // ------------------------------------------------------------------ dispatch

    private StandInServer.Response dispatch(StandInServer.Request r) throws Exception {
        String p = r.path.toLowerCase();
        if (p.startsWith("/sso/api/")) {
            return sso(p.substring("/sso/api/".length()), r);
        }
        if (p.startsWith("/wfapi/api/")) {
            return wf(r.path.substring("/wfapi/api/".length()), r);
        }
        if (p.equals("/openaccess/input/dept/add")) {
            return deptAdd(r);
        }
        if (p.equals("/openaccess/input/person/add")) {
            return personAdd(r);
        }
        if (p.equals("/openaccess/input/person/get")) {
            return personGet(r);
        }
        if (p.startsWith("/files/")) {
            byte[] b = files.get(r.path.substring("/files/".length()));
            if (b == null) {
                return StandInServer.Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{}");
            }
            StandInServer.Response res = new StandInServer.Response();
            res.contentType = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
            res.body = b;
            return res;
        }
        return StandInServer.Response.status(HttpURLConnection.HTTP_NOT_FOUND, "{\"error\":\"no such path\"}");
    }

    private static StandInServer.Response json(JSONObject o) {
        return StandInServer.Response.json(o.toString());
    }

    private static JSONObject result(int code, String message) throws Exception {
        JSONObject o = new JSONObject();
        o.put("JsonCode", String.valueOf(code));
        o.put("JsonMessage", message);
        return o;
    }

    private static JSONObject body(StandInServer.Request r) throws Exception {
        String t = r.bodyText().trim();
        return t.isEmpty() ? new JSONObject() : new JSONObject(t);
    }

    private Employee byPhone(String phone) {
        for (Employee e : employees) {
            if (e.activated && phone != null && phone.equals(e.phone)) {
                return e;
            }
        }
        return null;
    }

    private String newSecret() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private void bindDevice(StandInServer.Request r, Employee e) {
        String device = r.header("DeviceNum");
        if (device != null && !device.isEmpty()) {
            devices.put(device, e);
        }
    }

    /** The SSO knows the caller by the device its phone was bound to at login or activation. */
    private Employee caller(StandInServer.Request r) {
        String token = r.header("Token");
        if (token != null && tokens.containsKey(token)) {
            return tokens.get(token);
        }
        String device = r.header("DeviceNum");
        return device == null ? null : devices.get(device);
    }

    // ------------------------------------------------------------------ SSO

    private StandInServer.Response sso(String op, StandInServer.Request r) throws Exception {
        JSONObject in = "POST".equals(r.method) ? body(r) : new JSONObject();
        switch (op) {
            case "activate":
                return activate(in);
            case "validateactivate":
                return validateActivate(in, r);
            case "checkphoneandname": {
                Employee e = byPhone(in.optString("Phone"));
                if (e == null) {
                    return json(result(20, "该手机号码未激活，请先激活"));
                }
                if (!e.name.equals(in.optString("Name"))) {
                    return json(result(1, "姓名与手机号码不匹配"));
                }
                bindDevice(r, e);
                JSONObject o = result(0, "验证成功");
                o.put("DeptFullName", e.deptFullName);
                return json(o);
            }
            case "validatelogin": {
                Employee e = byPhone(in.optString("Phone"));
                if (e == null) {
                    return json(result(1, "该手机号码未注册"));
                }
                if (!e.domainPassword.equals(in.optString("Password"))) {
                    return json(result(1, "用户域帐号密码错误"));
                }
                bindDevice(r, e);
                if (e.secret == null) {
                    e.secret = newSecret();
                }
                JSONObject o = result(0, "验证成功");
                o.put("DeptFullName", e.deptFullName);
                o.put("Secret", e.secret);
                o.put("UserID", e.employeeId);
                return json(o);
            }
            case "sendloginsms": {
                Employee e = byPhone(in.optString("Phone"));
                if (e == null) {
                    return json(result(1, "该手机号码未注册"));
                }
                loginSmsCodes.put(e.phone, String.format("%06d", random.nextInt(1000000)));
                return json(result(0, "验证码已发送"));
            }
            case "validateloginsms": {
                Employee e = byPhone(in.optString("Phone"));
                String code = e == null ? null : loginSmsCodes.get(e.phone);
                if (code == null) {
                    return json(result(1, "请先获取验证码"));
                }
                if (!code.equals(in.optString("Code"))) {
                    return json(result(1, "验证码错误"));
                }
                loginSmsCodes.remove(e.phone);
                bindDevice(r, e);
                String token = newSecret();
                tokens.put(token, e);
                JSONObject o = result(0, "验证成功");
                o.put("Token", token);
                o.put("UserID", e.employeeId);
                return json(o);
            }
            case "authcode": {
                Employee e = caller(r);
                if (e == null) {
                    return json(result(1, "设备未登录"));
                }
                String code = newSecret();
                authCodes.put(code, e);
                JSONObject o = result(0, "");
                o.put("Result", code);
                return json(o);
            }
            case "userwork":
                return "POST".equals(r.method) ? postWork(in, r) : listWork(r);
            case "phonesearch":
                return phoneSearch(in, r);
            case "phoneupdate":
                return phoneUpdate(in, r);
            default:
                if (op.startsWith("userstate/")) {
                    Employee e = caller(r);
                    if (e == null) {
                        return json(result(1, "设备未登录"));
                    }
                    JSONObject o = result(0, "");
                    o.put("LastUpdate", String.valueOf(e.lastUpdate));
                    o.put("HasWeibo", e.hasWeibo);
                    o.put("HasGmail", e.hasGmail);
                    return json(o);
                }
                return StandInServer.Response.status(HttpURLConnection.HTTP_NOT_FOUND, result(404, "no such service " + op).toString());
        }
    }

    private StandInServer.Response activate(JSONObject in) throws Exception {
        String name = in.optString("Name"), phone = in.optString("Phone");
        if (phone.isEmpty()) {
            return json(result(1, "手机号码不能为空"));
        }
        for (Employee e : employees) {
            if (!e.name.equals(name)) {
                continue;
            }
            boolean byMail = !in.optString("DomainID").isEmpty() && e.domainId.equalsIgnoreCase(in.optString("DomainID"))
                    && e.domainPassword.equals(in.optString("DomainPassword"));
            boolean byId = in.optString("DomainID").isEmpty() && e.employeeId.equals(in.optString("EmployeeID"))
                    && e.idCard.equals(in.optString("IDCard"));
            if (byId && !e.domainId.isEmpty()) {
                return json(result(1, "该员工已登记邮箱号，请选择有邮箱号类型激活"));
            }
            if (byMail || byId) {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                smsFor.put(phone, e);
                return json(result(0, "验证码已发送"));
            }
        }
        return json(result(1, "人事系统中没有找到与所填信息一致的员工"));
    }

    private StandInServer.Response validateActivate(JSONObject in, StandInServer.Request r) throws Exception {
        String phone = in.optString("Phone");
        String code = smsCodes.get(phone);
        if (code == null) {
            return json(result(1, "请先获取验证码"));
        }
        if (!code.equals(in.optString("SMSCode"))) {
            return json(result(1, "验证码错误"));
        }
        smsCodes.remove(phone);
        Employee e = smsFor.remove(phone);
        e.phone = phone;
        e.activated = true;
        e.secret = newSecret();
        if (e.phones.isEmpty()) {
            e.phones.add(new String[]{phone, "手机号码"});
        }
        bindDevice(r, e);
        JSONObject o = result(0, "激活成功");
        o.put("DeptFullName", e.deptFullName);
        o.put("Secret", e.secret);
        return json(o);
    }

    private JSONObject workJson(WorkItem w) throws Exception {
        JSONObject o = new JSONObject();
        o.put("GrowID", w.growId);
        o.put("BusinessID", w.businessId);
        o.put("AppID", w.appId);
        o.put("Work", w.work);
        o.put("WorkNode", w.workNode);
        o.put("UserID", w.userId);
        o.put("WorkName", w.workName);
        o.put("WorkContent", w.content);
        o.put("AllowBatch", String.valueOf(w.allowBatch));
        o.put("WorkContentDetail", w.detail);
        o.put("WorkNodeUrl", baseUrl() + "/work/" + w.growId);
        o.put("BatchPostArg", w.batchPostArg == null ? "null" : w.batchPostArg);
        o.put("AllowSingle", String.valueOf(w.allowSingle));
        o.put("ShowInMobile", String.valueOf(w.showInMobile));
        o.put("BatchPostJson", w.batchPostJson);
        return o;
    }

    private StandInServer.Response listWork(StandInServer.Request r) throws Exception {
        Employee e = caller(r);
        if (e == null) {
            return json(result(1, "设备未登录"));
        }
        JSONArray a = new JSONArray();
        for (WorkItem w : work) {
            if (w.result == null && w.userId.equals(e.employeeId)) {
                a.put(workJson(w));
            }
        }
        JSONObject o = result(0, "");
        o.put("Result", a);
        return json(o);
    }

    private StandInServer.Response postWork(JSONObject in, StandInServer.Request r) throws Exception {
        Employee e = caller(r);
        JSONObject o = result(0, "");
        JSONArray success = new JSONArray(), ignore = new JSONArray(), ignoreFixed = new JSONArray();
        int errors = 0;
        StringBuilder errorMessage = new StringBuilder();
        if (e == null) {
            o = result(1, "设备未登录");
        } else {
            int type = in.optInt("OperationType");
            JSONArray grow = in.optJSONArray("GrowIDs");
            for (int i = 0; grow != null && i < grow.length(); i++) {
                WorkItem found = null;
                for (WorkItem w : work) {
                    if (w.growId.equals(grow.getString(i)) && w.userId.equals(e.employeeId)) {
                        found = w;
                    }
                }
                if (found == null) {
                    errors++;
                    errorMessage.append(grow.getString(i)).append("不是你的待办工作;");
                } else if (found.result != null) {
                    ignoreFixed.put(found.growId);
                } else if (type != 10 && type != 20) {
                    errors++;
                    errorMessage.append("不支持的操作类型").append(type).append(';');
                } else {
                    found.result = type == 10 ? "同意" : "驳回";
                    e.lastUpdate = System.currentTimeMillis();
                    found.posted = in.optJSONObject("BatchPost");
                    success.put(found.businessId);
                }
            }
        }
        o.put("SuccessDetail", success);
        o.put("IgnoreDetail", ignore);
        o.put("IgnoreDetailFixed", ignoreFixed);
        o.put("SuccessCount", success.length());
        o.put("IgnoreCount", ignore.length() + ignoreFixed.length());
        o.put("ErrorCount", errors);
        o.put("ErrorMessage", errorMessage.toString());
        return json(o);
    }

    private JSONObject phonesOf(Employee e, boolean own) throws Exception {
        JSONObject o = result(0, "");
        JSONArray a = new JSONArray();
        for (String[] p : e.phones) {
            boolean mobile = "手机号码".equals(p[1]);
            if (own || (mobile ? e.phoneShow.get("ShowPhone") : e.phoneShow.get("ShowOfficePhone"))) {
                JSONObject t = new JSONObject();
                t.put("Tel", p[0]);
                t.put("TelType", p[1]);
                a.put(t);
            }
        }
        if (own) {
            for (Map.Entry<String, Boolean> x : e.phoneOptions.entrySet()) {
                o.put(x.getKey(), x.getValue());
            }
            for (Map.Entry<String, Boolean> x : e.phoneShow.entrySet()) {
                o.put(x.getKey(), x.getValue());
            }
        }
        o.put("Name", e.name);
        o.put("Phones", a);
        return o;
    }

    /**
     * GET: the caller's own numbers and settings. POST {OpenID}: a person's numbers as the caller may
     * see them; a number the person keeps hidden comes back without Tel, with a Message instead. A
     * caller with no numbers of their own may not search (JsonCode 20).
     */
    private StandInServer.Response phoneSearch(JSONObject in, StandInServer.Request r) throws Exception {
        Employee me = caller(r);
        if (me == null) {
            return json(result(1, "设备未登录"));
        }
        if (!"POST".equals(r.method)) {
            return json(phonesOf(me, true));
        }
        if (me.phones.isEmpty()) {
            return json(result(20, "您还没有设置联系方式"));
        }
        Employee e = null;
        for (Employee x : employees) {
            if (x.openId != null && x.openId.equals(in.optString("OpenID"))) {
                e = x;
            }
        }
        if (e == null) {
            return json(result(1, "没有找到该人员"));
        }
        JSONArray a = new JSONArray();
        for (String[] p : e.phones) {
            boolean mobile = "手机号码".equals(p[1]);
            boolean visible = e == me || (mobile ? e.phoneShow.get("ShowPhone")
                    || (e.phoneShow.get("ShowPhoneInDept") && e.department.equals(me.department)) : e.phoneShow.get("ShowOfficePhone"));
            JSONObject t = new JSONObject();
            t.put("Tel", visible ? p[0] : "");
            t.put("TelType", p[1]);
            t.put("Message", visible ? "" : "对方未公开" + p[1]);
            a.put(t);
        }
        JSONObject o = result(0, "");
        o.put("Result", a.toString());
        return json(o);
    }

    private StandInServer.Response phoneUpdate(JSONObject in, StandInServer.Request r) throws Exception {
        Employee me = caller(r);
        if (me == null) {
            return json(result(1, "设备未登录"));
        }
        JSONArray a = in.optJSONArray("Phones");
        if (a == null || a.length() == 0) {
            return json(result(1, "至少保存一条联系方式"));
        }
        me.phones.clear();
        for (int i = 0; i < a.length(); i++) {
            JSONObject t = a.getJSONObject(i);
            me.phones.add(new String[]{t.optString("Tel"), t.optString("TelType")});
        }
        for (String k : me.phoneShow.keySet()) {
            if (in.has(k)) {
                me.phoneShow.put(k, in.getBoolean(k));
            }
        }
        return json(result(0, "保存成功"));
    }

    // ------------------------------------------------------------------ openaccess

    private JSONObject decrypt(StandInServer.Request r) throws Exception {
        byte[] data = Base64.getDecoder().decode(r.param("data"));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        RSAPrivateCrtKey priv = (RSAPrivateCrtKey) kf.generatePrivate(new PKCS8EncodedKeySpec(
                Files.readAllBytes(Paths.get("110".equals(r.param("eid")) ? salesKeyFile : keyFile))));
        PublicKey key = kf.generatePublic(new RSAPublicKeySpec(priv.getModulus(), priv.getPublicExponent()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int block = (priv.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    private static StandInServer.Response openaccess(boolean success, String error, String msgCode) throws Exception {
        JSONObject o = new JSONObject();
        o.put("success", String.valueOf(success));
        o.put("error", error);
        JSONArray a = new JSONArray();
        if (msgCode != null) {
            JSONObject m = new JSONObject();
            m.put("msgCode", msgCode);
            a.put(m);
        }
        o.put("data", a);
        return json(o);
    }

    private StandInServer.Response deptAdd(StandInServer.Request r) throws Exception {
        JSONObject in;
        try {
            in = decrypt(r);
        } catch (Exception e) {
            return openaccess(false, "数据解密失败", null);
        }
        JSONArray depts = in.optJSONArray("departments");
        if (depts == null || depts.length() == 0 || depts.optString(0).isEmpty()) {
            return openaccess(true, "部门为空", "108");
        }
        String code = "201";
        for (int i = 0; i < depts.length(); i++) {
            if (!departments.contains(depts.getString(i))) {
                departments.add(depts.getString(i));
                code = "100";
            }
        }
        return openaccess(true, "", code);
    }

    private StandInServer.Response personAdd(StandInServer.Request r) throws Exception {
        JSONObject in;
        try {
            in = decrypt(r);
        } catch (Exception e) {
            return openaccess(false, "数据解密失败", null);
        }
        JSONArray a = in.optJSONArray("persons");
        if (a == null || a.length() == 0) {
            return openaccess(false, "人员为空", null);
        }
        JSONObject p = a.getJSONObject(0);
        if (!departments.contains(p.optString("department"))) {
            return openaccess(true, "部门不存在：" + p.optString("department"), "208");
        }
        String code = persons.containsKey(p.optString("phone")) ? "219" : "209";
        persons.put(p.optString("phone"), p);
        if (personAdded != null) {
            personAdded.accept(p);
        }
        return openaccess(true, "", code);
    }

    /** Whether the phones asked for are persons of the address book: status 1 when they are, 0 otherwise. */
    private StandInServer.Response personGet(StandInServer.Request r) throws Exception {
        JSONObject in;
        try {
            in = decrypt(r);
        } catch (Exception e) {
            return openaccess(false, "数据解密失败", null);
        }
        JSONArray phones = in.optJSONArray("array");
        JSONArray a = new JSONArray();
        for (int i = 0; phones != null && i < phones.length(); i++) {
            String phone = phones.getString(i);
            JSONObject p = new JSONObject();
            p.put("phone", phone);
            p.put("status", persons.containsKey(phone) ? 1 : 0);
            a.put(p);
        }
        JSONObject o = new JSONObject();
        o.put("success", "true");
        o.put("error", "");
        o.put("data", a.toString());
        return json(o);
    }

    // ------------------------------------------------------------------ wfApi

    private Employee wfUser(StandInServer.Request r) {
        String token = r.header("Token");
        return token == null ? null : tokens.get(token);
    }

    private StandInServer.Response wf(String path, StandInServer.Request r) throws Exception {
        String p = path.toLowerCase();
        JSONObject in = "POST".equals(r.method) ? body(r) : new JSONObject();
        if (p.equals("login")) {
            return wfLogin(in);
        }
        if (p.startsWith("organization")) {
            String parent = path.replaceFirst("(?i)organization/*", "");
            JSONArray a = new JSONArray();
            for (String[] o : orgs.values()) {
                if (o[3].equals(parent)) {
                    JSONObject j = new JSONObject();
                    j.put("OrgID", o[0]);
                    j.put("OrgName", o[1]);
                    j.put("OrgLevel", o[2]);
                    j.put("ParentOrg", o[3]);
                    a.put(j);
                }
            }
            JSONObject o = result(0, "");
            o.put("Result", a);
            return json(o);
        }
        if (p.startsWith("staffinfo/")) {
            String mail = path.substring("staffinfo/".length()).toLowerCase();
            JSONArray a = new JSONArray();
            for (Employee e : employees) {
                if (!e.domainId.isEmpty() && (mail.equals(e.domainId.toLowerCase()) || mail.startsWith(e.domainId.toLowerCase() + "@"))) {
                    JSONObject j = new JSONObject();
                    j.put("StaffID", e.employeeId);
                    j.put("DisplayName", e.name);
                    j.put("DepartmentID", e.department);
                    a.put(j);
                }
            }
            JSONObject o = result(0, "");
            o.put("Result", a);
            return json(o);
        }
        if (p.equals("dataform/5105")) {
            JSONArray a = new JSONArray();
            for (String img : splashImages) {
                a.put(new JSONObject().put("启动页图片", img));
            }
            JSONObject o = result(0, "");
            o.put("Result", a.toString());
            return json(o);
        }
        if (p.startsWith("advice/")) {
            // the trace of a proposal is read with the app's key only, without a user token
            Proposal pr = proposals.get(path.substring("advice/".length()));
            if (pr == null) {
                return json(result(1, "没有该提案"));
            }
            JSONObject o = result(0, "");
            o.put("Result", new JSONArray(pr.trace));
            return json(o);
        }
        Employee me = wfUser(r);
        if (me == null) {
            return json(result(401, "登录已过期，请重新登录"));
        }
        if (p.equals("dataform/1177")) {
            return queryProposals(r.param("filter"));
        }
        if (p.equals("advice") && "POST".equals(r.method)) {
            suggestions.add(in);
            return json(result(0, "提交成功"));
        }
        if (p.equals("business") && "POST".equals(r.method)) {
            return business(me, in);
        }
        return StandInServer.Response.status(HttpURLConnection.HTTP_NOT_FOUND, result(404, "no such service " + path).toString());
    }

    private StandInServer.Response wfLogin(JSONObject in) throws Exception {
        Employee found = null;
        if (in.has("AuthCode")) {
            found = authCodes.remove(in.optString("AuthCode"));
            if (found == null) {
                return json(result(1, "授权码无效"));
            }
        } else {
            String user = in.optString("UserID"), password = in.optString("Password");
            for (Employee e : employees) {
                boolean mail = !e.domainId.isEmpty() && user.equalsIgnoreCase(e.domainId) && password.equals(e.domainPassword);
                boolean emp = user.equalsIgnoreCase("E" + e.employeeId) && e.idCard.length() >= 6
                        && password.equals(e.idCard.substring(e.idCard.length() - 6));
                if (mail || emp) {
                    found = e;
                }
            }
            if (found == null) {
                return json(result(1, "用户名或密码错误"));
            }
        }
        String token = newSecret();
        tokens.put(token, found);
        JSONObject o = result(0, "登录成功");
        o.put("UserID", found.domainId.isEmpty() ? "E" + found.employeeId : found.domainId);
        o.put("UserName", found.name);
        o.put("EmpID", found.employeeId);
        o.put("Company", found.company);
        o.put("Department", found.department);
        o.put("Group", found.group);
        o.put("Token", token);
        return json(o);
    }

    private static final String[] PROPOSAL_COLUMNS = {"提案名称", "提案人工号", "代理人", "改善前现状", "改善建议", "改善后预计效果",
            "推荐推进人", "推荐推进人邮箱号", "推进单位", "实施落地单位", "是否已实施完成", "是否为应届大学生", "声明", "数据来源",
            "提案人所在科室或车间", "提案人所在公司", "提案人所在部门", "会签人员", "一般有形效益描述", "一般有形效益金额", "一般有形效益评价",
            "物料节约类有形效益描述", "物料节约类有形效益金额", "物料节约类有形效益评价", "无形效益的描述", "无形效益的评价", "等级最终评定",
            "一般有形效益附件添加", "物料节约类有形效益附件添加", "无形效益的附件添加", "改善前现状附件支持", "改善建议附件支持",
            "是否移动端提交", "是否手机创意专利大赛提案"};

    private JSONObject proposalRow(Proposal pr) throws Exception {
        JSONObject o = new JSONObject();
        for (String c : PROPOSAL_COLUMNS) {
            o.put(c, "");
        }
        for (Map.Entry<String, Object> f : pr.fields.entrySet()) {
            Object v = f.getValue();
            if ("true".equalsIgnoreCase(String.valueOf(v)) || "false".equalsIgnoreCase(String.valueOf(v))) {
                v = "true".equalsIgnoreCase(String.valueOf(v)) ? "True" : "False";
            }
            o.put(f.getKey(), String.valueOf(v));
        }
        o.put("BusinessID", pr.businessId);
        o.put("state", pr.state);
        o.put("IsClosed", pr.closed ? "True" : "False");
        return o;
    }

    /** filter: column='value' [and column='value' ...], quotes doubled inside values. */
    private StandInServer.Response queryProposals(String filter) throws Exception {
        Map<String, String> where = new LinkedHashMap<>();
        if (filter != null) {
            Matcher m = Pattern.compile("\\s*([^=\\s]+)\\s*=\\s*'((?:[^']|'')*)'\\s*(?:and\\s*)?", Pattern.CASE_INSENSITIVE).matcher(filter);
            int end = 0;
            while (m.find() && m.start() == end) {
                where.put(m.group(1), m.group(2).replace("''", "'"));
                end = m.end();
            }
            if (end != filter.length()) {
                return json(result(1, "查询条件有误：" + filter));
            }
        }
        JSONArray a = new JSONArray();
        for (Proposal pr : proposals.values()) {
            JSONObject row = proposalRow(pr);
            boolean ok = true;
            for (Map.Entry<String, String> w : where.entrySet()) {
                ok &= w.getValue().equals(row.optString(w.getKey(), null));
            }
            if (ok) {
                a.put(row);
            }
        }
        JSONObject o = result(0, "");
        o.put("Result", a.toString());
        return json(o);
    }

    private void trace(Proposal pr, Employee by, String operation, String remark) throws Exception {
        JSONObject t = new JSONObject();
        // the service writes Beijing time as if it were UTC, which the app takes 8 hours off again
        t.put("OperationDate", "/Date(" + (System.currentTimeMillis() + 8L * 3600 * 1000) + ")/");
        t.put("OperationStaff", by.name);
        t.put("Operation", operation);
        t.put("Remark", remark == null ? "null" : remark);
        pr.trace.add(t);
    }

    private StandInServer.Response business(Employee me, JSONObject in) throws Exception {
        if (!"914".equals(in.optString("WFID"))) {
            return json(result(1, "不支持的流程" + in.optString("WFID")));
        }
        String op = in.optString("WFNodeOperationID");
        String id = in.optString("BusinessID", "");
        Proposal pr = id.isEmpty() ? null : proposals.get(id);
        if (!id.isEmpty() && pr == null) {
            return json(result(1, "没有该提案"));
        }
        if (pr != null && !pr.owner.equals(me.employeeId)) {
            return json(result(1, "只能操作自己的提案"));
        }
        if (pr != null && pr.closed) {
            return json(result(1, "提案已关闭"));
        }
        JSONObject main = in.optJSONObject("MainData");
        if (main == null) {
            main = new JSONObject();
        }
        String operation;
        switch (op) {
            case "960":
                operation = "临时保存";
                break;
            case "12586":
            case "3643":
                operation = "提交移动提案";
                break;
            case "19700":
                if (pr == null) {
                    return json(result(1, "没有该提案"));
                }
                operation = "提案人关闭";
                break;
            default:
                return json(result(1, "不支持的操作" + op));
        }
        if (pr == null) {
            pr = new Proposal();
            pr.businessId = String.valueOf(ids.incrementAndGet());
            pr.owner = me.employeeId;
            proposals.put(pr.businessId, pr);
        }
        if (!"19700".equals(op)) {
            for (Iterator<String> keys = main.keys(); keys.hasNext(); ) {
                String k = keys.next();
                Object v = main.get(k);
                String s = String.valueOf(v);
                if (s.startsWith("AttachFileBytes64:") && s.contains("@")) {
                    String name = pr.businessId + "/" + s.substring("AttachFileBytes64:".length(), s.indexOf('@'));
                    files.put(name, Base64.getDecoder().decode(s.substring(s.indexOf('@') + 1)));
                    v = baseUrl() + "/files/" + name;
                }
                pr.fields.put(k, v);
            }
        }
        pr.state = "19700".equals(op) ? "提案人关闭" : "临时保存".equals(operation) ? "临时保存" : "待审核";
        pr.closed = "19700".equals(op);
        trace(pr, me, operation, null);
        JSONObject o = result(0, "操作成功");
        o.put("BusinessID", pr.businessId);
        return json(o);
    }

    /** Adds a splash image (PNG bytes) that DataForm 5105 offers; returns its address. */
    public String addSplashImage(byte[] png) {
        String name = "splash/" + (splashImages.size() + 1) + ".png";
        files.put(name, png);
        String url = baseUrl() + "/files/" + name;
        splashImages.add(url);
        return url;
    }

    /** The bytes of a file the services keep (attachments), by its path under /files/. */
    public byte[] file(String name) {
        return files.get(name);
    }
}
