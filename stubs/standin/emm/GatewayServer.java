package standin.emm;

import standin.StandInServer;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the EMM tunnel gateway (the "emm-gateway-http-port" of assets/server.xml), on its
 * own loopback port beside the EmmServer whose sessions it checks. The port takes plain HTTP and
 * TLS (told apart by the first byte, 0x16 for a TLS handshake):
 * - plain HTTP: POST /TunnelGateway/auth with the user (uname), the session token (ca, optionally
 *   followed by "@" and a framework session), the app (appid) and the device (devid) opens a
 *   gateway session, whose session_id the answer carries, and a "verify_string" header with the
 *   session's verify code (the HTTP token the SDK's local proxy sends on);
 * - TLS, with a certificate for 127.0.0.1 made at start ({@link #trustStore} holds it for the
 *   clients): the SDK's local proxy sends each request with an "authtoken" header. A verify code
 *   the gateway did not issue is refused (403); otherwise the request goes to the business server
 *   and the answer comes back. A request whose path begins with the identity key of a gateway-mode
 *   app of the store ({@link AppsEndpoints.StoreApp#webgatewayset}) goes to that entry's
 *   strserverip:iserverport with its path unchanged; any other to the server its Host header names.
 */
public class GatewayServer extends StandInServer {

    /** Status the gateway answers for a refused authentication. */
    public static final int AUTH_REFUSED = 7002;
    /** Password of {@link #trustStore}. */
    public static final String TRUST_STORE_PASSWORD = "gateway";

    private final EmmServer emm;
    /** gateway session id -> "uname|appid|devid" */
    private final Map<String, String> gatewaySessions = new ConcurrentHashMap<>();
    /** verify code -> gateway session id */
    public final Map<String, String> verifyStrings = new ConcurrentHashMap<>();
    /** A PKCS12 trust store with the gateway's certificate. */
    public final File trustStore;
    private final ServerSocket socket;
    private final ServerSocket tlsSocket;

    public GatewayServer(EmmServer emm) throws Exception {
        super();
        this.emm = emm;
        route("/TunnelGateway/auth", this::auth);
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
        X500Principal name = new X500Principal("CN=127.0.0.1");
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 3600000L));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 365 * 86400000L));
        gen.setPublicKey(keys.getPublic());
        gen.setSignatureAlgorithm("SHA256withECDSA");
        gen.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
        X509Certificate cert = gen.generate(keys.getPrivate());
        char[] password = TRUST_STORE_PASSWORD.toCharArray();
        KeyStore own = KeyStore.getInstance("PKCS12");
        own.load(null, null);
        own.setKeyEntry("gateway", keys.getPrivate(), password, new Certificate[]{cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(own, password);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("gateway", cert);
        // its own trust given, the server context leaves the JVM's default trust to be read later
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        tlsSocket = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> acceptLoop(tlsSocket, this::relay));
        trustStore = File.createTempFile("gateway-trust", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            trust.store(out, password);
        }
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> acceptLoop(socket, this::pass));
    }

    /** The gateway's port (plain HTTP and TLS). */
    @Override
    public int port() {
        return socket.getLocalPort();
    }

    /** The gateway sessions opened: session id -> "uname|appid|devid". */
    public Map<String, String> sessions() {
        return new ConcurrentHashMap<>(gatewaySessions);
    }

    private Response auth(Request req) {
        String uname = req.param("uname");
        String ca = req.param("ca");
        String appid = req.param("appid");
        String devid = req.param("devid");
        String token = ca == null ? null : ca.split("@", 2)[0];
        EmmServer.User user = emm.userOfSession(token);
        if (user == null || !user.loginName.equals(uname) || appid == null || appid.isEmpty()
                || devid == null || devid.isEmpty()) {
            return Response.json("{\"message\":{\"status\":" + AUTH_REFUSED + ",\"msg\":\"网关认证失败\"}}");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        gatewaySessions.put(sessionId, uname + "|" + appid + "|" + devid);
        String verify = UUID.randomUUID().toString().replace("-", "");
        verifyStrings.put(verify, sessionId);
        Response ok = Response.json("{\"message\":{\"status\":" + EmmServer.SUCCESS + ",\"msg\":\"\"},\"session_id\":\""
                + sessionId + "\"}");
        ok.headers.put("verify_string", verify);
        return ok;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "gateway-stand-in");
        t.setDaemon(true);
        t.start();
    }

    private static void acceptLoop(ServerSocket on, Connection serve) {
        while (!on.isClosed()) {
            try {
                Socket s = on.accept();
                daemon(() -> {
                    try (Socket c = s) {
                        serve.take(c);
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private interface Connection {
        void take(Socket s) throws IOException;
    }

    /** The port's connections go on to the TLS relay (first byte 0x16) or to the auth routes. */
    private void pass(Socket client) throws IOException {
        int first = client.getInputStream().read();
        if (first < 0) {
            return;
        }
        try (Socket inner = new Socket("127.0.0.1", first == 0x16 ? tlsSocket.getLocalPort() : super.port())) {
            inner.getOutputStream().write(first);
            daemon(() -> {
                try {
                    client.getInputStream().transferTo(inner.getOutputStream());
                    inner.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            inner.getInputStream().transferTo(client.getOutputStream());
        }
    }

    private void relay(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        OutputStream out = client.getOutputStream();
        String[] lines = readHead(in).split("\r\n");
        String verify = header(lines, "authtoken");
        if (verify == null || !verifyStrings.containsKey(verify)) {
            byte[] body = ("{\"message\":{\"status\":" + AUTH_REFUSED + ",\"msg\":\"网关认证失败\"}}").getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            return;
        }
        StringBuilder head = new StringBuilder(lines[0]).append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            String n = lines[i].toLowerCase();
            if (!n.startsWith("authtoken:") && !n.startsWith("connection:")) {
                head.append(lines[i]).append("\r\n");
            }
        }
        head.append("Connection: close\r\n\r\n");
        String host = header(lines, "Host");
        int colon = host.lastIndexOf(':');
        String length = header(lines, "Content-Length");
        // a path under an identity key goes to that key's server, path unchanged; any other by its Host
        String[] target = lines[0].split(" ");
        AppsEndpoints.WebGateway key = emm.apps == null || target.length < 2 ? null : emm.apps.gatewayOf("2", target[1]);
        try (Socket business = key != null
                ? ("1".equals(key.iprotocoltype) ? SSLSocketFactory.getDefault() : SocketFactory.getDefault())
                        .createSocket(key.strserverip, Integer.parseInt(key.iserverport))
                : new Socket(colon < 0 ? host : host.substring(0, colon),
                        colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1)))) {
            OutputStream to = business.getOutputStream();
            to.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            to.write(in.readNBytes(length == null ? 0 : Integer.parseInt(length)));
            to.flush();
            business.getInputStream().transferTo(out);
            out.flush();
        }
    }

    /** The request line and headers, up to the empty line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int last = 0;
        while ((b = in.read()) >= 0 && (last = last << 8 | b) != 0x0d0a0d0a) {
            head.write(b);
        }
        return head.toString(StandardCharsets.ISO_8859_1).trim();
    }

    private static String header(String[] lines, String name) {
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0 && lines[i].substring(0, colon).trim().equalsIgnoreCase(name)) {
                return lines[i].substring(colon + 1).trim();
            }
        }
        return null;
    }
}
