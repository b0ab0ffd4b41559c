/*
 * Middle layer of the message tree: one SIMsgBasic plus an optional list and string-keyed map of
 * them, the same shape SIMsg1 uses one level up. encode, decode and encodedLength walk basic, then
 * list, then map. encodedLength relies on basic.totalLength for the leaf size. randomize builds
 * test data, and roundTripTest checks whole SIMsg1 messages, which carry this class inside them.
 */
package com.seldarex.smx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIMsgMiddle {
	public SIMsgBasic basic = new SIMsgBasic();

	public List<SIMsgBasic> list;
	public Map<String, SIMsgBasic> map;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SIMsgMiddle other = (SIMsgMiddle) obj;
		if (!SIPublicUtil.objectsEqual(other.basic, basic))
			return false;
		if (!SIPublicUtil.listsEqual(other.list, list))
			return false;
		if (!SIPublicUtil.mapsEqual(other.map, map))
			return false;

		return true;
	}

	public void randomize() {
		basic = new SIMsgBasic();
		basic.randomize();

		// Gives 0 to 4 list entries, and later 0 to 4 map insertions.
		int i_len = (int) (Math.random() * 5);

		list = new ArrayList<>();
		for (int i = 0; i < i_len; i++) {
			SIMsgBasic m = new SIMsgBasic();
			m.randomize();
			list.add(m);
		}

		i_len = (int) (Math.random() * 5);

		map = new HashMap<>();
		for (int i = 0; i < i_len; i++) {
			String strk = SIPublicUtil.randomString();
			SIMsgBasic m = new SIMsgBasic();
			m.randomize();
			// A repeated random key overwrites the earlier entry, so the map can hold fewer than
			// i_len entries.
			map.put(strk, m);
		}

	}

	int encode(byte[] p_packet_out, int index) {
		int i_new_index = index;

		i_new_index = basic.encode(p_packet_out, i_new_index);
		i_new_index = SIPublicUtil.writeBasicList(p_packet_out, i_new_index, list);
		return SIPublicUtil.writeBasicMap(p_packet_out, i_new_index, map);
	}

	/**
	 * decode swaps in fresh objects before reading, so prior contents are dropped.
	 */
	int decode(byte[] p, int index) {
		basic = new SIMsgBasic();
		int i_new_index = index;
		i_new_index = basic.decode(p, i_new_index);
		list = new ArrayList<>();
		i_new_index = SIPublicUtil.readBasicList(p, i_new_index, list);
		map = new HashMap<>();
		return SIPublicUtil.readBasicMap(p, i_new_index, map);
	}

	int encodedLength() {
		return basic.totalLength() + SIPublicUtil.sizeOfBasicList(list) + SIPublicUtil.sizeOfBasicMap(map);
	}

	public static void roundTripTest() {
		int i_total = 10000;
		int i_ok_count = 0;

		for (int i = 0; i < i_total; i++) {
			// Each trial builds a full SIMsg1, which exercises this class through its middle, list
			// and map fields.
			SIMsg1 mb = new SIMsg1();
			mb.randomize();

			int i_len = mb.encodedLength();
			byte[] p = new byte[i_len];
			mb.encode(p, 0);

			SIMsg1 mb2 = new SIMsg1();
			mb2.decode(p, 0);
			boolean b_ok = mb.equals(mb2);

			if (b_ok)
				i_ok_count++;
		}

		// Prints the trial count, then how many decoded copies were equal to the original.
		System.out.println(i_total);
		System.out.println(i_ok_count);

	}

	public static void main(String[] args) {
		roundTripTest();
	}

}
