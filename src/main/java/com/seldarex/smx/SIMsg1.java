/*
 * Top-level message holding one SIMsgMiddle plus an optional list and string-keyed map of them.
 * encode, decode and encodedLength all walk the fields in the same order: middle, then list, then
 * map. A buffer sized by encodedLength therefore holds exactly what encode writes and what decode
 * reads back. randomize and roundTripTest build random instances and count how many survive an
 * encode/decode cycle unchanged.
 */
package com.seldarex.smx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIMsg1 {
	public SIMsgMiddle middle = new SIMsgMiddle();
	public List<SIMsgMiddle> list;
	public Map<String, SIMsgMiddle> map;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SIMsg1 other = (SIMsg1) obj;
		if (!SIPublicUtil.objectsEqual(other.middle, middle))
			return false;
		if (!SIPublicUtil.listsEqual(other.list, list))
			return false;
		if (!SIPublicUtil.mapsEqual(other.map, map))
			return false;
		return true;
	}

	public void randomize() {
		middle = new SIMsgMiddle();
		middle.randomize();

		// Gives 0 to 4 list entries, and later 0 to 4 map insertions.
		int i_len = (int) (Math.random() * 5);

		list = new ArrayList<>();
		for (int i = 0; i < i_len; i++) {
			SIMsgMiddle m = new SIMsgMiddle();
			m.randomize();
			list.add(m);
		}

		i_len = (int) (Math.random() * 5);

		map = new HashMap<>();
		for (int i = 0; i < i_len; i++) {
			String strk = SIPublicUtil.randomString();
			SIMsgMiddle m = new SIMsgMiddle();
			m.randomize();
			// A repeated random key overwrites the earlier entry, so the map can hold fewer than
			// i_len entries.
			map.put(strk, m);
		}

	}

	int encode(byte[] p_packet_out, int index) {
		int i_new_index = index;

		i_new_index = middle.encode(p_packet_out, i_new_index);
		i_new_index = SIPublicUtil.writeMiddleList(p_packet_out, i_new_index, list);
		return SIPublicUtil.writeMiddleMap(p_packet_out, i_new_index, map);
	}

	int decode(byte[] p, int index) {
		// All three fields are replaced with fresh containers, so nothing from a previous decode
		// remains.
		middle = new SIMsgMiddle();
		int i_new_index = index;
		i_new_index = middle.decode(p, i_new_index);
		list = new ArrayList<>();
		i_new_index = SIPublicUtil.readMiddleList(p, i_new_index, list);
		map = new HashMap<>();
		return SIPublicUtil.readMiddleMap(p, i_new_index, map);
	}

	int encodedLength() {
		return middle.encodedLength() + SIPublicUtil.sizeOfMiddleList(list) + SIPublicUtil.sizeOfMiddleMap(map);
	}

	public static void roundTripTest() {
		int i_total = 10000;
		int i_ok_count = 0;

		for (int i = 0; i < i_total; i++) {
			SIMsg1 mb = new SIMsg1();
			mb.randomize();

			int i_len = mb.encodedLength();
			// The buffer is sized exactly by encodedLength, so encode must never write more than
			// that count.
			byte[] p = new byte[i_len];
			mb.encode(p, 0);

			SIMsg1 mb2 = new SIMsg1();
			mb2.decode(p, 0);
			boolean b_ok = mb.equals(mb2);

			if (b_ok)
				i_ok_count++;
		}

		// Prints the number of trials, then the number whose decoded copy compared equal.
		System.out.println(i_total);
		System.out.println(i_ok_count);

	}

	public static void main(String[] args) {
		SIMsg1.roundTripTest();
	}

}
