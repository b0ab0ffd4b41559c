package standin.emm;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Stand-in for the EMM management server (the "emm-api" the SDK reaches through URLBuilder, named
 * in assets/server.xml). Users, sessions and device records live in memory. This class serves the
 * foundation's own calls: device upload/update, downloadCert (the user's PKCS#12 certificate), the
 * log upload and the base config; the other EMM parts register theirs through
 * standin.emm.&lt;Part&gt;Endpoints.install(server), using the users and sessions kept here.
 * Answers are JSON with "status" (2000 success, 6003 for an unknown session) and "msg".
 */
public class EmmServer extends StandInServer {

    public static final int SUCCESS = 2000;
    public static final int SESSION_INVALID = 6003;
    public static final int PARAMETER_ERROR = 6001;
    public static final int NO_PIN = 6020;
    /** Key of the user's PIN in User.extra. */
    public static final String PIN_KEY = "handpwd";

    /** A user account of the EMM server. */
    public static class User {
        public final String loginName;
        public volatile String password;
        public final String userId;
        /**
         * Free per-user values the endpoint classes keep; PIN_KEY ("handpwd") holds the user's
         * PIN (hand password), with which the certificate is handed out encrypted.
         */
        public final Map<String, String> extra = new ConcurrentHashMap<>();
        /** The user's key pair and certificate, made on the first download. */
        volatile KeyPair keyPair;
        volatile Certificate certificate;

        User(String loginName, String password) {
            this.loginName = loginName;
            this.password = password;
            this.userId = UUID.randomUUID().toString().replace("-", "");
        }

        public String pin() {
            return extra.get(PIN_KEY);
        }

        public void setPin(String pin) {
            extra.put(PIN_KEY, pin);
        }

        /** The user's certificate, or null before the first downloadCert. */
        public Certificate certificate() {
            return certificate;
        }
    }

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    /** device id -> the fields the device sent, plus "loginname" of its last user. */
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** login name -> the log files it uploaded (name -> size). */
    private final Map<String, Map<String, Integer>> logs = new ConcurrentHashMap<>();
    /** Base config values handed to every user (minPwdLength, MobileBaseConfig ...). */
    public final Map<String, String> baseConfig = new ConcurrentHashMap<>();
    /** The app store installed on this server: its apps' gateway entries hold the identity keys. */
    volatile AppsEndpoints apps;

    public EmmServer() throws IOException {
        super();
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        baseConfig.put("minPwdLength", "6");
        baseConfig.put("MobileBaseConfig", "1");
        route("/emm-api/device/uploadDeviceInfo.json", this::deviceInfo);
        route("/emm-api/device/uploadDevice.json", this::deviceInfo);
        route("/emm-api/device/updateDeviceInfo.json", this::deviceInfo);
        route("/emm-api/downloadCert.json", this::downloadCert);
        route("/emm-api/appLogController/uploadAppLog.json", this::uploadLog);
        route("/emm-api/IssuedConfig/getBaseConfig.json", this::baseConfig);
    }

    // ---- users ---------------------------------------------------------------------------

    public User addUser(String loginName, String password) {
        User u = new User(loginName, password);
        users.put(loginName, u);
        return u;
    }

    public User user(String loginName) {
        return loginName == null ? null : users.get(loginName);
    }

    // ---- sessions ------------------------------------------------------------------------

