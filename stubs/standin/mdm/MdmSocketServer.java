package standin.mdm;

import com.seldarex.JBlowSnow.SIJNIOutMsg;
import com.seldarex.JBlowSnow.SIMsg1;
import com.seldarex.JBlowSnow.SIMsgBasic;

import org.json.JSONObject;

import standin.emm.EmmServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the MDM (SmartICE) socket server that com.seldarex.JBlowSnow.SITcpClient talks to
 * through the BlowSnow stand-in library. Frames are a 4-byte big-endian length, a kind byte and an
 * SIJNIOutMsg packet: a call (0) is answered with a reply (1); {@link #push} sends a command (2) to
 * the connected devices, whose answers (3) are kept. The calls answered:
 * - "Get.Identity" (str1 user, str2 token, str5 device id): i1 = 1 when the token is a session of
 *   that user on the EMM stand-in server, 2 when the user is unknown there, 3 when it isn't;
 * - "Upload.DeviceInfo" (str1 the device JSON, str2 the package): keeps the device's fields and
 *   answers str1 = {"idevstatus": the state set for that device, "1" (normal) by default}.
 * Other names are answered with i5 = 1 (unknown command).
 */
public class MdmSocketServer {

    private final ServerSocket socket;
    private final EmmServer emm;
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Map<String, String> deviceStates = new ConcurrentHashMap<>();
    private final Map<String, Integer> calls = new ConcurrentHashMap<>();
    private final List<DataOutputStream> connections = new CopyOnWriteArrayList<>();
    /** The devices' answers to pushed commands. */
    public final List<SIMsg1> commandAnswers = new CopyOnWriteArrayList<>();

    /** @param emm the EMM stand-in server whose users and sessions identify the callers */
    public MdmSocketServer(EmmServer emm) throws IOException {
        this.emm = emm;
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "mdm-stand-in");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The fields the device last uploaded, or null. */
    public Map<String, String> device(String deviceId) {
        return devices.get(deviceId);
    }

    /** Sets the state later uploads of the device are answered with. */
    public void setDeviceState(String deviceId, String state) {
        deviceStates.put(deviceId, state);
    }

    /** How many calls of the given name arrived. */
    public int calls(String name) {
        return calls.getOrDefault(name, 0);
    }

    /** Sends a command to every connected device; returns how many got it. */
    public int push(SIMsg1 command) throws Exception {
        int sent = 0;
        for (DataOutputStream out : connections) {
            try {
                write(out, 2, packet(command));
                sent++;
            } catch (IOException e) {
                connections.remove(out);
            }
        }
        return sent;
    }

    private static byte[] packet(SIMsg1 msg) throws Exception {
        SIJNIOutMsg p = new SIJNIOutMsg();
        Map<String, String> props = new HashMap<>();
        props.put("JNI_SMARTICE_CALL_FUN_RET", "0");
        field("map_property").set(p, props);
        field("msg").set(p, msg);
        return p.make_packet();
    }

    private static void write(DataOutputStream out, int kind, byte[] bytes) throws IOException {
        synchronized (out) {
            out.writeInt(bytes.length + 1);
            out.writeByte(kind);
            out.write(bytes);
            out.flush();
        }
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "mdm-stand-in-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        DataOutputStream out = null;
        try (Socket c = s) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            out = new DataOutputStream(c.getOutputStream());
            connections.add(out);
            while (true) {
                byte[] frame = new byte[in.readInt() - 1];
                int kind = in.readByte();
                in.readFully(frame);
                SIJNIOutMsg packet = new SIJNIOutMsg();
                packet.make_from_packet(frame);
                SIMsg1 msg = (SIMsg1) field("msg").get(packet);
                if (kind == 0) {
                    write(out, 1, packet(answer(msg)));
                } else if (kind == 3 && msg != null) {
                    commandAnswers.add(msg);
                }
            }
        } catch (Exception e) {
            // connection closed
        } finally {
            connections.remove(out);
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field f = SIJNIOutMsg.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private SIMsg1 answer(SIMsg1 in) throws Exception {
        SIMsgBasic q = in == null ? new SIMsgBasic() : in.m.m1;
        SIMsg1 out = new SIMsg1();
        SIMsgBasic a = out.m.m1;
        a.str_name = q.str_name;
        String name = q.str_name == null ? "" : q.str_name;
        calls.merge(name, 1, Integer::sum);
        if ("Get.Identity".equals(name)) {
            EmmServer.User user = emm.user(q.str1);
            if (user == null) {
                a.i1 = 2;
            } else {
                a.i1 = emm.userOfSession(q.str2) == user ? 1 : 3;
            }
        } else if ("Upload.DeviceInfo".equals(name)) {
            JSONObject info = new JSONObject(q.str1 == null ? "{}" : q.str1);
            Map<String, String> fields = new HashMap<>();
            for (Iterator<String> it = info.keys(); it.hasNext(); ) {
                String k = it.next();
                fields.put(k, String.valueOf(info.get(k)));
            }
            fields.put("package", String.valueOf(q.str2));
            String id = fields.containsKey("DeviceID") ? fields.get("DeviceID") : String.valueOf(q.str2);
            devices.put(id, fields);
            a.str1 = new JSONObject().put("idevstatus", deviceStates.getOrDefault(id, "1")).toString();
        } else {
            a.i5 = 1;
        }
        return out;
    }
}
