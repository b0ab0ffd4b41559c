/*
 * Holds one flat message and turns it into bytes and back. The message has a name, five strings,
 * five 64-bit integers, a byte array, a string list, a long list and two string-keyed maps.
 * get_total_packet_len sizes the buffer, to_packet writes the fields into it in a fixed order, and
 * make_by_packet reads them back in that same order. The two write and read methods each return
 * the index just past what they handled, so calls can be chained. make_rand fills random content,
 * and test1 checks that a write and read round trip gives an equal object.
 */
package com.seldarex.JBlowSnow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIMsgBasic  {

	public long i1;
	public long i2;
	public long i3;
	public long i4;
	public long i5;
	public String str1;
	public String str2;
	public String str3;
	public String str4;
	public String str5;
	public String str_name;
	public byte[] puc_bin;
	public List<String> vs;
	public List<Long> vi;
	public Map<String, String> ms;
	public Map<String, Long> mi;

	static private Object i_total;
	
	/**
	 * Two messages are equal only if all sixteen fields match: strings, lists and maps through
	 * SIPublicUtil helpers, longs by value and the byte array element by element.
	 */
	@Override
	public boolean equals(Object obj) {
	     if (this == obj) return true;
	     if (obj == null) return false;
	     if (getClass() != obj.getClass()) return false;
	     
	     SIMsgBasic other = (SIMsgBasic) obj;
	     if (!SIPublicUtil.is_equal_str(other.str_name, this.str_name))
	    	 return false;
	     if (!SIPublicUtil.is_equal_str(other.str1, this.str1))
	    	 return false;
	     if (!SIPublicUtil.is_equal_str(other.str2, this.str2))
	    	 return false;
	     if (!SIPublicUtil.is_equal_str(other.str3, this.str3))
	    	 return false;
	     if (!SIPublicUtil.is_equal_str(other.str4, this.str4))
	    	 return false;
	     if (!SIPublicUtil.is_equal_str(other.str5, this.str5))
	    	 return false;

	     if (other.i1 != this.i1)
	    	 return false;
	     if (other.i2 != this.i2)
	    	 return false;
	     if (other.i3 != this.i3)
	    	 return false;
	     if (other.i4 != this.i4)
	    	 return false;
	     if (other.i5 != this.i5)
	    	 return false;
	     
		// byte array: both null, or same length and content
	     if (other.puc_bin != null) {
	    	 if (this.puc_bin == null)
	    		 return false;
	    	 
	    	 // Lengths are checked first so the loop below can index this.puc_bin using other's
	    	 // bounds without running past its end.
	    	 if (other.puc_bin.length != this.puc_bin.length)
	    		 return false;
	    	 
	    	 for (int i=0; i<other.puc_bin.length; ++i) {
	    		 if ( other.puc_bin[i] != this.puc_bin[i])
	    			 return false;
	    	 }
	     } else {
	    	 if (this.puc_bin != null)
	    		 return false;
	     }
	     
		if (!SIPublicUtil.is_equal_vt(other.vs, this.vs))
			return false;
		if (!SIPublicUtil.is_equal_vt(other.vi, this.vi))
			return false;

		if (!SIPublicUtil.is_equal_map(other.ms, this.ms))
			return false;
		if (!SIPublicUtil.is_equal_map(other.mi, this.mi))
			return false;

		return true;
	}

	/**
	 * Adds up the encoded size of every field. test1 allocates exactly this many bytes before
	 * calling to_packet, so each term must match what to_packet writes for that field.
	 */
	public int get_total_packet_len() {
		// str_name
		int i_total = SIPublicUtil.get_len_from_HString(this.str_name);
		i_total += SIPublicUtil.get_len_from_HString(this.str1);
		i_total += SIPublicUtil.get_len_from_HString(this.str2);
		i_total += SIPublicUtil.get_len_from_HString(this.str3);
		i_total += SIPublicUtil.get_len_from_HString(this.str4);
		i_total += SIPublicUtil.get_len_from_HString(this.str5);
		// The five longs take 8 bytes each, 40 in all.
		i_total += 8 * 5;
		
		// The byte array always costs a 4-byte length slot, even when null, and its content bytes
		// are added only when present, so a 10-byte array costs 14.
		if (this.puc_bin == null) {
			i_total += 4; 
		} else {
			i_total += 4; 
			i_total += this.puc_bin.length;
		}
		
		i_total += SIPublicUtil.get_len_from_vtHString(this.vs);

		
		// The long list likewise costs 4 bytes plus 8 per element, so three values add 28.
		if ( this.vi == null)
	    	i_total += 4; 
	     else {
	    	 i_total += 4; 
	    	 i_total += this.vi.size() * 8;
	     }
		

		i_total += SIPublicUtil.get_len_from_map_HString(this.ms);

		i_total += SIPublicUtil.get_len_from_map_HString__int64(this.mi);
		return i_total;
	}

	/**
	 * Reads fields from index in the order to_packet writes them and returns the index just past
	 * the last one. Each list and map is replaced by a fresh empty container before it is filled,
	 * so earlier content is discarded.
	 */
	int make_by_packet(byte []p, int index) {
		int i_new_index = index;
		// One holder is reused for every string read, and its value is copied into the field right
		// after each call.
		StringHolder str_tmp = new StringHolder();
		// str_name
		i_new_index = SIPublicUtil.get_str_from_packet(p, i_new_index, str_tmp);
		this.str_name = str_tmp.value;
		
		i_new_index = SIPublicUtil.get_str_from_packet(p, i_new_index, str_tmp);
		this.str1 = str_tmp.value;
		i_new_index = SIPublicUtil.get_str_from_packet(p, i_new_index, str_tmp);
		this.str2 = str_tmp.value;
		i_new_index = SIPublicUtil.get_str_from_packet(p, i_new_index, str_tmp);
		this.str3 = str_tmp.value;
		i_new_index = SIPublicUtil.get_str_from_packet(p, i_new_index, str_tmp);
		this.str4 = str_tmp.value;
		i_new_index = SIPublicUtil.get_str_from_packet(p, i_new_index, str_tmp);
		this.str5 = str_tmp.value;


		// The same holder-reuse pattern is used for the five longs.
		LongHolder l_tmp = new LongHolder(new Long(0));
		i_new_index = SIPublicUtil.get_int64_from_packet(p, i_new_index, l_tmp);
		this.i1 = l_tmp.value;
		i_new_index = SIPublicUtil.get_int64_from_packet(p, i_new_index, l_tmp);
		this.i2 = l_tmp.value;
		i_new_index = SIPublicUtil.get_int64_from_packet(p, i_new_index, l_tmp);
		this.i3 = l_tmp.value;
		i_new_index = SIPublicUtil.get_int64_from_packet(p, i_new_index, l_tmp);
		this.i4 = l_tmp.value;
		i_new_index = SIPublicUtil.get_int64_from_packet(p, i_new_index, l_tmp);
		this.i5 = l_tmp.value;

		// puc_bin
		this.puc_bin = SIPublicUtil.get_bin_from_packet(p, i_new_index);
		// get_bin_from_packet returns only the array, not a new index, so the 4-byte length slot
		// and then the content are skipped here by hand. A 10-byte array read at index 100 leaves
		// the index at 114, and a null result still advances it by 4.
		i_new_index += 4; 
		if (this.puc_bin != null)
			i_new_index += this.puc_bin.length;

		// vs
		this.vs = new ArrayList<String>();
		i_new_index = SIPublicUtil.get_vtstr_from_packet(p, i_new_index, vs);

		// vi
		this.vi = new ArrayList<Long>();
		i_new_index = SIPublicUtil.get_vi_from_packet(p, i_new_index, vi);

		// ms
		this.ms = new HashMap<String, String>();
		i_new_index = SIPublicUtil.get_map_ss_from_packet(p, i_new_index, this.ms);

		// mi
		this.mi = new HashMap<String, Long>();
		i_new_index = SIPublicUtil.get_map_si_from_packet(p, i_new_index, this.mi);

		return i_new_index;
	}

	/**
	 * Writes fields from index in the order make_by_packet reads them and returns the index after
	 * the last byte written. p_packet_out must have room for get_total_packet_len bytes starting
	 * at index.
	 */
	int to_packet(byte []p_packet_out, int index) {
		int i_new_index = index;
		i_new_index = SIPublicUtil.p_str_to_packet(p_packet_out, i_new_index, str_name);
		
		i_new_index = SIPublicUtil.p_str_to_packet(p_packet_out, i_new_index, str1);
		i_new_index = SIPublicUtil.p_str_to_packet(p_packet_out, i_new_index, str2);
		i_new_index = SIPublicUtil.p_str_to_packet(p_packet_out, i_new_index, str3);
		i_new_index = SIPublicUtil.p_str_to_packet(p_packet_out, i_new_index, str4);
		i_new_index = SIPublicUtil.p_str_to_packet(p_packet_out, i_new_index, str5);

		i_new_index = SIPublicUtil.p_int64_to_packet(p_packet_out, i_new_index, this.i1);
		i_new_index = SIPublicUtil.p_int64_to_packet(p_packet_out, i_new_index, this.i2);
		i_new_index = SIPublicUtil.p_int64_to_packet(p_packet_out, i_new_index, this.i3);
		i_new_index = SIPublicUtil.p_int64_to_packet(p_packet_out, i_new_index, this.i4);
		i_new_index = SIPublicUtil.p_int64_to_packet(p_packet_out, i_new_index, this.i5);

		i_new_index = SIPublicUtil.p_bin_to_packet(p_packet_out, i_new_index, this.puc_bin);
		i_new_index = SIPublicUtil.p_vtstr_to_packet(p_packet_out, i_new_index, this.vs);
		i_new_index = SIPublicUtil.p_vi_to_packet(p_packet_out, i_new_index, this.vi);
		i_new_index = SIPublicUtil.p_map_ss_to_packet(p_packet_out, i_new_index, this.ms);
		i_new_index = SIPublicUtil.p_map_si_to_packet(p_packet_out, i_new_index, this.mi);
		return i_new_index;
	}


	/**
	 * Sets every string to empty and the integers to fixed values, leaving the byte array, lists
	 * and maps as they were, which is null on a new object.
	 */
	public void make_rand_small() {
		this.str_name = "";
		this.str1 = "";
		this.str2 = "";
		this.str3 = "";
		this.str4 = "";
		this.str5 = "";
		

		this.i1 = 0;
		this.i2 = 0;
		this.i3 = 0;
		this.i4 = 0;
		// i5 gets a fixed value larger than Integer.MAX_VALUE.
		this.i5 = 42949672960000L;
		
	}
	
	public void make_rand() {
		this.str_name = "";
		// str_name is a fixed non-ASCII literal rather than a random string.
		this.str_name += "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u840d\u951f\u65a4\u62f7\u951f\u53eb\u044d\u62f7\u951f\u527f?";

		this.str1 = SIPublicUtil.make_rand_str();
		this.str2 = SIPublicUtil.make_rand_str();
		this.str3 = SIPublicUtil.make_rand_str();
		this.str4 = SIPublicUtil.make_rand_str();
		this.str5 = SIPublicUtil.make_rand_str();
		
		// i1 to i4 land in 0..999999, because the int cast truncates toward zero.
		this.i1 = (int) (Math.random() * 1000000);
		this.i2 = (int) (Math.random() * 1000000);
		this.i3 = (int) (Math.random() * 1000000);
		this.i4 = (int) (Math.random() * 1000000);
		this.i5 = 42949672960000L;
		
		// The length is 0..999, and at 0 no array is made, so puc_bin keeps its prior value. Each
		// byte is its index cast to byte, so values wrap: index 200 stores -56.
		int i_bin_len = (int) (Math.random() * 1000);
		int i = 0;
		if ( i_bin_len > 0) {
			this.puc_bin = new byte[i_bin_len];
			for (i = 0; i<i_bin_len; ++i)
				this.puc_bin[i] = (byte) i;
		}
		
		// vs
		int i_len = (int) (Math.random() * 20);
		// Each list and map below gets 0 to 19 random entries.
		this.vs = new ArrayList<String>();
		for ( i=0; i<i_len; ++i) {
			String str = SIPublicUtil.make_rand_str();
			this.vs.add(str);
		}

		// vi
		this.vi = new ArrayList<Long>();

		i_len = (int) (Math.random() * 20);
		for ( i=0; i<i_len; ++i) {
			// Values fall from 0 up to, but not including, the same value that i5 is set to.
			long ll = (long) (Math.random() * 4.294967296E13);
			this.vi.add(ll);
		}

		// ms
		i_len = (int) (Math.random() * 20);
		this.ms = new HashMap<String, String>();
		// A repeated random key overwrites the earlier entry, so ms and mi may hold fewer than
		// i_len entries.
		for ( i=0; i<i_len; ++i) {
			String strk = SIPublicUtil.make_rand_str();
			String strv = SIPublicUtil.make_rand_str();
			this.ms.put(strk, strv);
		}

		// mi
		i_len = (int) (Math.random() * 20);
		this.mi = new HashMap<String, Long>();
		for ( i=0; i<i_len; ++i) {
			String strk = SIPublicUtil.make_rand_str();
			long ll = (long) (Math.random() * 4.294967296E13);
			this.mi.put(strk, ll);
		}
	}
	
	
	/**
	 * Round-trips 10000 random messages through get_total_packet_len, to_packet and
	 * make_by_packet, then prints the total followed by how many came back equal.
	 */
	public static void test1() {
		int i_total = 10000;
		int i_ok_count = 0;
		
		for (int i=0; i<i_total; ++i) {
			SIMsgBasic mb = new SIMsgBasic();
			mb.make_rand();
			
			int i_len = mb.get_total_packet_len();
			byte []p = new byte[i_len];
			mb.to_packet(p, 0);

			SIMsgBasic mb2 = new SIMsgBasic();
			mb2.make_by_packet(p, 0);
			if (mb.equals(mb2)) ++ i_ok_count;
		}
		System.out.println(i_total);
		System.out.println(i_ok_count);
	}
	
	/**
	 * Does nothing, so test1 runs only when called directly.
	 */
	public static void main(String []args) {
	}
}