    /** Opens a session for the user and returns its token. */
    public String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** The user of a session token, or null when the token is unknown or ended. */
    public User userOfSession(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The user of the request's session: the token from the "tokenid" parameter or header. */
    public User userOf(Request req) {
        String[] names = {"tokenid", "tokenId", "token"};
        for (String n : names) {
            User u = userOfSession(req.param(n));
            if (u == null) {
                u = userOfSession(req.header(n));
            }
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    public void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** Ends every session of the user. */
    public void endSessions(User user) {
        sessions.values().removeIf(u -> u == user);
    }

    public boolean hasSession(String token) {
        return token != null && sessions.containsKey(token);
    }

    // ---- devices -------------------------------------------------------------------------

    public Map<String, String> device(String deviceId) {
        return deviceId == null ? null : devices.get(deviceId);
    }

    /** Adds or updates the record of a device with the given fields. */
    public Map<String, String> putDevice(String deviceId, Map<String, String> fields) {
        Map<String, String> d = devices.computeIfAbsent(deviceId, k -> new ConcurrentHashMap<>());
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) {
                d.put(e.getKey(), e.getValue());
            }
        }
        return d;
    }

    public Map<String, Map<String, String>> devices() {
        return new LinkedHashMap<>(devices);
    }

    public Map<String, Integer> logsOf(String loginName) {
        Map<String, Integer> l = logs.get(loginName);
        return l == null ? new LinkedHashMap<>() : new LinkedHashMap<>(l);
    }

    // ---- answers -------------------------------------------------------------------------

    /** {"status":status,"msg":msg} plus the given fields. */
    public static Response answer(int status, String msg, Object... fields) {
        JSONObject o = new JSONObject();
        try {
            o.put("status", status);
            o.put("msg", msg);
            for (int i = 0; i + 1 < fields.length; i += 2) {
                o.put(String.valueOf(fields[i]), fields[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return Response.json(o.toString());
    }

    public static Response sessionInvalid() {
        return answer(SESSION_INVALID, "会话已失效，请重新登录");
    }

    // ---- foundation endpoints ------------------------------------------------------------

    private Response deviceInfo(Request req) {
        User user = userOf(req);
        if (user == null) {
            return sessionInvalid();
        }
        String deviceId = req.param("uidmobiledevid");
        if (deviceId == null || deviceId.isEmpty()) {
            return answer(PARAMETER_ERROR, "缺少设备标识");
        }
        boolean update = req.path.endsWith("updateDeviceInfo.json");
        if (update && device(deviceId) == null) {
            return answer(PARAMETER_ERROR, "设备未登记");
        }
        Map<String, String> fields = new LinkedHashMap<>(req.params);
        fields.remove("tokenid");
        fields.put("loginname", user.loginName);
        Map<String, String> d = putDevice(deviceId, fields);
        return answer(SUCCESS, update ? "设备信息已更新" : "设备信息已登记", "uidmobiledevid", deviceId,
                "fieldcount", d.size(), "struserdes", user.extra.get("struserdes"), "strmobile", user.extra.get("strmobile"));
    }

    /**
     * The user's certificate as the SDK reads it: a PKCS#12 store (password: MD5 of the login name
     * followed by the device id sent), RC4-encrypted with the user's PIN, as Base64 text.
     */
    private Response downloadCert(Request req) throws Exception {
        User user = userOf(req);
        if (user == null) {
            return sessionInvalid();
        }
        String loginName = req.param("loginname");
        String deviceId = req.param("uidmobiledevid");
        if (!user.loginName.equals(loginName) || deviceId == null || deviceId.isEmpty()) {
            return answer(PARAMETER_ERROR, "参数错误");
        }
        String pin = user.pin();
        if (pin == null || pin.isEmpty()) {
            return answer(NO_PIN, "请先设置手势密码");
        }
        synchronized (user) {
            if (user.keyPair == null) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048);
                user.keyPair = kpg.generateKeyPair();
                user.certificate = selfSigned(user.keyPair, user.loginName);
            }
        }
        char[] storePwd = (md5(loginName) + deviceId).toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
        ks.load(null, null);
        ks.setKeyEntry(user.loginName, user.keyPair.getPrivate(), storePwd, new Certificate[]{user.certificate});
        ByteArrayOutputStream p12 = new ByteArrayOutputStream();
        ks.store(p12, storePwd);

        String encrypted = rc4(new String(p12.toByteArray(), StandardCharsets.ISO_8859_1), pin);
        Response r = new Response();
        r.contentType = "application/x-pkcs12";
        r.body = Base64.getEncoder().encode(encrypted.getBytes(StandardCharsets.ISO_8859_1));
        r.headers.put("Content-Disposition", "attachment;filename=cert.p12");
        return r;
    }

    private Response uploadLog(Request req) {
        User user = userOf(req);
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return answer(PARAMETER_ERROR, "缺少日志文件");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Integer> files = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                files.put(filename, content.length());
            } else if (name != null) {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (user == null) {
            user = userOfSession(fields.get("tokenid"));
        }
        if (user == null) {
            return sessionInvalid();
        }
        if (files.isEmpty()) {
            return answer(PARAMETER_ERROR, "缺少日志文件");
        }
        logs.computeIfAbsent(user.loginName, k -> new ConcurrentHashMap<>()).putAll(files);
        return answer(SUCCESS, "日志上传成功", "filecount", files.size());
    }

    private Response baseConfig(Request req) throws Exception {
        User user = userOf(req);
        if (user == null) {
            return sessionInvalid();
        }
        JSONObject o = new JSONObject();
        o.put("status", SUCCESS);
        o.put("msg", "");
        for (Map.Entry<String, String> e : baseConfig.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        o.put("exemptiondevInfo", new JSONArray());
        return Response.json(o.toString());
    }

    // ---- helpers -------------------------------------------------------------------------

    private static String attr(String head, String name) {
        String key = name + "=\"";
        int i = head.indexOf("; " + key);
        if (i < 0) {
            return null;
        }
        int start = i + 2 + key.length();
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** The RC4 variant the SDK's certificate code uses (its key schedule stops at 255). */
    static String rc4(String input, String key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 255; i++) {
            j = (j + s[i] + (byte) key.charAt(i % key.length())) % 256;
            if (j < 0) {
                j += 256;
            }
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        char[] in = input.toCharArray();
        char[] out = new char[in.length];
        for (int x = 0, i = 0, j = 0; x < in.length; x++) {
            i = (i + 1) % 256;
            j = (j + s[i]) % 256;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[x] = (char) (in[x] ^ s[(s[i] + s[j] % 256) % 256]);
        }
        return new String(out);
    }

    private static Certificate selfSigned(KeyPair kp, String loginName) throws Exception {
        AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name("CN=" + loginName.replace(",", "\\,"));
        long now = System.currentTimeMillis();
        V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
        gen.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
        gen.setSignature(alg);
        gen.setIssuer(name);
        gen.setSubject(name);
        gen.setStartDate(new Time(new Date(now - 3600_000L)));
        gen.setEndDate(new Time(new Date(now + 365L * 24 * 3600_000L)));
        gen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        TBSCertificate tbs = gen.generateTBSCertificate();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign(kp.getPrivate());
        sig.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(alg);
        v.add(new DERBitString(sig.sign()));
        return CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
    }
}
