/*
 * Serializes and parses values in a flat byte buffer, and adds small comparison helpers. Writers
 * (p_*_to_packet) and readers (get_*_from_packet) take a buffer and a start offset and return the
 * offset just past what they handled, so both sides must chain their calls in the same order.
 * Integers and 64-bit values are big-endian unless the name ends in host, which means
 * little-endian, and each char goes as two bytes, low byte first. Strings, lists and maps carry a
 * 4-byte count first, and get_len_from_* compute the bytes some of these layouts need, so a caller
 * can size the buffer beforehand; no writer grows or checks the buffer.
 */
package com.seldarex.JBlowSnow;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BSCommonUtil {
	/**
	 * Maps a signed byte value in -128..127 to 0..255, so -1 becomes 255; non-negative input is
	 * returned unchanged.
	 */
	public static int byte_to_unsigned_char(int b)
	{
		return ((b < (int)0)?(b + (int)256):b);
	}
	
	/**
	 * Copies element by element from low to high index; indices outside either array throw.
	 */
	public static void memcpy(byte[] dest,int index_dest,byte[] src,int index_src,int i_copy_len)
	{
		int i;
		for(i = 0;i < i_copy_len;i ++)
		{
			dest[i + index_dest] = src[i + index_src];
		}
	}
	
	/**
	 * Two nulls are equal and one null is not; otherwise the lengths must match and every byte
	 * must agree.
	 */
	public static boolean is_bytes_equal(byte[] a,byte[] b)
	{
		boolean b_ret = true;
		if(a == null)
		{
			if(b != null)
			{
				b_ret = false;
			}
		}
		else if(b == null)
		{
			b_ret = false;
		}
		else if(a.length == b.length)
		{
			int i;
			for(i = 0;i < a.length;i ++)
			{
				if(a[i] != b[i])
				{
					b_ret = false;
					break;
				}
			}
		}
		else
		{
			b_ret = false;
		}
		return b_ret;
	}
	
	/**
	 * Compares only the first i_len bytes and ignores the lengths, so both arrays must hold at
	 * least i_len bytes or the loop throws. Nulls are handled as in is_bytes_equal.
	 */
	public static boolean is_bytes_equal2(byte[] a,byte[] b,int i_len)
	{
		boolean b_ret = true;
		if(a == null)
		{
			if(b != null)
			{
				b_ret = false;
			}
		}
		else if(b == null)
		{
			b_ret = false;
		}
		else  
		{
			int i;
			for(i = 0;i < i_len;i ++)
			{
				if(a[i] != b[i])
				{
					b_ret = false;
					break;
				}
			}
		}
		return b_ret;
	}
	
	/**
	 * Builds a string of 0 to 999 characters, each from 'A' to 'T', because 65 plus a value in
	 * 0..19 ends at 84.
	 */
	public static String make_rand_str()
	{
		String str = new String();
		int i_len = 0;
		i_len = (int)(Math.random() * 1000.0);
		int i;
		char c = 0;
		for(i = 0;i < i_len;i ++)
		{
			c = (char)((int)(Math.random() * 20.0) + (int)65);

			str += c;
		}
		return str;
	}
	
	/**
	 * Gives the size of one string as p_str_to_packet writes it: a 4-byte length plus two bytes
	 * per char. So "ab" needs 8 bytes, and null needs only the 4-byte zero length.
	 */
	public static int get_len_from_HString(String str)
	{
		int len = 0;
		if(str == null)
		{
			len = 4;
		}
		else
		{
			len = 4 + str.length() * 2;
		}
		return len;
	}
	
	/**
	 * Adds a 4-byte count to the sizes of all elements, matching p_vtstr_to_packet; a null list
	 * needs 4 bytes.
	 */
	public static int get_len_from_vtHString(List<String> vt_str)
	{
		int i_total = 4;
		if(vt_str != null)
		{
			int i;
			for(i = 0;i < vt_str.size();i ++)
			{
				i_total += get_len_from_HString(vt_str.get(i));
			}
		}
		return i_total;
	}
	
	/**
	 * Adds a count field plus the key and value string sizes of each entry, matching
	 * p_map_ss_to_packet.
	 */
	public static int get_len_from_map_HString(Map<String, String> ms)
	{
		int i_total = 4;
		if(ms != null)
		{
			Set<Map.Entry<String, String>> entry = ms.entrySet();
			Iterator<Map.Entry<String, String>> iter = entry.iterator();
			Map.Entry<String, String> e;
			while(iter.hasNext())
			{
				e = iter.next();
				i_total += get_len_from_HString(e.getKey()); 
				i_total += get_len_from_HString(e.getValue());
			}
		}
		return i_total;
	}

	/**
	 * Each value takes a fixed 8 bytes here, matching p_map_si_to_packet.
	 */
	public static int get_len_from_map_HString__int64(Map<String, Long> msi)
	{
		int i_total = 4;
		if(msi != null)
		{
			Set<Map.Entry<String, Long>> entry = msi.entrySet();
			Iterator<Map.Entry<String, Long>> iter = entry.iterator();
			Map.Entry<String, Long> e;
			while(iter.hasNext())
			{
				e = iter.next();
				i_total += get_len_from_HString(e.getKey()); 
				i_total += 8;
			}
		}
		return i_total;
	}

	/**
	 * Writes the int big-endian, so -100 (0xFFFFFF9C) becomes FF FF FF 9C. The caller must have
	 * four bytes free at index.
	 */
	public static int p_int_to_packet(byte[] p,int index,int i_value)
	{
		int i_new_index = index;
		{
			p[i_new_index + 3] = (byte)((i_value) & 0xFF);
			p[i_new_index + 2] = (byte)((i_value >> 8) & 0xFF);
			p[i_new_index + 1] = (byte)((i_value >> 16) & 0xFF);
			p[i_new_index + 0] = (byte)((i_value >>> 24));
			
			i_new_index += 4;
		}
		return i_new_index;
	}

	/**
	 * Same as p_int_to_packet but little-endian, with the least significant byte first.
	 */
	public static int p_int_to_packet_host(byte[] p,int index,int i_value)
	{
		int i_new_index = index;
		{
			p[i_new_index + 0] = (byte)((i_value) & 0xFF);
			p[i_new_index + 1] = (byte)((i_value >> 8) & 0xFF);
			p[i_new_index + 2] = (byte)((i_value >> 16) & 0xFF);
			p[i_new_index + 3] = (byte)((i_value >>> 24));
			
			i_new_index += 4;
		}
		return i_new_index;
	}
	
	/**
	 * Stores a char low byte first; byteArrayTochar reads the same order, and p_str_to_packet uses
	 * this for each char.
	 */
	public static int p_char_to_packet(byte[] p,int index,char i_value)
	{
		int i_new_index = index;
		{
			p[i_new_index + 1] = (byte)(((int)i_value & 0xFF00) >> 8);
			p[i_new_index + 0] = (byte)((i_value) & 0xFF);
			
			i_new_index += 2;
		}
		return i_new_index;		
	}
	
	public static char byteArrayTochar(byte[] b,int index)   
    {  
        return (char)(((b[index + 1] & 0xff) << 8) | (b[index + 0] & 0xff));    
    }  

	/**
	 * Rebuilds a big-endian int. The masks and the shift pair (<<24 then >>>8) strip the sign
	 * extension each byte gets when promoted to int, while the top byte's sign becomes the sign of
	 * the result.
	 */
	public static int byteArrayToInt(byte[] b,int index) 
	{   
        return (b[index + 3] & 0xff) | ((b[index + 2] << 8) & 0xff00) | ((b[index + 1] << 24) >>> 8) | (b[index + 0] << 24);  
    }     
	
	/**
	 * Little-endian counterpart of byteArrayToInt, with the byte at index least significant.
	 */
	public static int byteArrayToIntHost(byte[] b,int index) 
	{   
        return (b[index + 0] & 0xff) | ((b[index + 1] << 8) & 0xff00) | ((b[index + 2] << 24) >>> 8) | (b[index + 3] << 24);  
    }     
	
	/**
	 * Shifts the earlier bytes up on each step, so the byte at index ends up most significant;
	 * masking with 0xff keeps negative bytes from filling the upper bits.
	 */
	public static long byteArrayToInt64(byte[] b,int index)   
	{   
		long res = 0;  
		int i,j;
		long temp;
		for (i=0; i<8; i++)
		{  
		    res <<= 8;
		    j = i;
		    temp = (long)(b[j + index] & 0xff);  
		    res |= temp;  
		}   
		return res; 
	}  
	
	/**
	 * Reads bytes from index+7 down to index, so the byte at index is least significant.
	 */
	public static long byteArrayToInt64Host(byte[] b,int index)   
	{   
		long res = 0;  
		int i,j;
		long temp;
		for (i=0; i<8; i++)
		{  
		    res <<= 8;
		    j = 7 - i;
		    temp = (long)(b[j + index] & 0xff);  
		    res |= temp;  
		}   
		return res; 
	}  
	
	/**
	 * The value goes out through the holder, and the return value is the next offset.
	 */
	public static int get_int_from_packet(byte[] p,int index,IntegerHolder i_value)
	{
		i_value.value = byteArrayToInt(p, index);
		return (index + 4);
	}

	public static int get_int64_from_packet(byte[] p,int index,LongHolder i_value)
	{
		i_value.value = byteArrayToInt64(p, index);
		return (index + 8);
	}

	public static int get_int64_from_packet_host(byte[] p,int index,LongHolder i_value)
	{
		i_value.value = byteArrayToInt64Host(p, index);
		return (index + 8);
	}
	
	/**
	 * Reads a 4-byte length, then copies that many bytes; a zero length gives null, not an empty
	 * array. Unlike the other readers it returns the data rather than the next offset, so a caller
	 * that goes on reading must add 4 plus the length itself.
	 */
	public static byte[] get_bin_from_packet(byte[] p,int index)
	{
		int i_new_index = index;
		int i;
		int i_len;
		byte[] bin;
		i_len = BSCommonUtil.byteArrayToInt(p, i_new_index);
		i_new_index += 4;
		
		if(i_len == 0)
		{
			bin = null;
		}
		else
		{
			bin = new byte[i_len];
			for(i = 0;i < i_len;i ++)
			{
				bin[i] = p[i_new_index + i];
			}
		}		
		return bin;
	}
	
	/**
	 * Treats null and an empty list as equal; two non-null lists go through List.equals, which
	 * compares elements in order.
	 */
	public static boolean is_equal_vt(List a,List b)
	{
		boolean b_ret = true;
		if(a == null)
		{
			if(b != null && b.size() != 0)
			{
				b_ret = false;
			}
		}
		else if(b == null)
		{
			if(a.size() != 0)
			{
				b_ret = false;
			}
		}
		else
		{
			b_ret = a.equals(b);
		}
		return b_ret;
	}
	
	/**
	 * Same rule as is_equal_vt, where null counts as empty, applied to maps.
	 */
	public static boolean is_equal_map(Map a,Map b)
	{
		boolean b_ret = true;
		if(a == null)
		{
			if(b != null && b.size() != 0)
			{
				b_ret = false;
			}
		}
		else if(b == null)
		{
			if(a.size() != 0)
			{
				b_ret = false;
			}
		}
		else
		{
			b_ret = a.equals(b);
		}
		return b_ret;			
	}
	
	/**
	 * Null and an empty string count as equal here.
	 */
	public static boolean is_equal_str(String a,String b)
	{
		boolean b_ret = false;
		if(a == null)
		{
			if(b != null && b.length() != 0)
			{
				b_ret = false;
			}
			else
			{
				b_ret = true;
			}
		}
		else if(b == null)
		{
			if(a.length() != 0)
			{
				b_ret = false;
			}
			else
			{
				b_ret = true;
			}
		}
		else
		{
			b_ret = a.equals(b);
		}
		
		return b_ret;
	}
	
	/**
	 * Unlike the list, map and string versions, null equals only null.
	 */
	public static boolean is_equal(Object a,Object b)
	{
		boolean b_equal = false;
		if(a == null)
		{
			if(b == null)
			{
				b_equal = true;
			}
		}
		else
		{
			if(b != null)
			{
				b_equal = a.equals(b);
			}
		}
			
		return b_equal;
	}
	
	/**
	 * Clears the list first, then reads a count and that many big-endian 64-bit values; a count of
	 * zero or less reads nothing.
	 */
	public static int get_vi_from_packet(byte[] p,int index,List<Long> vi)
	{
		vi.clear();
		int i_new_index = index;
		int i_size = byteArrayToInt(p, i_new_index);
		i_new_index += 4;
		int i;
		LongHolder tmp;
		for(i = 0;i < i_size;i ++)
		{
			tmp = new LongHolder(Long.valueOf(0));
			i_new_index = get_int64_from_packet(p,i_new_index,tmp);
			vi.add(tmp.value);
		}
		
		return i_new_index;
	}
	
	/**
	 * Each entry is a string key followed by a big-endian 64-bit value; if a key repeats, the last
	 * value read stays in the map.
	 */
	public static int get_map_si_from_packet(byte[] p,int index,Map<String, Long> map_ss)
	{
		map_ss.clear();
		int i_new_index = index;
		int i_size = byteArrayToInt(p, i_new_index);
		i_new_index += 4;
		int i;
		StringHolder str_key;
		LongHolder       l;
		for(i = 0;i < i_size;i ++)
		{
			str_key = new StringHolder();
			i_new_index = get_str_from_packet(p,i_new_index,str_key);
			
			l       = new LongHolder(Long.valueOf(0));
			i_new_index = get_int64_from_packet(p, i_new_index, l);
			
			map_ss.put(str_key.value,l.value);
		}
		
		return i_new_index;		
	}

	/**
	 * Key and value strings alternate in each entry, in the order p_map_ss_to_packet writes them.
	 */
	public static int get_map_ss_from_packet(byte[] p,int index,Map<String, String> map_ss)
	{
		map_ss.clear();
		int i_new_index = index;
		int i_size = byteArrayToInt(p, i_new_index);
		i_new_index += 4;
		int i;
		StringHolder str_key;
		StringHolder str_value;
		for(i = 0;i < i_size;i ++)
		{
			str_key = new StringHolder();
			i_new_index = get_str_from_packet(p,i_new_index,str_key);

			str_value = new StringHolder();
			i_new_index = get_str_from_packet(p,i_new_index,str_value);
			
			map_ss.put(str_key.value,str_value.value);
		}
		
		return i_new_index;		
	}

	public static int get_vtstr_from_packet(byte[] p,int index,List<String> vt_str)
	{
		vt_str.clear();
		int i_new_index = index;
		int i_size = byteArrayToInt(p, i_new_index);
		i_new_index += 4;
		int i;
		StringHolder str;
		for(i = 0;i < i_size;i ++)
		{
			str = new StringHolder();
			i_new_index = get_str_from_packet(p,i_new_index,str);
			vt_str.add(str.value);
		}
		
		return i_new_index;
	}
	
	/**
	 * Scans for a zero byte, which must lie inside the array or the scan throws. The returned
	 * offset skips the terminator, so even an empty string advances by one.
	 */
	public static int get_utf8_str_from_packet_no_len_mark(byte[] p,int index,StringHolder str)
	{
		int len = 0;
		int i_new_index = 0;
		while(p[index + len] != 0)
		{
			len ++;
		}
		
		if(len == 0)
		{
			str.value = "";
			i_new_index = index + 1;
		}
		else
		{
			try 
			{
				str.value = new String(p,index,len,"utf-8");
				i_new_index = index + len + 1;
			} catch (UnsupportedEncodingException e) 
			{
				str.value = "";
				i_new_index = index + len + 1;
			}
			
		}
		
		return i_new_index;
	}
	
	/**
	 * The length counts chars, not bytes, so the data spans twice that: "ab" reads as 00 00 00 02
	 * 61 00 62 00. A zero or negative length leaves an empty string.
	 */
	public static int get_str_from_packet(byte[] p,int index,StringHolder str)
	{
		int i_new_index = index;
		IntegerHolder i_len = new IntegerHolder(0);
		i_new_index = get_int_from_packet(p,i_new_index,i_len);
		int i;
		char c;
		
		str.value = "";
		
		if(i_len.value == 0)
		{
		}
		else
		{
			
			for(i = 0;i < i_len.value;i ++)
			{
				c = byteArrayTochar(p, i_new_index);
				str.value += c;
				
				i_new_index += 2;
			}
		}
		return i_new_index;
	}

	public static int p_str_to_packet_utf8_no_len_mark(byte[] p,int index,String str)
	{
		int i;
		byte[] bstr;
		try
		{
			bstr = str.getBytes("utf-8");
			
			for(i = 0;i < bstr.length;i ++)
			{
				p[index + i] = bstr[i];
			}
			
			p[bstr.length + index] = 0;
			
			return (bstr.length + index + 1); 
		}
		catch(UnsupportedEncodingException e)
		{
			p[index] = 0;
			return index + 1;
		}	
	}
	
	/**
	 * A null string is written like an empty one, as a zero length, so it reads back as an empty
	 * string.
	 */
	public static int p_str_to_packet(byte[] p,int index,String str)
	{
		int i_new_index = index;
		int i;
		char c;
		if(str == null)
		{
			i_new_index = p_int_to_packet(p, i_new_index, 0);
		}
		else
		{
			i_new_index = p_int_to_packet(p, i_new_index, str.length());
			
			if(str.length() == 0)
			{
				
			}
			else
			{
				for(i = 0;i < str.length();i ++)
				{
					c = str.charAt(i);
					i_new_index = p_char_to_packet(p, i_new_index, c);
				}
			}
		}
		return i_new_index;
	}
	
	/**
	 * Writes the most significant byte at index+7 and the least at index, the inverse of
	 * byteArrayToInt64Host.
	 */
	public static int p_int64_to_packet_host(byte[] p,int index,long i_value)
	{
		int i;
		int j;
		for(i = 0;i < 8;i ++)
		{
			j = 7 - i;
			p[j + index] = (byte)(i_value >>> (56 - (i * 8)));
		}
		return (index + 8);
	}

	/**
	 * Big-endian, so 901 (0x385) becomes 00 00 00 00 00 00 03 85.
	 */
	public static int p_int64_to_packet(byte[] p,int index,long i_value)
	{
		int i;
		int j;
		for(i = 0;i < 8;i ++)
		{
			j = i;
			p[j + index] = (byte)(i_value >>> (56 - (i * 8)));
		}
		return (index + 8);
	}
	
	/**
	 * Writes a length field, then the raw bytes. Null and empty both write length 0, which
	 * get_bin_from_packet turns back into null.
	 */
	public static int p_bin_to_packet(byte[] p,int index,byte[] p_bin)
	{
		int i_new_index = index;
		int i;
		if(p_bin == null)
		{
			i_new_index = p_int_to_packet(p, index, 0);
		}
		else
		{
		
        	i_new_index = p_int_to_packet(p, index, p_bin.length);
			
			if(p_bin.length == 0)
			{
				
			}
			else
			{
				for(i = 0;i < p_bin.length;i ++)
				{
					p[i_new_index] = p_bin[i];
					i_new_index ++;
				}
			}
		}
		return i_new_index;
	}
	
	/**
	 * Writes a count, then each string; null strings in the list go out as empty ones.
	 */
	public static int p_vtstr_to_packet(byte[] p,int index,List<String> vt_str)
	{
		int i_new_index = index;
		int i;
		if(vt_str != null)
		{
			i_new_index = p_int_to_packet(p, i_new_index, vt_str.size());
			for(i = 0;i < vt_str.size();i ++)
			{
				i_new_index = p_str_to_packet(p, i_new_index, vt_str.get(i)); 
			}
		}
		else
		{
			i_new_index = p_int_to_packet(p, i_new_index, 0);
		}
		return i_new_index;
	}

	/**
	 * Writes a count, then each value as 8 big-endian bytes.
	 */
	public static int p_vi_to_packet(byte[] p,int index,List<Long> vi)
	{
		int i_new_index = index;
		int i;
		if(vi != null)
		{
			i_new_index = p_int_to_packet(p, i_new_index, vi.size());
			for(i = 0;i < vi.size();i ++)
			{
				i_new_index = p_int64_to_packet(p, i_new_index, vi.get(i)); 
			}
		}
		else
		{
			i_new_index = p_int_to_packet(p, i_new_index, 0);
		}
		return i_new_index;
	}
	
	/**
	 * Entries are written in the map's own iteration order, key string then value string.
	 */
	public static int p_map_ss_to_packet(byte[] p,int index,Map<String,String> map_ss)
	{
		int i_new_index = index;
		if(map_ss != null)
		{
			i_new_index = p_int_to_packet(p, i_new_index, map_ss.size());
			
			Set<Map.Entry<String, String>> entry = map_ss.entrySet();
			Iterator<Map.Entry<String, String>> iter = entry.iterator();
			Map.Entry<String, String> e;
			while(iter.hasNext())
			{
				e = iter.next();
				
				i_new_index = p_str_to_packet(p, i_new_index, e.getKey());
				i_new_index = p_str_to_packet(p, i_new_index, e.getValue());
			}	 
		}
		else
		{
			i_new_index = p_int_to_packet(p, i_new_index, 0);
		}
		return i_new_index;		
	}

	/**
	 * Each entry is a key string followed by an 8-byte big-endian value.
	 */
	public static int p_map_si_to_packet(byte[] p,int index,Map<String,Long> map_si)
	{
		int i_new_index = index;
		if(map_si != null)
		{
			i_new_index = p_int_to_packet(p, i_new_index, map_si.size());
			
			Set<Map.Entry<String, Long>> entry = map_si.entrySet();
			Iterator<Map.Entry<String, Long>> iter = entry.iterator();
			Map.Entry<String, Long> e;
			while(iter.hasNext())
			{
				e = iter.next();
				
				i_new_index = p_str_to_packet(p, i_new_index, e.getKey());
				i_new_index = p_int64_to_packet(p, i_new_index, e.getValue()); 
			}	 
		}
		else
		{
			i_new_index = p_int_to_packet(p, i_new_index, 0);
		}
		return i_new_index;		
	}

	
	/**
	 * Round-trips an int, a 64-bit value and a char through writer and reader, printing a line for
	 * each match and nothing on a mismatch.
	 */
	public static void main(String[] args) 
	{
		int i_value = -100;
		int j_value;
		byte[] p;
		
		p = new byte[4];
		p_int_to_packet(p, 0, i_value);
		j_value = byteArrayToInt(p, 0);
		if(i_value == j_value)
		{
			System.out.println("int ok");
		}
			
		long l_value = 901;
		long l_value2;
		p = new byte[8];
		p_int64_to_packet(p, 0,l_value);
		l_value2 = byteArrayToInt64(p, 0);
		if(l_value == l_value2)
		{
			System.out.println("int64 ok");
		}
		
		char c1 = 'a';
		char c2;
		p = new byte[2];
		p_char_to_packet(p, 0, c1);
		c2 = byteArrayTochar(p, 0);
		if(c1 == c2)
		{
			System.out.println("char ok");
		}
		
	}

	
}
