/*
 * Implements the RC4 stream cipher over one shared EARC4State. EARC4Setup must run first to seed
 * the permutation from the password. Each EARC4Crypt call then XORs the data with the next
 * keystream bytes and saves x and y, so successive calls continue a single stream.
 */
package com.seldarex.JBlowSnow;

public class EncAlgRC4 
{
	public  EARC4State mstat = new EARC4State();
	
	void EARC4Setup(String str_pass)
	{
		int t;
		int k = 0;
		int j = 0;

		mstat.x = 0;
		mstat.y = 0;

		/* Initialize rc4 state */
		for (int i = 0; i < 256; i++)
		{
			mstat.m[i] = i;
		}

		/* Initialize rc4 key */
		byte uc_key;
		for (int i = 0; i < 256; i++)
		{
			t = mstat.m[i];
			// Only the low 8 bits of each char enter the key, and an empty password throws here.
			uc_key = (byte)str_pass.charAt(k);
			j = BSCommonUtil.byte_to_unsigned_char((byte)(j + t + uc_key));
			mstat.m[i] = mstat.m[j];
			mstat.m[j] = t;
			k++;

			if (k >= str_pass.length())
				k = 0;
		}
	}

	void EARC4Crypt(byte[] data,int length)
	{
		int x = mstat.x;
		int y = mstat.y;
		int t,u;
		
		for (int j = 0; j < length; j++)
		{
			x = BSCommonUtil.byte_to_unsigned_char((byte)(x + 1));
			t = mstat.m[x];
			y = BSCommonUtil.byte_to_unsigned_char((byte)(y + t));
			mstat.m[x] = mstat.m[y];
			mstat.m[y] = t;
			// The byte cast followed by byte_to_unsigned_char reduces the sum modulo 256 into a
			// table index.
			u = (byte)(t + mstat.m[x]);
			u = BSCommonUtil.byte_to_unsigned_char(u);
			data[j] ^= mstat.m[u];
		}
		
		mstat.x = x;
		mstat.y = y;
	}
}
