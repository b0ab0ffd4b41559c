/*
 * Packs a string-to-string property map and an optional raw byte block into one byte array, and
 * unpacks it again. The layout is a 4-byte entry count, then each key followed by its value
 * written by SIPublicUtil.writeString, then a 4-byte raw length, then the raw bytes. toBytes sizes
 * the array before it writes, so the size sum must match what the writers emit. fromBytes fills
 * the current instance, reading the fields in the same order.
 */
package com.seldarex.smx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SIJNIOutBuffer {
	byte[] rawData = null;
	Map<String, String> props = new HashMap<>();

	public boolean equalsContent(SIJNIOutBuffer right) {
		return props.equals(right.props) && Arrays.equals(rawData, right.rawData);
	}

	public byte[] toBytes() {
		int i_index = 0;

		// Four bytes for the leading entry count.
		int i_len_total = 4;
		for (Map.Entry<String, String> entry : props.entrySet()) {
			// Each string is counted as a 4-byte prefix plus two bytes per char, so key "ab" with
			// value "xyz" adds 4 + 4 + 6 + 4 = 18 bytes.
			i_len_total += entry.getKey().length() * 2 + 4 + entry.getValue().length() * 2 + 4;
		}
		i_len_total += 4;
		if (rawData != null) {
			i_len_total += rawData.length;
		}
		byte[] p_out = new byte[i_len_total];
		i_index = SIPublicUtil.writeInt(p_out, i_index, props.size());
		for (Map.Entry<String, String> entry : props.entrySet()) {
			i_index = SIPublicUtil.writeString(p_out, i_index, entry.getKey());
			i_index = SIPublicUtil.writeString(p_out, i_index, entry.getValue());
		}
		// A null rawData is written as length 0, which fromBytes reads back as no data.
		if (rawData == null) {
			i_index = SIPublicUtil.writeInt(p_out, i_index, 0);
		} else {
			i_index = SIPublicUtil.writeInt(p_out, i_index, rawData.length);
		}
		if (rawData != null) {
			System.arraycopy(rawData, 0, p_out, i_index, rawData.length);
		}
		return p_out;
	}

	public void fromBytes(byte[] buffer_in) {
		int i_index = 0;

		if (buffer_in != null) {
			IntegerHolder2 i_holder = new IntegerHolder2(0);
			i_index = SIPublicUtil.readIntInto(buffer_in, i_index, i_holder);
			int i_kv_size = i_holder.value;
			// Old properties are dropped, but rawData is replaced only when the stored length is
			// positive, so a zero length keeps whatever rawData already held.
			props.clear();
			if (i_kv_size > 0) {
				StringHolder str_holder = new StringHolder();
				for (int i = 0; i < i_kv_size; i++) {
					// The holder is reused, so each value is copied out before the next read
					// overwrites it.
					i_index = SIPublicUtil.readStringInto(buffer_in, i_index, str_holder);
					String str_key = str_holder.value;
					i_index = SIPublicUtil.readStringInto(buffer_in, i_index, str_holder);
					String str_value = str_holder.value;
					props.put(str_key, str_value);
				}
			}

			i_index = SIPublicUtil.readIntInto(buffer_in, i_index, i_holder);
			if (i_holder.value > 0) {
				rawData = new byte[i_holder.value];
				System.arraycopy(buffer_in, i_index, rawData, 0, rawData.length);
			}
		}
	}

	/**
	 * Round-trips a sample buffer and prints whether the copy matches the original.
	 */
	public static void main(String[] args) {
		SIJNIOutBuffer out_buffer = new SIJNIOutBuffer();
		out_buffer.rawData = new byte[1024];
		out_buffer.props.put("SIP_INNER_PRONAME", "ClassTest");
		out_buffer.props.put("JNI_SMARTICE_APPID", "websrver2");
		
		byte[] b_in = out_buffer.toBytes();
		
		SIJNIOutBuffer out_buffer_new = new SIJNIOutBuffer();
		out_buffer_new.fromBytes(b_in);
		
		boolean is_equal = out_buffer.equalsContent(out_buffer_new);
		System.out.println("is equal:" +is_equal);
	}
}
