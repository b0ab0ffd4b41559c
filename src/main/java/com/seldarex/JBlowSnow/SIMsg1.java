/*
 * Holds one root SIMsgMiddle plus a list and a name-keyed map of them, and serializes all three
 * into a byte array in that fixed order. get_total_packet_len gives the exact size the caller must
 * allocate before calling to_packet. make_by_packet reads the fields back in the same order,
 * replacing every one. make_rand and make_rand_small fill in random data for test1, which
 * round-trips 10000 random messages and prints the total and the number that matched.
 */
package com.seldarex.JBlowSnow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SIMsg1 
{
	
	
	
	public SIMsgMiddle m = new SIMsgMiddle();
	public List<SIMsgMiddle> vt_m;
	public Map<String,SIMsgMiddle> map_m;


	@Override
	public boolean equals(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SIMsg1 other = (SIMsg1) obj;
		if(!SIPublicUtil.is_equal(other.m, m))
			return false;
		if(!SIPublicUtil.is_equal_vt(other.vt_m, vt_m))
			return false;
		if(!SIPublicUtil.is_equal_map(other.map_m, map_m))
			return false;
		return true;
	}
	public void make_rand()
	{
		m = new SIMsgMiddle();
		m.make_rand();
		int i_len = 0;
		int i = 0;
		
		// Gives 0 to 4 list entries; random keys that repeat collapse, so the map can hold fewer
		// entries than were drawn.
		i_len =(int) (Math.random()*5);
		vt_m = new ArrayList<SIMsgMiddle>();
		for(i=0;i<i_len;i++)
		{
			// This local m shadows the field, so the root message built above is untouched.
			SIMsgMiddle m = new SIMsgMiddle();
			m.make_rand();
			vt_m.add(m);		
		}
		
		i_len =(int) (Math.random()*5);
		map_m = new HashMap<String,SIMsgMiddle>();
		for(i=0;i<i_len;i++)
		{
			String strk = SIPublicUtil.make_rand_str();
			SIMsgMiddle m = new SIMsgMiddle();
			m.make_rand();
			map_m.put(strk, m);
		}
	}
	public void make_rand_small()
	{
		m = new SIMsgMiddle();
		m.make_rand_small();
		int i_len = 0;
		int i = 0;
		
		i_len =1;
		vt_m = new ArrayList<SIMsgMiddle>();
		for(i=0;i<i_len;i++)
		{
			SIMsgMiddle m = new SIMsgMiddle();
			m.make_rand_small();
			vt_m.add(m);		
		}
		
		i_len =1;
		map_m = new HashMap<String,SIMsgMiddle>();
		for(i=0;i<i_len;i++)
		{
			String strk = SIPublicUtil.make_rand_str();
			SIMsgMiddle m = new SIMsgMiddle();
			m.make_rand_small();
			map_m.put(strk, m);
		}
	}
	/**
	 * Writes from i_start and returns the index just past the map; p_packet_out must have
	 * get_total_packet_len bytes free from that point.
	 */
	int to_packet(byte[] p_packet_out, int i_start)
	{
		int i_new_index=i_start;
		
		i_new_index = m.to_packet(p_packet_out, i_new_index);
		i_new_index = SIPublicUtil.p_vsm_to_packet(p_packet_out, i_new_index, vt_m);
		i_new_index = SIPublicUtil.p_msm_to_packet(p_packet_out, i_new_index, map_m);
		return i_new_index;
	}
	/**
	 * Returns the index after the map, so a caller can keep reading whatever follows.
	 */
	int make_by_packet(byte[] p, int i_index)
	{
		{
			m = new SIMsgMiddle();	
			int i_new_index = i_index;
			i_new_index = m.make_by_packet(p, i_new_index);
			vt_m = new ArrayList<SIMsgMiddle> ();
			i_new_index = SIPublicUtil.get_vsm_from_packet(p, i_new_index, vt_m);			
			map_m = new HashMap<String,SIMsgMiddle>();
			return i_new_index = SIPublicUtil.get_msm_from_packet(p, i_new_index, map_m);			
		}
	}
	int get_total_packet_len()
	{
		return m.get_total_packet_len()+SIPublicUtil.get_len_from_vtSIMsgMiddle(vt_m)+SIPublicUtil.get_len_from_map_HString__SIMsgMiddle(map_m);
	}
	public static void test1()
	{
		int i_total = 10000;
		int i_ok_count  =0;
		
		int i  = 0;
		for(i=0;i<i_total;i++)
		{
			SIMsg1 mb = new SIMsg1();
			mb.make_rand();
			int i_len = mb.get_total_packet_len();
			byte[] p = new byte[i_len];
			mb.to_packet(p, 0);
			
			SIMsg1 mb2= new SIMsg1();
			mb2.make_by_packet(p, 0);
			if(mb.equals(mb2))
			{
				i_ok_count++;				
			}	
		}
		System.out.println(i_total);
		System.out.println(i_ok_count);
	}
	public static void main(String [] args)
	{
		SIMsg1.test1();	
	}

	
}
