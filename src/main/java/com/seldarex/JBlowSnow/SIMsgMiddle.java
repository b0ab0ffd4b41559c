/*
 * Nests SIMsgBasic messages as one main message plus a list and a string-keyed map of them,
 * compared, sized, written and read in that order. to_packet and make_by_packet pass the byte
 * index through m1's own methods and then SIPublicUtil's list and map helpers.
 * get_total_packet_len must therefore sum the same three parts. make_rand and make_rand_small
 * build test content at two sizes.
 */
package com.seldarex.JBlowSnow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIMsgMiddle {

	public SIMsgBasic m1 = new SIMsgBasic();
	public List<SIMsgBasic> vt_m1;
    public Map<String, SIMsgBasic> map_m1;
    
	/**
	 * Equal only when m1, the list and the map all match under SIPublicUtil's comparisons.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;

		SIMsgMiddle other = (SIMsgMiddle) obj;
		if (!SIPublicUtil.is_equal(other.m1, this.m1))
			return false;
		
		if (!SIPublicUtil.is_equal_vt(other.vt_m1, this.vt_m1))
			return false;
		
		if (!SIPublicUtil.is_equal_map(other.map_m1, this.map_m1))
			return false;
		return true;
	}

	public void make_rand() {
		m1 = new SIMsgBasic();
		m1.make_rand();
		
		// The list and the map each get 0 to 4 random messages, and a repeated map key replaces
		// the earlier entry.
		int i_len = (int) (Math.random() * 5);
		this.vt_m1 = new ArrayList<SIMsgBasic>();
		int i = 0;
		for ( i=0; i<i_len; ++i) {
			SIMsgBasic m = new SIMsgBasic();
			m.make_rand();
			this.vt_m1.add(m);
		}
		
		i_len = (int) (Math.random() * 5);
		this.map_m1 = new HashMap<String, SIMsgBasic>();
		for ( i=0; i<i_len; ++i) {
			String strk = SIPublicUtil.make_rand_str();
			SIMsgBasic m = new SIMsgBasic();
			m.make_rand();
			this.map_m1.put(strk, m);
		}
	}

	/**
	 * Builds exactly one list entry and one map entry, each holding SIMsgBasic's fixed small
	 * content with a random key for the map.
	 */
	public void make_rand_small() {
		m1 = new SIMsgBasic();
		m1.make_rand_small();
		
		int i_len = 1;
		this.vt_m1 = new ArrayList<SIMsgBasic>();
		int i = 0;
		for ( i=0; i<i_len; ++i) {
			SIMsgBasic m = new SIMsgBasic();
			m.make_rand_small();
			this.vt_m1.add(m);
		}
		
		i_len = 1;
		this.map_m1 = new HashMap<String, SIMsgBasic>();
		for ( i=0; i<i_len; ++i) {
			String strk = SIPublicUtil.make_rand_str();
			SIMsgBasic m = new SIMsgBasic();
			m.make_rand_small();
			this.map_m1.put(strk, m);
		}
	}

	int to_packet(byte []p_packet_out, int index) {
		int i_new_index = index;
		i_new_index = this.m1.to_packet(p_packet_out, i_new_index);
		i_new_index = SIPublicUtil.p_vsb_to_packet(p_packet_out, i_new_index, this.vt_m1);
		i_new_index = SIPublicUtil.p_map_sm_to_packet(p_packet_out, i_new_index, this.map_m1);
		return i_new_index;
	}

	/**
	 * Replaces m1, the list and the map with fresh objects before filling them, so reading into a
	 * used instance keeps nothing from before. Returns the index just past the map.
	 */
	int make_by_packet(byte []p, int index) {
		this.m1 = new SIMsgBasic();
		int i_new_index = index;
		i_new_index = this.m1.make_by_packet(p, i_new_index);
		
		this.vt_m1 = new ArrayList<SIMsgBasic>();
		i_new_index = SIPublicUtil.get_vsb_from_packet(p, i_new_index, this.vt_m1);
		
		this.map_m1 = new HashMap<String, SIMsgBasic>();
		i_new_index = SIPublicUtil.get_map_sm_from_packet(p, i_new_index, this.map_m1);
		return i_new_index;
	}

	/**
	 * This sum must match what to_packet writes, because callers size the output buffer from it.
	 */
	int get_total_packet_len() {
		int iLen = this.m1.get_total_packet_len();
		iLen += SIPublicUtil.get_len_from_vtSIMsgBasic(this.vt_m1);
		iLen += SIPublicUtil.get_len_from_map_HString__SIMsgBasic(this.map_m1);
		return iLen;
	}

	/**
	 * Runs the 10000-iteration write and read round trip on SIMsg1 objects, printing the total and
	 * then the count that compared equal.
	 */
	public static void test1() {
		int i_total = 10000;
		int i_ok_count = 0;
		
		for (int i=0; i<i_total; ++i) {
			SIMsg1 mb = new SIMsg1();
			mb.make_rand();
			
			int i_len = mb.get_total_packet_len();
			byte []p = new byte[i_len];
			mb.to_packet(p, 0);

			SIMsg1 mb2 = new SIMsg1();
			mb2.make_by_packet(p, 0);
			if (mb.equals(mb2)) ++ i_ok_count;
		}
		System.out.println(i_total);
		System.out.println(i_ok_count);
	}
	
	/**
	 * Running this class runs test1.
	 */
	public static void main(String []args) {
		SIMsgMiddle.test1();
		
	}	
}
