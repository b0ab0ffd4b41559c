/*
 * Encodes a fixed-layout message header. It holds a 4-byte crc, then protocol, language, app id,
 * call id, a one-byte action and the class name, each string in a zero-padded field of fixed
 * width. to_bytes and from_bytes walk the same field order and widths that get_buffer_len adds up
 * to 123 bytes.
 */
package com.seldarex.JBlowSnow;

public class SIPMsgHead
{    
	static final int PMH_APPID_LEN  = 48;
	public int ui_crc;
	public String str_protocol;
	public String str_lan;
	public String str_app_id;
	public String str_call_id;
	public byte c_action;
	public String str_class;
	
	/**
	 * Returns the class name only when the protocol is "RiverTime" and an empty string otherwise.
	 * str_protocol must already be set, by init or from_bytes.
	 */
	String get_msg_type()
	{
		String str = "";
		if (str_protocol.equals("RiverTime")) {
			str = this.str_class;
		}
		return str;
	}
	
	void init()
	{
		this.str_protocol = "RiverTime";
		this.str_lan = "Java";
		this.str_class = "SIMsg1";
	}
	
	// writes str into a zero-filled field of i_size bytes
	public static int p_str_to_byte(byte []p, int index, String str, int i_size) 
	{
		// Zeroes the whole field first, so "Java" in a 10-byte field leaves 6 trailing zero bytes.
		// Each char keeps only its low 8 bits, longer strings are cut at i_size, and a string that
		// fills the field has no terminator.
		int i=0;
		for (i=0; i<i_size; ++i)
			p[index + i] = 0;
			
		if (str != null) {
			for (i=0; i<str.length() && i<i_size; ++i)
				p[index + i] = (byte) str.charAt(i);
		}
		return index + i_size;
	}

	// reads a zero-terminated string of at most 100 bytes
	public static String get_str_from_byte(byte []p, int index) {
		return get_str_from_field(p, index, 100);
	}

	/**
	 * Stops at the first zero byte, after i_size bytes, or at the array end, whichever comes
	 * first. A negative byte widens to a char above 0xFF, so only ASCII text reads back exactly as
	 * written.
	 */
	private static String get_str_from_field(byte []p, int index, int i_size) {
		String str = "";
		for ( int i=0; i<i_size && index + i < p.length; ++i ) {
			char c = (char) p[index + i];
			if (c == 0) break;
			str += c;
		}
		return str; 
	}

	static int get_buffer_len() {
		int i_buf_len = 4;// crc
		i_buf_len += 10;// protocol
		i_buf_len += 10;// language
		i_buf_len += PMH_APPID_LEN;// app id
		i_buf_len += 40;// call id
		i_buf_len += 1;// action
		i_buf_len += 10;// class
		return i_buf_len;
	}
	
	/**
	 * Reads each field at the offset get_buffer_len accounts for and returns the index past the
	 * class field. Empty fields come back as empty strings, not null.
	 */
	int from_bytes(byte []p, int index) {
		int i_new_index = index;
		IntegerHolder i_value = new IntegerHolder(0);
		
		i_new_index = SIPublicUtil.get_int_from_packet(p, i_new_index, i_value);
		this.ui_crc = i_value.value;
		
		str_protocol = get_str_from_field(p, i_new_index, 10);
		i_new_index += 10;
		
		str_lan = get_str_from_field(p, i_new_index, 10);
		i_new_index += 10;
		
		str_app_id = get_str_from_field(p, i_new_index, PMH_APPID_LEN); 
		i_new_index += PMH_APPID_LEN;
		
		str_call_id = get_str_from_field(p, i_new_index, 40);
		i_new_index += 40;
		
		c_action = p[i_new_index];
		i_new_index += 1;

		str_class = get_str_from_field(p, i_new_index, 10);
		i_new_index += 10;

		return i_new_index;
	}
	
	/**
	 * Writes the same layout, and a null string becomes an all-zero field of its full width.
	 */
	int to_bytes(byte []b, int index_from) {
		int index = index_from;
		index = SIPublicUtil.p_int_to_packet(b, index, this.ui_crc);
	    
		index = p_str_to_byte(b, index, str_protocol, 10);
	    
		index = p_str_to_byte(b, index, str_lan, 10);
	    
		index = p_str_to_byte(b, index, str_app_id, PMH_APPID_LEN);
		index = p_str_to_byte(b, index, str_call_id, 40);
		
		b[index] = this.c_action;
		index += 1;

		index = p_str_to_byte(b, index, str_class, 10);

		return index;

	}
}
