/*
 * Wraps a native client handle (mi_pointer) that is created on the first connect through
 * JNIBlowSnowSI.cpp_new and then driven only through JNIBlowSnowSI.call_cpp. Each operation passes
 * an operation name, the handle and a string property map carrying parameters such as timeout,
 * encryption type and app id. It reads the integer outcome back from the JNI_SMARTICE_CALL_FUN_RET
 * property of the reply. connect or reconnect must run first: the SIMsg1 calls return null while
 * the handle is 0. The callback is registered with the handle at most once per connect/disconnect
 * cycle, tracked by mb_has_set_callback.
 */
package com.seldarex.JBlowSnow;

import java.util.HashMap;
import java.util.Map;

public class SITcpClient {
	/**
	 * Encryption selectors sent as JNI_SMARTICE_CALL_ENC; the SIMsg1 overloads without an
	 * i_enc_type argument pass 1, the same value as SITC_CALL_ENC_SM.
	 */
	public static final int SITC_CALL_ENC_NONE = 0; //0 无加密
	public static final int SITC_CALL_ENC_SM = 1; //1 国密加密
	public static final int SITC_CALL_ENC_SIMPLE = 2; //2 简化加密
	public int mi_version = 2;
	/**
	 * When true, do_connect adds JNI_SMARTICE_SET_CLIETN_NO_TRANSKEY=1 to the connect properties.
	 */
	public boolean mb_no_trans_key = false; //不使用交互KEY
	public boolean mb_init = false;
	/**
	 * True while mp_callback is registered with the native handle, so do_connect adds it once and
	 * disconnect removes it once.
	 */
	public boolean mb_has_set_callback = false;
	public SITCCallback mp_callback = null;
	/**
	 * do_connect reads server IP, port and app id from here, so fill it in before connect or
	 * reconnect.
	 */
	public SITCUserParam m_user_param = new SITCUserParam();;
	/**
	 * Native handle; 0 means not yet created. disconnect does not reset it, so a later reconnect
	 * reuses the same handle.
	 */
	private long mi_pointer = 0;

	
	static public int LOG_OUT = 1;
	static public int LOG_IN = 2;
	/**
	 * Only stores the callback; registration happens in do_connect, so set it before connecting.
	 */
	public int set_callback( SITCCallback  p_callback ){
		this.mp_callback = p_callback;
		return 0;
	}
	public int connect(){
		return do_connect( false );
	}

	public int reconnect(){
		return do_connect( true );
	}
	/**
	 * Unregisters the callback before the native disconnect. When no handle was ever created,
	 * nothing happens. It always returns 0.
	 */
	public int disconnect(){
		if( mi_pointer != 0 ){
			if( mb_has_set_callback && (mp_callback != null) ){
				mb_has_set_callback = false;
				SIJNITCCallback.del_callback( mi_pointer , mp_callback );
			}
			JNIBlowSnowSI.call_cpp("SITcpClient.disconnect", mi_pointer , null , null );
		}
		return 0;
	}
	public int call( SIBuffer buff_in_out ){
		return call_app( "" , buff_in_out );
	}
	/**
	 * Copies the SIBuffer input bytes, timeout, encryption type and name into properties and
	 * writes the reply bytes and name back into the same SIBuffer. It returns -1 when the native
	 * layer returns null, otherwise the parsed return property.
	 */
	public int call_app( String str_app_id ,SIBuffer buff_in_out){
		
		SIJNIOutBuffer p_out_buff;
		SIJNIOutBuffer buff_in = new SIJNIOutBuffer();
		buff_in.buff = buff_in_out.mp_buff_in;
		buff_in.map_property.put("JNI_SMARTICE_TIMEOUT", String.valueOf(buff_in_out.mi_timeout_millsec) );
		buff_in.map_property.put("JNI_SMARTICE_CALL_ENC", String.valueOf(buff_in_out.muc_enc_type) );
		buff_in.map_property.put("SIP_INNER_PRONAME", buff_in_out.mstr_name );
		// An empty app id selects the plain "SITcpClient.call" call type and sends no app id
		// property.
		if( str_app_id.length() > 0 ){
			buff_in.map_property.put("JNI_SMARTICE_APPID", str_app_id );
			buff_in.map_property.put("JNI_SMARTICE_CALLTYPE", "SITcpClient.call_app" );
		}else{
			buff_in.map_property.put("JNI_SMARTICE_CALLTYPE", "SITcpClient.call" );
		}
		p_out_buff = JNIBlowSnowSI.call_cpp("SITcpClient.call", mi_pointer , buff_in );

		if( p_out_buff != null ){
			// Defaults to "" so a reply without SIP_INNER_PRONAME clears the caller's name rather
			// than keeping the old one.
			String str_name = "";
			if( p_out_buff.map_property.containsKey("SIP_INNER_PRONAME") ){
				str_name = p_out_buff.map_property.get("SIP_INNER_PRONAME");
			}
			buff_in_out.buff_out = p_out_buff.buff;	
			buff_in_out.mstr_name =str_name;
			
		}
		if( p_out_buff == null ){
			return -1;
		}
		// Integer.valueOf throws if the return key is absent.
		String str_ret = p_out_buff.map_property.get("JNI_SMARTICE_CALL_FUN_RET");
		
		return Integer.valueOf( str_ret );
	}
	public SIMsg1 call( SIMsg1 msg_in , int i_timeou_mill_sec , IntegerHolder i_out){
		return call( msg_in , i_timeou_mill_sec , i_out , 1 );
	}

