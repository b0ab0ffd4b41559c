/*
 * Leaf record of the message tree: six strings, five longs, a byte payload, a string list, a long
 * list, a string map and a string-to-long map. encode writes these in declaration order through
 * the SIPublicUtil writers, and decode reads them back in the same order. Each returns the index
 * just past what it handled. totalLength must add up the same fields with the same sizes, because
 * callers allocate buffers from it before encoding. randomize fills every field with test data for
 * the round-trip checks in the message classes.
 */
package com.seldarex.smx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIMsgBasic {
	public String title;
	public String code;
	public String token;
	public String alias;
	public String region;
	public String remark;

	public long weight;
	public long score;
	public long priority;
	public long quota;
	public long limit;

	public byte[] payload;

	public List<String> names;
	public List<Long> stamps;
	public Map<String, String> attributes;
	public Map<String, Long> counts;

	/**
	 * Compares field by field: strings and collections through SIPublicUtil helpers, longs by
	 * value, and the payload byte by byte. A null payload equals only another null payload.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SIMsgBasic other = (SIMsgBasic) obj;

		if (!SIPublicUtil.stringsEqual(other.title, title))
			return false;
		if (!SIPublicUtil.stringsEqual(other.code, code))
			return false;
		if (!SIPublicUtil.stringsEqual(other.token, token))
			return false;
		if (!SIPublicUtil.stringsEqual(other.alias, alias))
			return false;
		if (!SIPublicUtil.stringsEqual(other.region, region))
			return false;
		if (!SIPublicUtil.stringsEqual(other.remark, remark))
			return false;

		if (other.weight != weight)
			return false;
		if (other.score != score)
			return false;
		if (other.priority != priority)
			return false;
		if (other.quota != quota)
			return false;
		if (other.limit != limit)
			return false;

		if (other.payload != null) {
			if (payload == null)
				return false;

			if (other.payload.length != payload.length)
				return false;

			for (int i = 0; i < other.payload.length; i++) {
				if (other.payload[i] != payload[i])
					return false;
			}
		} else {
			if (payload != null)
				return false;
		}

		if (!SIPublicUtil.listsEqual(other.names, names))
			return false;
		if (!SIPublicUtil.listsEqual(other.stamps, stamps))
			return false;
		if (!SIPublicUtil.mapsEqual(other.attributes, attributes))
			return false;
		if (!SIPublicUtil.mapsEqual(other.counts, counts))
			return false;

		return true;
	}

	public int totalLength() {
		// The five longs take 8 bytes each, hence 8 * 5 = 40.
		int i_total = SIPublicUtil.sizeOfString(title) + SIPublicUtil.sizeOfString(code) + SIPublicUtil.sizeOfString(token) + SIPublicUtil.sizeOfString(alias)
		        + SIPublicUtil.sizeOfString(region) + SIPublicUtil.sizeOfString(remark) + 8 * 5;

		// The payload always carries a 4-byte length prefix, so a null payload costs 4 bytes and a
		// 10-byte one costs 14.
		if (payload == null)
			i_total += 4;
		else {
			i_total += 4;
			i_total += payload.length;
		}

		i_total += SIPublicUtil.sizeOfStringList(names);

		// Stamps cost a 4-byte count plus 8 bytes per value, so three stamps take 28 bytes.
		if (stamps == null)
			i_total += 4;
		else {
			i_total += 4;
			i_total += (stamps.size() * 8);
		}

		i_total += SIPublicUtil.sizeOfStringMap(attributes);

		i_total += SIPublicUtil.sizeOfLongMap(counts);

		return i_total;
	}

	int decode(byte[] p, int index) {
		int i_new_index = index;
		// One holder serves all six strings; each value is copied into its field before the next
		// read replaces it.
		StringHolder str_tmp = new StringHolder();
		i_new_index = SIPublicUtil.readStringInto(p, i_new_index, str_tmp);
		title = str_tmp.value;
		i_new_index = SIPublicUtil.readStringInto(p, i_new_index, str_tmp);
		code = str_tmp.value;
		i_new_index = SIPublicUtil.readStringInto(p, i_new_index, str_tmp);
		token = str_tmp.value;
		i_new_index = SIPublicUtil.readStringInto(p, i_new_index, str_tmp);
		alias = str_tmp.value;
		i_new_index = SIPublicUtil.readStringInto(p, i_new_index, str_tmp);
		region = str_tmp.value;
		i_new_index = SIPublicUtil.readStringInto(p, i_new_index, str_tmp);
		remark = str_tmp.value;

		// The long holder is reused the same way for the five numeric fields.
		LongHolder l_tmp = new LongHolder(0l);
		i_new_index = SIPublicUtil.readLongInto(p, i_new_index, l_tmp);
		weight = l_tmp.value;
		i_new_index = SIPublicUtil.readLongInto(p, i_new_index, l_tmp);
		score = l_tmp.value;
		i_new_index = SIPublicUtil.readLongInto(p, i_new_index, l_tmp);
		priority = l_tmp.value;
		i_new_index = SIPublicUtil.readLongInto(p, i_new_index, l_tmp);
		quota = l_tmp.value;
		i_new_index = SIPublicUtil.readLongInto(p, i_new_index, l_tmp);
		limit = l_tmp.value;

		// readBytes does not return a new index, so the index is advanced here by the 4-byte
		// prefix plus the payload length. That is the same 4 + length that totalLength counts.
		payload = SIPublicUtil.readBytes(p, i_new_index);
		i_new_index += 4;
		if (payload != null)
			i_new_index += payload.length;
		// Each collection is a fresh instance, so decoding discards any earlier contents before
		// the readers fill it.
		names = new ArrayList<String>();
		i_new_index = SIPublicUtil.readStringList(p, i_new_index, names);

		stamps = new ArrayList<Long>();
		i_new_index = SIPublicUtil.readLongList(p, i_new_index, stamps);

		attributes = new HashMap<String, String>();
		i_new_index = SIPublicUtil.readStringMap(p, i_new_index, attributes);

		counts = new HashMap<String, Long>();
		return SIPublicUtil.readLongMap(p, i_new_index, counts);

	}

	/**
	 * Must keep the exact field order that decode uses; moving one write shifts every later field.
	 */
	int encode(byte[] p_packet_out, int index) {
		int i_new_index = index;

		i_new_index = SIPublicUtil.writeString(p_packet_out, i_new_index, title);
		i_new_index = SIPublicUtil.writeString(p_packet_out, i_new_index, code);
		i_new_index = SIPublicUtil.writeString(p_packet_out, i_new_index, token);
		i_new_index = SIPublicUtil.writeString(p_packet_out, i_new_index, alias);
		i_new_index = SIPublicUtil.writeString(p_packet_out, i_new_index, region);
		i_new_index = SIPublicUtil.writeString(p_packet_out, i_new_index, remark);

		i_new_index = SIPublicUtil.writeLong(p_packet_out, i_new_index, weight);
		i_new_index = SIPublicUtil.writeLong(p_packet_out, i_new_index, score);
		i_new_index = SIPublicUtil.writeLong(p_packet_out, i_new_index, priority);
		i_new_index = SIPublicUtil.writeLong(p_packet_out, i_new_index, quota);
		i_new_index = SIPublicUtil.writeLong(p_packet_out, i_new_index, limit);

		i_new_index = SIPublicUtil.writeBytes(p_packet_out, i_new_index, payload);

		i_new_index = SIPublicUtil.writeStringList(p_packet_out, i_new_index, names);

		i_new_index = SIPublicUtil.writeLongList(p_packet_out, i_new_index, stamps);

		i_new_index = SIPublicUtil.writeStringMap(p_packet_out, i_new_index, attributes);

		return SIPublicUtil.writeLongMap(p_packet_out, i_new_index, counts);

	}

	public void randomize() {

		// The title is a fixed literal, so every randomized record carries the same title text.
		title = "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u840d\u951f\u65a4\u62f7\u951f\u53eb\u044d\u62f7\u951f\u527f?";

		code = SIPublicUtil.randomString();
		token = SIPublicUtil.randomString();
		alias = SIPublicUtil.randomString();
		region = SIPublicUtil.randomString();
		remark = SIPublicUtil.randomString();

		// Each of these four fields gets a value from 0 to 999999.
		weight = (int) (Math.random() * 1000000);
		score = (int) (Math.random() * 1000000);
		priority = (int) (Math.random() * 1000000);
		quota = (int) (Math.random() * 1000000);
		// limit is fixed at 10000 * 4294967296 = 42949672960000, which does not fit in an int and
		// so exercises all 8 bytes of the long.
		limit = 10000 * 4294967296L;

		// A length of 0 skips the assignment, so a freshly built record keeps a null payload and
		// the tests cover both null and non-null payloads.
		int i_bin_len = (int) (Math.random() * 1000);

		if (i_bin_len > 0) {
			payload = new byte[i_bin_len];
			for (int i = 0; i < i_bin_len; i++) {
				// Each byte is its index cast to byte, so index 256 wraps back to 0.
				payload[i] = (byte) i;
			}
		}

		// Gives 0 to 19 names; the stamp and map loops below use the same range.
		int i_len = (int) (Math.random() * 20);
		names = new ArrayList<String>();
		for (int i = 0; i < i_len; i++) {
			String str = SIPublicUtil.randomString();
			names.add(str);
		}

		stamps = new ArrayList<Long>();
		i_len = (int) (Math.random() * 20);
		for (int i = 0; i < i_len; i++) {
			// Values lie from 0 up to just below 10000 * 4294967296.
			long ll = (long) (Math.random() * (10000 * 4294967296L));
			stamps.add(ll);
		}

		i_len = (int) (Math.random() * 20);
		attributes = new HashMap<String, String>();
		for (int i = 0; i < i_len; i++) {
			String strk = SIPublicUtil.randomString();
			String strv = SIPublicUtil.randomString();
			attributes.put(strk, strv);
		}

		i_len = (int) (Math.random() * 20);
		counts = new HashMap<String, Long>();
		for (int i = 0; i < i_len; i++) {
			// A repeated random key overwrites the earlier entry, so the map may end up smaller
			// than i_len.
			String strk = SIPublicUtil.randomString();
			long ll = (long) (Math.random() * (10000 * 4294967296L));
			counts.put(strk, ll);
		}
	}

	public static void main(String[] args) {

	}
}
