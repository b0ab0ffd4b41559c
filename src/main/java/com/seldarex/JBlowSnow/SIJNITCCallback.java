/*
 * Keeps a static registry from a long handle to an SITCCallback and routes incoming byte packets
 * and state codes to the registered callback. All map access goes through mlock_callback, but the
 * callback itself runs outside the lock. jni_callback_call decodes an SIMsg1 and returns the
 * result packed by SIJNIOutMsg. jni_callback_call_buffer decodes an SIJNIOutBuffer, hands its
 * bytes and name to the callback as an SIBuffer, and packs the reply the same way. A handle with
 * no registered callback yields null, or no call at all.
 */
package com.seldarex.JBlowSnow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SIJNITCCallback
{
	static Map<Long,SITCCallback>mmap_callbacks = new HashMap<Long, SITCCallback>();//系统的callback
	static Object mlock_callback = new Object();
	
	static  byte[] jni_callback_call(byte[]p_buffer_in,long i_pointer)
	{
		SITCCallback p_callback = get_callback(i_pointer);
		if(p_callback==null)
		{
			System.out.println("no set callback,can no be call");
			return null;
		}
		
		int i_index = 0;
		//读取属性对
		IntegerHolder i_holder = new IntegerHolder();
		// Reads the pair count and then skips every key and value, since only the message after
		// them is used.
		i_index = SIPublicUtil.get_int_from_packet(p_buffer_in, i_index, i_holder);
		if(i_holder.value>0)
		{
			StringHolder str_holder = new StringHolder();
			for(int i=0;i!=i_holder.value;i++)
			{
				i_index = SIPublicUtil.get_str_from_packet(p_buffer_in, i_index, str_holder);
				i_index = SIPublicUtil.get_str_from_packet(p_buffer_in, i_index, str_holder);
			}
		}
		
		SIMsg1 msg_in = new SIMsg1();
		msg_in.make_by_packet(p_buffer_in, i_index);
		IntegerHolder i_out = new IntegerHolder();
		SIMsg1 msg_out = p_callback.call(msg_in, i_out);
		// The reply's map stays null, so its packet starts with a zero pair count.
		SIJNIOutMsg out= new SIJNIOutMsg();
		out.msg = msg_out;
		return out.make_packet();
	}
	static byte[] jni_callback_call_buffer(byte[]p_buffer_in,long i_pointer)
	{
		SITCCallback p_callback = get_callback(i_pointer);
		if(p_callback==null)
		{
			System.out.println("no set callback,can no be call");
			return null;
		}
		SIJNIOutBuffer jni_buffer = new SIJNIOutBuffer();
		jni_buffer.make_from_packet(p_buffer_in);
		
		String str_name = "";
		if(jni_buffer.map_property!=null)
		{
			if(jni_buffer.map_property.containsKey("SIP_INNER_PRONAME"))
			{
				// The name defaults to an empty string when the key is absent.
				str_name = jni_buffer.map_property.get("SIP_INNER_PRONAME");
				
			}
		}			
		SIBuffer callback_buffer	= new SIBuffer(str_name,jni_buffer.buff);
		p_callback.call(callback_buffer);
		// The decoded object is reused for the reply; if the callback sets no buff_out, the reply
		// carries an empty name and a zero data length.
		jni_buffer.buff  =null;
		jni_buffer.map_property.clear();
		
		String str_name_out = "";
		if(callback_buffer.buff_out!=null)
		{
			jni_buffer.buff=callback_buffer.buff_out;
			str_name_out = callback_buffer.mstr_name;
		
		}		
		
		jni_buffer.map_property.put("SIP_INNER_PRONAME", str_name_out);
		return jni_buffer.to_buffer();
	}
	static  void jni_callback_state_nofity(long lstate,long i_pointer)
	{
		System.out.println("jni_callback_state_nofity");
		SITCCallback p_callback = get_callback(i_pointer);
		if(p_callback==null)
		{
			System.out.println("no set callback,can no be call");
			return ;
		}
		System.out.println("call back is:"+p_callback);
		// The cast keeps only the low 32 bits of lstate.
		p_callback.state_notify((int)lstate);
	}
	public static void add_callback(long i_pointer,SITCCallback p_callback )
	{
		synchronized (mlock_callback) 
		{
			// put replaces any callback already stored under the same handle.
			mmap_callbacks.put(new Long(i_pointer), p_callback);
		}
	}
	public static void del_callback(long i_pointer,SITCCallback p_callback)
	{
		synchronized (mlock_callback) 
		{
			Iterator<Map.Entry<Long, SITCCallback>> iterator  = mmap_callbacks.entrySet().iterator();
			while(iterator.hasNext()) 
			{
				Map.Entry<Long, SITCCallback> entry = iterator.next();
				Long l = entry.getKey();
				if(l.longValue()==i_pointer)
				{
					iterator.remove();
					break;
				}
				
			}
		}
	}
	public static SITCCallback get_callback(long i_pointer)
	{
		synchronized (mlock_callback) 
		{
			SITCCallback p_callback =null;

			Iterator<Map.Entry<Long, SITCCallback>> iterator  = mmap_callbacks.entrySet().iterator();
			while(iterator.hasNext()) 
			{
				Map.Entry<Long, SITCCallback> entry = iterator.next();
				Long l = entry.getKey();
				if(l.longValue()==i_pointer)
				{
					p_callback =entry.getValue();
					break;
				}
				
			}
			
			return p_callback;
		}
	}
}
