/*
 * Packs an optional property map followed by an optional SIMsg1 into one byte array, and reads it
 * back. The array starts with a 4-byte entry count and the key/value strings, followed by the
 * bytes from msg.encode. fromBytes decodes a message only when bytes remain after the properties.
 * The message therefore has no length field of its own and must fill the rest of the buffer.
 */
package com.seldarex.smx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SIJNIOutMsg {
	SIMsg1 msg = null;
	Map<String, String> props = null;

	public byte[] toBytes() {
		// Four bytes for the entry count, which is written even when props is null.
		int i_len_total = 4;
		if (props != null) {
			for (Iterator<Map.Entry<String, String>> entry = props.entrySet().iterator(); entry.hasNext();) {
				// Eight bytes per entry cover the two string prefixes; the chars below add two
				// bytes each.
				i_len_total += 8;
				String str_key = entry.next().getKey();
				String str_value = props.get(str_key);
				i_len_total += str_key.length() * 2 + str_value.length() * 2;
			}
		}

		if (msg != null) {
			i_len_total += msg.encodedLength();
		}

		int i_index = 0;
		byte[] p_out = new byte[i_len_total];
		// A zero count is written first, so a null map encodes as an empty one.
		i_index = SIPublicUtil.writeInt(p_out, i_index, 0);
		if (props != null) {
			// When a map is present, the index rewinds so the real count overwrites that zero.
			i_index = 0;
			i_index = SIPublicUtil.writeInt(p_out, i_index, props.size());
			for (Iterator<Map.Entry<String, String>> entry = props.entrySet().iterator(); entry.hasNext();) {
				String str_key = entry.next().getKey();
				String str_value = props.get(str_key);
				i_index = SIPublicUtil.writeString(p_out, i_index, str_key);
				i_index = SIPublicUtil.writeString(p_out, i_index, str_value);
			}
		}

		if (msg != null) {
			msg.encode(p_out, i_index);
		}

		return p_out;
	}

	public void fromBytes(byte[] buffer_in) {
		msg = null;
		props = null;

		IntegerHolder2 i_holder = new IntegerHolder2();
		int i_len_out = buffer_in.length;
		int i_index = 0;
		i_index = SIPublicUtil.readIntInto(buffer_in, i_index, i_holder);

		int i_kv_size = i_holder.value;
		// After decoding, props is never null, even when the count is zero or props was null when
		// encoded.
		props = new HashMap<String, String>();
		if (i_kv_size > 0) {
			props = new HashMap<String, String>();
			StringHolder str_holder = new StringHolder();
			for (int i = 0; i < i_kv_size; i++) {
				i_index = SIPublicUtil.readStringInto(buffer_in, i_index, str_holder);
				String str_key = str_holder.value;
				i_index = SIPublicUtil.readStringInto(buffer_in, i_index, str_holder);
				String str_value = str_holder.value;
				props.put(str_key, str_value);
			}
		}

		// Example: a 4-byte buffer holding count 0 leaves i_index at 4, equal to the length, so
		// msg stays null.
		if (i_len_out > i_index) {
			msg = new SIMsg1();
			msg.decode(buffer_in, i_index);
		}
	}

	/**
	 * Round-trips a message with empty properties and a 1024-byte payload, then prints success or
	 * fail.
	 */
	public static void main(String[] args) {
		SIJNIOutMsg out_msg = new SIJNIOutMsg();
		out_msg.props = new HashMap<>();

		out_msg.msg = new SIMsg1();
		out_msg.msg.middle.basic.payload = new byte[1024];
		out_msg.msg.middle.basic.title = "test1";
		for (int i = 0; i != 1024; i++) {
			out_msg.msg.middle.basic.payload[i] = (byte) i;
		}

		byte[] buff_in = out_msg.toBytes();

		SIJNIOutMsg out_msg_new = new SIJNIOutMsg();
		out_msg_new.fromBytes(buff_in);
		if (out_msg.props.equals(out_msg_new.props) && out_msg.msg.equals(out_msg_new.msg)) {
			System.out.print("success");
		} else {
			System.out.println("fail");
		}
	}
}