	public SIMsg1 call_app( String str_appid ,SIMsg1 msg_in ,int i_time_out_milL_sec,  IntegerHolder i_out){
		return call_app( str_appid , msg_in , i_time_out_milL_sec,  i_out , 1 );
	}
	/**
	 * Returns null without any native call when not connected. i_out is set to -1 before parsing,
	 * so it stays -1 if the reply has no properties or an empty return string.
	 */
	public SIMsg1 call( SIMsg1 msg_in , int i_timeou_mill_sec , IntegerHolder i_out ,int i_enc_type ){
		SIMsg1 msg_out = null;
		SIJNIOutMsg p_out_msg;
		if( mi_pointer == 0 ){
			return msg_out;
		}
		Map<String, String> map_property = new HashMap<String, String>();
		map_property.put("JNI_SMARTICE_TIMEOUT", String.valueOf(i_timeou_mill_sec) );
		map_property.put("JNI_SMARTICE_CALL_ENC", String.valueOf(i_enc_type) );
		p_out_msg = JNIBlowSnowSI.call_cpp("SITcpClient.call", mi_pointer , msg_in ,map_property );
		i_out.value = -1;
		if( p_out_msg.map_property != null ){
			String str_ret = p_out_msg.map_property.get("JNI_SMARTICE_CALL_FUN_RET");
			if( str_ret.length() > 0 ){
				i_out.value = Integer.valueOf( str_ret );				
			}
		}
		msg_out = p_out_msg.msg;
		return msg_out;
	}
	/**
	 * Same as the SIMsg1 call above, but adds JNI_SMARTICE_APPID and uses the
	 * "SITcpClient.call_app" operation.
	 */
	public SIMsg1 call_app( String str_appid ,SIMsg1 msg_in ,int i_time_out_milL_sec , IntegerHolder i_out ,int i_enc_type ){
		SIMsg1 msg_out = null;
		SIJNIOutMsg p_out_msg;
		if( mi_pointer == 0 ){
			return msg_out;
		}
		Map<String, String> map_property = new HashMap<String, String>();
		map_property.put("JNI_SMARTICE_APPID", str_appid );
		map_property.put("JNI_SMARTICE_TIMEOUT", String.valueOf(i_time_out_milL_sec) );
		map_property.put("JNI_SMARTICE_CALL_ENC", String.valueOf(i_enc_type) );
		p_out_msg = JNIBlowSnowSI.call_cpp("SITcpClient.call_app", mi_pointer , msg_in , map_property );
		i_out.value = -1;
		if( p_out_msg.map_property != null ){
			String str_ret = p_out_msg.map_property.get("JNI_SMARTICE_CALL_FUN_RET");
			if( str_ret.length() > 0 ){
				i_out.value = Integer.valueOf( str_ret );				
			}
		}
		msg_out = p_out_msg.msg;
		return msg_out;
	}


	private long new_pointer(){
		long i_pointer = 0;
		i_pointer = JNIBlowSnowSI.cpp_new( "SITcpClient" ); 
		return i_pointer;
	}

	/**
	 * Creates the handle lazily, registers the callback if pending, and then sends IP, port and
	 * app id plus the optional flags. It returns -1 for a null reply or null properties, 0 when
	 * the return key is absent, else the parsed value; a reply property "3" yields 3.
	 */
	private int do_connect( boolean b_reconnect ){
		int i_ret = 0;
		SIJNIOutMsg p_out_msg = null;
		if( mi_pointer == 0 ){
			mi_pointer = new_pointer();	
		}
		if( 	!mb_has_set_callback && (mp_callback != null) ){
			mb_has_set_callback = true;
			SIJNITCCallback.add_callback( mi_pointer , mp_callback );
		}
		
		Map<String, String> map_property = new HashMap<String, String>();
		map_property.put("JNI_SMARTICE_KW_IP",m_user_param.mstr_server_ip );
		map_property.put("JNI_SMARTICE_KW_PORT", String.valueOf(m_user_param.mi_server_port) );
		map_property.put("JNI_SMARTICE_APPID", m_user_param.mstr_app_id );
		
		// Flag values are sent as the string "1"; when a flag is off, its key is omitted rather
		// than sent as "0".
		if( mb_no_trans_key ){
			map_property.put("JNI_SMARTICE_SET_CLIETN_NO_TRANSKEY", String.valueOf(1) );
		}
		if( b_reconnect ){
			map_property.put("JNI_SMARTICE_IS_RECONNECT", String.valueOf(1) );
		}
		p_out_msg = JNIBlowSnowSI.call_cpp("SITcpClient.connect", mi_pointer , null ,map_property );
		if( (p_out_msg == null) || (p_out_msg.map_property == null)){
			i_ret = -1;
		}else{
			if(p_out_msg.map_property.containsKey("JNI_SMARTICE_CALL_FUN_RET") ){
				 i_ret = Integer.parseInt( p_out_msg.map_property.get("JNI_SMARTICE_CALL_FUN_RET") );

			}
		}
		return i_ret;
		
		
	}

	
}
