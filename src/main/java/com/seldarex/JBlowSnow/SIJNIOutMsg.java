/*
 * Serializes a property map and an SIMsg1 into one byte array and rebuilds both from it.
 * make_packet sizes the array from the pairs and msg.get_total_packet_len, writes a pair count and
 * the pairs, then lets msg write itself from the current index. make_from_packet reads the pairs
 * and treats any bytes left over as the message. main fills a message with 1024 bytes, round-trips
 * it and prints success or fail.
 */
package com.seldarex.JBlowSnow;

import java.util.HashMap;
import java.util.Map;

public class SIJNIOutMsg 
{
	
	
		SIMsg1 msg = null;//数据内容
		Map<String,String> map_property= null;//参数对
		public byte[] make_packet() //创建数据包		
		{		
			//计算长度
			int i_len_total = 4;
			if(map_property!=null )
			{
				for(Map.Entry<String, String>  entry : map_property.entrySet())  
				{  
					i_len_total += 8;
					String str_key = entry.getKey();
					String str_value = map_property.get(str_key);
					
					i_len_total+= str_key.length()*2+str_value.length()*2;
				}
			}
			if(msg!=null)
				i_len_total += msg.get_total_packet_len();
			
			int i_index = 0;
			byte[] p_out = new byte[i_len_total];		
			{
				//写入							
				i_index = 0;
				// Writes a zero count so that a null map still yields a valid count field; the map
				// branch below rewinds to index 0 and overwrites it.
				i_index = SIPublicUtil.p_int_to_packet(p_out,i_index, 0);
				
				if(map_property!=null )
				{
					i_index = 0;
					i_index = SIPublicUtil.p_int_to_packet(p_out,i_index, map_property.size());
					for(Map.Entry<String, String>  entry : map_property.entrySet())  
					{  
						String str_key = entry.getKey();
						String str_value = map_property.get(str_key);
					
						if(str_key==null||str_value==null)
						{
							continue;
						}
						i_index = SIPublicUtil.p_str_to_packet(p_out,i_index, str_key);
						i_index = SIPublicUtil.p_str_to_packet(p_out,i_index, str_value);
					}
				}			
				// The message has no length prefix of its own, so it must come last in the packet.
				if(msg!=null)				
					msg.to_packet(p_out, i_index);				
			}			
			return p_out;
		}
		public void make_from_packet(byte[] buffer_in)
		{
			msg = null; 
			map_property= null;
			
			IntegerHolder i_holder = new IntegerHolder();
			byte[] p = buffer_in;
			// buffer_in must not be null; its length decides below whether a message follows the
			// pairs.
			int i_len_out  =buffer_in.length;
			int i_index = 0;
			
			{
				//读取属性对
				i_index =SIPublicUtil.get_int_from_packet(p, i_index, i_holder);
				int i_kv_size = i_holder.value;
				
				map_property = new HashMap<String,String>();
				if(i_kv_size>0)
				{
					map_property= new HashMap<String,String>();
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
				
				// Any bytes past the pairs are read as an SIMsg1; a 4-byte packet with a count of
				// 0 leaves msg null.
				if(i_len_out>i_index)
				{
					msg= new SIMsg1();
					msg.make_by_packet(p, i_index);
					
				}
				
				
			}
		
		
		}
		
		public static void main(String[] args) 
		{
			SIJNIOutMsg out_msg = new SIJNIOutMsg();
			out_msg.map_property = new HashMap<String,String>();
			//装满数据
			out_msg.msg = new SIMsg1();
			out_msg.msg.m.m1.puc_bin = new byte[1024];
			out_msg.msg.m.m1.str_name = "test1";
			for(int i=0;i!=1024;i++)
			{
				out_msg.msg.m.m1.puc_bin[i]=(byte) i;
			}
			//序列化到二进制中
			byte[] buff_in  = out_msg.make_packet();
			//把二进制转换为结构
			SIJNIOutMsg out_msg_new = new SIJNIOutMsg();
			out_msg_new.make_from_packet(buff_in);
			//还原的数据和原数据是否相等
			if(out_msg.map_property.equals(out_msg_new.map_property)&&out_msg.msg.equals(out_msg_new.msg))
				System.out.print("success");
			else
				System.out.println("fail");
		}		
	
}
