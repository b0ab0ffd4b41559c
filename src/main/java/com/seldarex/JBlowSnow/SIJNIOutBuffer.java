/*
 * Packs a string-to-string property map and an optional byte array into one byte array and reads
 * it back. to_buffer first sizes the output, then writes a pair count, each key and value, a data
 * length and the raw bytes. make_from_packet reads the same fields in the same order into the
 * shared map and buff. main builds one buffer, round-trips it and prints whether the copy matches.
 */
package com.seldarex.JBlowSnow;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SIJNIOutBuffer
{
	byte[]buff = null;//二进制buffer
	Map<String,String>map_property= new HashMap<String,String>();//参数对
	/**
	 * Overload, not an override of Object.equals; it compares map contents and array contents, so
	 * two null buffs count as equal.
	 */
	public boolean  equals(SIJNIOutBuffer right)
	{
		return map_property.equals(right.map_property)&&Arrays.equals(buff, right.buff);
	}
	public byte[] to_buffer()
	{
		int i_index = 0;
		//计算长度		
		int i_len_total = 4;
		{
			//计算长度		
			for(Map.Entry<String,String> e: map_property.entrySet())
			{
				// Reserves 8 bytes per pair plus two bytes per char; for example
				// "SIP_INNER_PRONAME" (17 chars) with "ClassTest" (9 chars) reserves 8+34+18 = 60
				// bytes.
				i_len_total += 8;
				i_len_total += e.getKey().length()*2+e.getValue().length()*2;
			}
			
			// Reserves the data length field; in main the total comes to 4+60+62+4+1024 = 1154
			// bytes.
			i_len_total += 4;
			if(buff!=null)
				i_len_total += buff.length;
		}
		
		byte[] p_out = new byte[i_len_total];
		
		{
			//写入所有信息
			i_index = SIPublicUtil.p_int_to_packet(p_out,i_index, map_property.size());
			for(Map.Entry<String,String> e: map_property.entrySet())
			{
				i_index = SIPublicUtil.p_str_to_packet(p_out,i_index, e.getKey());
				i_index = SIPublicUtil.p_str_to_packet(p_out,i_index, e.getValue());
			}
			
			if(buff==null)
				i_index = SIPublicUtil.p_int_to_packet(p_out,i_index, 0);
			else
			{
				i_index = SIPublicUtil.p_int_to_packet(p_out,i_index, buff.length);
			}
			if(buff!=null)
				System.arraycopy(buff, 0, p_out, i_index, buff.length);
		}
		return p_out;
	}
	public void make_from_packet(byte[] buffer_in)
	{
		if(buffer_in==null)
			return ;
	
		int i_index = 0;
		byte[] p = buffer_in;
		{
			//读取属性对
			IntegerHolder i_holder= new IntegerHolder(0);
			i_index =SIPublicUtil.get_int_from_packet(p, i_index, i_holder);
			int i_kv_size = i_holder.value;
			
			map_property.clear();
			if(i_kv_size>0)
			{
				StringHolder str_holder = new StringHolder();
				
				for(int i=0;i<i_kv_size;i++)
				{
					i_index = SIPublicUtil.get_str_from_packet(p, i_index, str_holder);
					String str_key = str_holder.value;							
					i_index = SIPublicUtil.get_str_from_packet(p, i_index, str_holder);
					String str_value = str_holder.value;														
					map_property.put(str_key, str_value);
				}
			}
			i_index = SIPublicUtil.get_int_from_packet(p, i_index, i_holder);
			// A zero or negative length leaves buff as it was before the call.
			if(i_holder.value>0)
			{
				buff= new byte[i_holder.value];
				System.arraycopy(buffer_in, i_index, buff, 0, buff.length);			
			}
			
		}
	
	
	
	}
	public static void main(String[] args) 
	{
		SIJNIOutBuffer out_buffer = new SIJNIOutBuffer();
		out_buffer.buff = new byte[1024];
		out_buffer.map_property.put("SIP_INNER_PRONAME", "ClassTest");
		out_buffer.map_property.put("JNI_SMARTICE_APPID", "websrver2");
		byte[] b_in  = out_buffer.to_buffer();
		
		SIJNIOutBuffer out_buffer_new = new SIJNIOutBuffer();
		out_buffer_new.make_from_packet(b_in);
		
		boolean is_equal = out_buffer.equals(out_buffer_new);
		System.out.println("is equal:"+is_equal);
		
	}	
}
