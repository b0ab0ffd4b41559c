package com.seldarex.JBlowSnow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The MDM message encoding of com.seldarex.JBlowSnow and its twin in com.seldarex.smx. */
public class SIMsgEncodingTest {

	private static SIMsgBasic basic(String name, long n) {
		SIMsgBasic b = new SIMsgBasic();
		b.str_name = name;
		b.str1 = "Get.Identity";
		b.str3 = "设备";
		b.i1 = n;
		b.i5 = -n;
		b.puc_bin = new byte[] {1, 2, (byte) 0xff};
		b.vs = new ArrayList<>(Arrays.asList("a", "bc"));
		b.vi = new ArrayList<>(Arrays.asList(7L, Long.MIN_VALUE));
		b.ms = new HashMap<>();
		b.ms.put("k", "v");
		b.mi = new HashMap<>();
		b.mi.put("n", 42L);
		return b;
	}

	private static SIMsg1 message() {
		SIMsg1 msg = new SIMsg1();
		msg.m.m1 = basic("head", 3);
		msg.m.vt_m1 = new ArrayList<>(Arrays.asList(basic("one", 1), basic("two", 2)));
		msg.m.map_m1 = new HashMap<>();
		msg.m.map_m1.put("x", basic("ex", 9));
		msg.vt_m = new ArrayList<>();
		msg.vt_m.add(new SIMsgMiddle());
		msg.map_m = new HashMap<>();
		return msg;
	}

	@Test
	public void writtenAndReadBackKeepsItsFields() {
		SIJNIOutMsg out = new SIJNIOutMsg();
		out.msg = message();
		out.map_property = new HashMap<>();
		out.map_property.put("cmd", "Upload.DeviceInfo");
		byte[] bytes = out.make_packet();

		SIJNIOutMsg back = new SIJNIOutMsg();
		back.make_from_packet(bytes);
		assertEquals(out.map_property, back.map_property);
		assertEquals(out.msg, back.msg);
		assertEquals("设备", back.msg.m.m1.str3);
		assertEquals(Long.MIN_VALUE, (long) back.msg.m.vt_m1.get(0).vi.get(1));
	}

	/** Copies a JBlowSnow record field by field into the smx record, whose fields are renamed. */
	private static com.seldarex.smx.SIMsgBasic toSmx(SIMsgBasic b) throws Exception {
		com.seldarex.smx.SIMsgBasic s = new com.seldarex.smx.SIMsgBasic();
		s.title = b.str_name;
		s.code = b.str1;
		s.token = b.str2;
		s.alias = b.str3;
		s.region = b.str4;
		s.remark = b.str5;
		s.weight = b.i1;
		s.score = b.i2;
		s.priority = b.i3;
		s.quota = b.i4;
		s.limit = b.i5;
		s.payload = b.puc_bin;
		s.names = b.vs;
		s.stamps = b.vi;
		s.attributes = b.ms;
		s.counts = b.mi;
		return s;
	}

	private static com.seldarex.smx.SIMsgMiddle toSmx(SIMsgMiddle m) throws Exception {
		com.seldarex.smx.SIMsgMiddle s = new com.seldarex.smx.SIMsgMiddle();
		s.basic = toSmx(m.m1);
		if (m.vt_m1 != null) {
			s.list = new ArrayList<>();
			for (SIMsgBasic b : m.vt_m1) {
				s.list.add(toSmx(b));
			}
		}
		if (m.map_m1 != null) {
			s.map = new HashMap<>();
			for (Map.Entry<String, SIMsgBasic> e : m.map_m1.entrySet()) {
				s.map.put(e.getKey(), toSmx(e.getValue()));
			}
		}
		return s;
	}

	@Test
	public void bothPackagesWriteTheSameBytes() throws Exception {
		SIMsg1 msg = message();
		SIJNIOutMsg out = new SIJNIOutMsg();
		out.msg = msg;
		out.map_property = new HashMap<>();
		out.map_property.put("cmd", "Get.Identity");

		com.seldarex.smx.SIMsg1 twin = new com.seldarex.smx.SIMsg1();
		twin.middle = toSmx(msg.m);
		twin.list = new ArrayList<>();
		for (SIMsgMiddle m : msg.vt_m) {
			twin.list.add(toSmx(m));
		}
		twin.map = new HashMap<>();
		com.seldarex.smx.SIJNIOutMsg twinOut = new com.seldarex.smx.SIJNIOutMsg();
		set(twinOut, "msg", twin);
		set(twinOut, "props", out.map_property);

		assertArrayEquals(out.make_packet(), twinOut.toBytes());

		com.seldarex.smx.SIJNIOutMsg twinBack = new com.seldarex.smx.SIJNIOutMsg();
		twinBack.fromBytes(out.make_packet());
		assertEquals(twin, get(twinBack, "msg"));
	}

	/** "delete" goes to the native side as the delete call, so no new object comes back. */
	@Test
	public void deleteIsSentAsTheDeleteCall() {
		long handle = JNIBlowSnowSI.cpp_new("SITcpClient");
		SIJNIOutMsg out = JNIBlowSnowSI.call_cpp("delete", handle, new SIMsg1(), null);
		assertEquals(0L, out.msg.m.m1.i1);
	}

	/** A number stored in an ini file reaches the caller of read_int. */
	@Test
	public void readIntHandsTheStoredNumberBack() throws Exception {
		HIniFileHelper ini = serverIni("port=8443");
		IntegerHolder port = new IntegerHolder(0);
		assertEquals(0, ini.read_int("Server", "port", port));
		assertEquals(8443, (int) port.value);
	}

	/** A switch set to 1 in an ini file reaches the caller of read_bool as true. */
	@Test
	public void readBoolHandsTheStoredSwitchBack() throws Exception {
		HIniFileHelper ini = serverIni("secure=1");
		BooleanHolder secure = new BooleanHolder(false);
		assertEquals(0, ini.read_bool("Server", "secure", secure));
		assertEquals(true, secure.value);
	}

	/** A helper on a new ini file whose [Server] section holds the given line. */
	private static HIniFileHelper serverIni(String line) throws Exception {
		File file = File.createTempFile("server", ".ini");
		file.deleteOnExit();
		Files.write(file.toPath(), ("[Server]\r\n" + line + "\r\n").getBytes("GB2312"));
		HIniFileHelper ini = new HIniFileHelper();
		ini.setFile(file.getPath());
		return ini;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	private static Object get(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
