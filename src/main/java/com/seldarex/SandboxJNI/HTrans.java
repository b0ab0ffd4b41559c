/*
 * Serializes primitives, strings and string maps into byte arrays in big-endian order. Strings are
 * a 4-byte length followed by each UTF-16 code unit as 2 bytes; maps are a 4-byte count followed
 * by key/value string pairs. Writers return the next offset, but readers return only the value, so
 * callers advance the offset themselves by 4 + 2*length per string. getPropSize gives the exact
 * byte count for a map; for example {"ab":"c"} needs 4 + (4+4) + (4+2) = 18 bytes. The writers do
 * no bounds checks, so a short buffer throws ArrayIndexOutOfBoundsException.
 */
package com.seldarex.SandboxJNI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class HTrans
{
	/*************************************************************************************************
	 * 传输转换工具函数集
	 *************************************************************************************************/
	public static int writeCharToBuffer(byte[] p_out_buff, int iNow, char iValue)
	{
		// High byte first: 'A' (0x0041) becomes bytes 0x00, 0x41.
		p_out_buff[iNow + 0] = (byte) ((iValue & 0xFF00) >> 8);
		p_out_buff[iNow + 1] = (byte) (iValue & 0x00FF);

		return iNow + 2;
	}

	public static char readCharFromBuffer(byte[] b, int iOffset)
	{
		int i1 = (b[iOffset++] & 0xff) << 8;
		int i2 = (b[iOffset++] & 0xff);
		return (char) (i1 | i2);
	}

	public static int writeIntToBuffer(byte[] p_out_buff, int iNow, int iValue)
	{
		p_out_buff[iNow+3] = (byte) (iValue&0xFF);
		p_out_buff[iNow+2] = (byte)((iValue>>8)&0xFF);
		p_out_buff[iNow+1] = (byte)((iValue>>16)&0xFF);
		// The unsigned shift leaves only the top byte, so no mask is needed.
		p_out_buff[iNow+0] = (byte)(iValue>>>24);
		return iNow + 4;
	}

	public static int readIntFromBuffer(byte[] p_out_buff, int iNow)
	{
		// The first byte needs no mask because the 24-bit shift discards its sign extension; bytes
		// FF FF FF FE read back as -2.
		int iRet = (p_out_buff[iNow] << 24) | ((p_out_buff[iNow + 1] & 0xFF) << 16)| ((p_out_buff[iNow + 2] & 0xFF) << 8) | (p_out_buff[iNow + 3] & 0xFF);
		iNow += 4;
		return iRet;
	}

	public static int writeStrToBuffer(byte[] p_out_buff, int iNow, String str)
	{
		// The length counts chars, not bytes, so the payload that follows is 2*length bytes.
		iNow = writeIntToBuffer(p_out_buff, iNow, str.length());
		int i = 0;
		for (; i != str.length(); i++)
		{
			iNow = writeCharToBuffer(p_out_buff, iNow, str.charAt(i));
		}
		return iNow;
	}
	
	public static String readStrFromBuffer(byte[] p_out_buff, int iNow)
	{
		String strRet = "";
		// The returned string's length tells the caller how far to advance: 4 + 2*length bytes.
		int iLength = readIntFromBuffer(p_out_buff, iNow);
		iNow += 4;
		int i = 0;
		for( ; i != iLength; i ++)
		{
			char c = readCharFromBuffer( p_out_buff, i * 2 + iNow );
			strRet += c;	
		}
		iNow += iLength * 2;
		
		return strRet;
	}

	public static int writePropToBuffer(byte[] p_out_buff, int iNow, Map<String ,String> mapProp)
	{
		// 大小
		int iSize = mapProp.size();
		iNow = writeIntToBuffer(p_out_buff, iNow, iSize);
		// 内容
		Iterator<Map.Entry<String, String>> iter = mapProp.entrySet().iterator(); 
		while (iter.hasNext()) 
		{ 
		    Map.Entry entry = (Map.Entry) iter.next(); 
		    String strKey = (String) entry.getKey(); 
		    String strValue = (String) entry.getValue(); 
			iNow = writeStrToBuffer(p_out_buff, iNow, strKey);
			iNow = writeStrToBuffer(p_out_buff, iNow, strValue);
		} 

		return iNow;
	}
	
	/*************************************************************************************************
	 * 传输转换工具函数集
	 *************************************************************************************************/
	public static byte[] writePropToBuffer(Map<String ,String> mapProp)
	{
		int iSize = getPropSize( mapProp );
		byte[] bBufferRet = new byte[iSize];
		writePropToBuffer( bBufferRet, 0, mapProp );
		return bBufferRet;
	}
	
	/*************************************************************************************************
	 * 传输转换工具函数集(逆工具)
	 *************************************************************************************************/
	public static Map<String ,String> readPropFromBuffer(byte[] p_out_buff, int iNow)
	{
		Map<String ,String> mapOut = new HashMap<String ,String>();
		// 大小
		int iSize = readIntFromBuffer( p_out_buff, iNow );
		iNow += 4;
		int i = 0;
		for( ; i != iSize; i ++)
		{
			String strKey = readStrFromBuffer( p_out_buff, iNow );
			// Advances past the length field and the UTF-16 payload because readStrFromBuffer does
			// not report its end offset.
			iNow += 4 + strKey.length() * 2;
			String strValue = readStrFromBuffer( p_out_buff, iNow );
			iNow += 4 + strValue.length() * 2;
			mapOut.put( strKey, strValue );
		}

		return mapOut;
	}

	/*************************************************************************************************
	 * 传输转换工具函数集
	 *************************************************************************************************/
	public static int getPropSize(Map<String ,String> map_prop )
	{
		// The 4 covers the entry count; each entry then adds two 4-byte length fields plus 2 bytes
		// per char.
		int i_size = 0;
		i_size += 4;
		Iterator<Map.Entry<String, String>> iter = map_prop.entrySet().iterator(); 
		while (iter.hasNext()) 
		{ 
			Map.Entry entry = (Map.Entry) iter.next(); 
		    String strKey = (String) entry.getKey(); 
		    String strValue = (String) entry.getValue(); 
		    i_size += 2*4;
		    i_size += 2*strKey.length();
		    i_size += 2*strValue.length();
		} 

		return i_size;
	}

	
	
	/*************************************************************************************************
	 * 其他工具类数据
	 *************************************************************************************************/
	public static String getStrBySet(HashSet<String> set, String strSp )
	{
		String strRet = "";
		Iterator<String> itSet = set.iterator();
		while( itSet.hasNext() )
		{
			String strTemp = itSet.next();
			// Prefixes every element with ";", so {"a","b"} yields ";a;b" in set iteration order,
			// and an empty set yields "".
			strRet = strRet + ";" + strTemp;
		}
		
		return strRet;
	}
	
	public static String getStrByMap(HashMap<String, String> map, String strSpKV, String strSp )
	{
		String strRet = "";
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); 
		while (iter.hasNext()) 
		{ 
			Map.Entry entry = (Map.Entry) iter.next(); 
			String strKey = (String) entry.getKey(); 
			String strValue = (String) entry.getValue(); 
			// Each pair ends with strSp, including the last; with "=" and ";", the map {k:v} gives
			// "k=v;". Order follows HashMap iteration.
			strRet += strKey + strSpKV + strValue + strSp;
		} 
		return strRet;
	}
	
}
