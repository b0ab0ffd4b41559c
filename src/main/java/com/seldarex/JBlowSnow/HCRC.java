/*
 * Computes the reflected CRC-32 with polynomial 0x04c11db7 over a byte range; get_32 calls init
 * each time, which builds the 256-entry table only once.
 */
package com.seldarex.JBlowSnow;

public class HCRC
{
	static boolean b_init_ok = false;
	static int reflect(int ref, byte ch)
	{
		int value=0;
		int i;
	
		for(i=1;i<(ch+1);i++)
		{
			if((ref&1)!=0)
				value|=1<<(ch-i);
				// Runs on every iteration, not just when the bit is set; the mask makes the signed
				// shift act as an unsigned one.
				ref=ref >> 1 & 0x7fffffff;
		}
		return(value);
	}

	static int[] crc32_table = new int[256];
	static void init()
	{
		if ( b_init_ok )
		{
			return;
		}
	
		//32 bit mode
		int ulPolynomial = 0x04c11db7;
	
		for (int i = 0;i <= 0xFF;i++)
		{
			crc32_table[i]=reflect(i, (byte)8) << 24;
			for (int j = 0;j < 8;j++)
			{
				int i_temp = 0;
				if ( ( crc32_table[i] & 0x80000000 ) != 0 )
				{
					i_temp = ulPolynomial;
				}
				crc32_table[i] = crc32_table[i] << 1 ^ i_temp;
			}
	
			crc32_table[i] = reflect(crc32_table[i],( byte)32);
		}
		b_init_ok = true;
	} 
	
static int get_32( byte[] puc_buf, int ui, int i_buf_len )
	{
		init();
		// Starts from all ones and returns the complement; ui is the start offset into puc_buf.
		int  uiCRC = 0xFFFFFFFF;


		for (int i=0; i<i_buf_len; ++i)
		{
            byte y = (byte)(uiCRC & 0xff ^puc_buf[ui+i]);
            uiCRC = (uiCRC >> 8 & 0xffffff) ^ crc32_table[ (   y & 0xff) ];
		}

		return ~uiCRC;
    }
	

	public  static void main(String[] args)
	 {
		
	byte[] b = new byte[10000+50];
		int j;
	for (int i=0; i<50 ; i++)
	{	
		
    for (int k=0; k<10000+50;k++)
    	{	b[k]=(byte)k;}
	j=get_32(b,0,10000+i);
	System.out.print(i);
	System.out.print(":");
	System.out.println(j);
	}
	}	 
}
