/*
 * Encodes and decodes Base64 with the standard alphabet and '=' padding. The single-value encode
 * and decode map between 6-bit values 0..63 and alphabet characters. The array versions split each
 * group of three input bytes into four 6-bit groups and back. Results come back in an oversized
 * array, and the real length is passed out through the IntegerHolder.
 */
package com.seldarex.JBlowSnow;

public class HBase64 
{
	public static  byte encode(byte uc)
	{
		if (uc < 26)
			return(byte)('A'+uc);
		if (uc < 52)
			return(byte)('a'+(uc-26));
		if (uc < 62)
			return(byte)('0'+(uc-52));
		if (uc == 62)
			return(byte)('+');
		return(byte)('/');
	}

	/**
	 * Anything outside A-Z, a-z, 0-9 and '+' decodes as 63, and that includes both '=' and '/'.
	 */
	public static  byte decode(byte c)
	{
		if (c >= 'A' && c <= 'Z')
			return (byte)(c - 'A');
		if (c >= 'a' && c <= 'z')
			return (byte)(c - 'a' + 26);
		if (c >= '0' && c <= '9')
			return (byte)(c - '0' + 52);
		if (c == '+')
			return 62;
		return 63;
	}

	/**
	 * Null, empty or zero-length input returns null and leaves i_ret_len untouched. Otherwise the
	 * output array has 11 spare bytes, and a zero byte follows the text without being counted in
	 * i_ret_len.
	 */
	public static byte[] encode(byte[] pc_in,int i_in_len,IntegerHolder i_ret_len)
	{
		byte by1,by2,by3;
		byte by4,by5,by6,by7;
		byte[] pc_out;
		int i;
		int i_out_index = 0;
		int i_out_len;
		if(pc_in == null)
		{
			pc_out = null;
		}
		else if(pc_in.length == 0)
		{
			pc_out = null;
		}
		else if(i_in_len == 0)
		{
			pc_out = null;
		}
		else
		{
			i_out_len = i_in_len * 4 / 3 + 1;
			pc_out = new byte[i_out_len + 10];
			for (i = 0; i < i_in_len; i += 3)
			{
				by1 = pc_in[i];
				by2 = 0;
				by3 = 0;
				if (i + 1 < i_in_len)
					by2 = pc_in[i + 1];
				if (i + 2 < i_in_len)
					by3 = pc_in[i + 2];

				// For the single byte 'A' (65), by4 and by5 are both 16, and both later slots
				// become '=', giving "QQ==" with length 4.
				by4 = (byte)((by1 >>> 2) & 0x3f);
				by5 = (byte)(((by2 >>> 4) & 0xf) | ((by1 & 0x3) << 4));
				by6 = (byte)(((by3 >>> 6) & 0x3) | ((by2 & 0xf) << 2));
				by7 = (byte)(by3 & 0x3f);

				pc_out[i_out_index] = encode(by4);
				i_out_index++;
				pc_out[i_out_index] = encode(by5);
				i_out_index++;
				
				if (i + 1 < i_in_len)
				{
					pc_out[i_out_index] = encode(by6);
					i_out_index ++;
				}
				else
				{
					pc_out[i_out_index] = (byte)'=';
					i_out_index ++;
				}
				
				if (i + 2 < i_in_len)
				{
					pc_out[i_out_index] = encode(by7);
					i_out_index ++;
				}
				else
				{
					pc_out[i_out_index] = (byte)'=';
					i_out_index ++;
				}
			}
			
			pc_out[i_out_index] = 0;
			
			i_ret_len.value = i_out_index;
		}
		
		return pc_out;
	}

	/**
	 * Null and empty input are handled as in encode. Missing trailing characters default to 'A',
	 * which decodes to 0.
	 */
	public static  byte[] decode(byte[] pc_in,int i_in_len,IntegerHolder i_ret_len)
	{
		byte c1,c2,c3,c4;
		byte by1,by2,by3,by4;
		int i_out_index = 0;
		int i;
		int i_out_len;
		byte[] pc_out;
		
		if(pc_in == null)
		{
			pc_out = null;
		}
		else if(pc_in.length == 0)
		{
			pc_out = null;
		}
		else if(i_in_len == 0)
		{
			pc_out = null;
		}
		else
		{
			i_out_len = i_in_len * 3 / 4 + 1;
			pc_out = new byte[i_out_len + 10];
			
			for (i = 0; i < i_in_len; i += 4)
			{
				c2 = c3 = c4 = 'A';
				c1 = pc_in[i];
				if (i + 1 < i_in_len)
					c2 = pc_in[i + 1];
				if (i + 2 < i_in_len)
					c3 = pc_in[i + 2];
				if (i + 3 < i_in_len)
					c4 = pc_in[i + 3];
				by1 = decode(c1);
				by2 = decode(c2);
				by3 = decode(c3);
				by4 = decode(c4);

				pc_out[i_out_index] = (byte)((by1 << 2) | ((by2 >>>4) & 0x3));
				i_out_index ++;
				// A '=' marks a padding slot, so no byte comes from it; "QQ==" yields the single
				// byte 65, from 16<<2 | 16>>>4.
				if (c3 != '=')
				{
					pc_out[i_out_index] = (byte)(((by2 << 4) & 0xf0) | ((by3 >>>2) & 0xf));
					i_out_index ++;
				}
				if (c4 != '=')
				{
					pc_out[i_out_index] = (byte)(((by3 << 6) & 0xc0) | by4);
					i_out_index ++;
				}
			}
			
			i_out_len = i_out_index;
			i_ret_len.value = i_out_len;			
		}

		return pc_out;
	}

	/**
	 * Runs a round-trip test: random lengths from 10 to 100009 are encoded, then decoded. It
	 * prints ERR2 when the length differs, ERR1 when the content differs, and at the end the count
	 * of matches.
	 */
	public static void main(String[] args) 
	{
		byte[] p;
		int i_total = 100000;
		int i;
		int ic = 0;
		int k;
		int j;
		IntegerHolder i_out_len;
		byte[] p_packet;
		IntegerHolder i_out_len2;
		byte[] p_packet2;
		for(j = 0;j < i_total;j ++)
		{
			i = (int)(Math.random() * i_total);
			i += 10;
			p = new byte[i];
			for(k = 0;k < i;k ++)
			{
				p[k] = (byte)(Math.random() * 500);
			}
			
			i_out_len = new IntegerHolder(0);
			p_packet = encode(p,i,i_out_len);
			i_out_len2 = new IntegerHolder(0);
			p_packet2 = decode(p_packet,i_out_len.value,i_out_len2);

			if(i_out_len2.value == i)
			{
				if(SIPublicUtil.is_bytes_equal2(p_packet2, p, i))
				{
					ic ++;
				}
				else
				{
					System.out.println("ERR1");
				}
			}
			else
			{
				System.out.println("ERR2");
			}
			
		}
		System.out.println(ic);
	}

}
