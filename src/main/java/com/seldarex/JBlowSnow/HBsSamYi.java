/*
 * Turns bytes into text over mstr_map and back. en spreads bytes into bits, highest first, packs
 * them five per character and appends how many zero bits it padded. de checks the text, strips
 * that count, unpacks five bits per character, drops the padding and regroups eight bits per byte.
 * Both sides share char_to_8_bit and mstr_map, so changing the map changes every encoded value.
 */
package com.seldarex.JBlowSnow;

import java.util.ArrayList;

// 5-bit codec over a custom 32-character alphabet;
// a trailing digit 1-4 gives the number of padding bits.
public class HBsSamYi{
	 /**
	  * Has one character per 5-bit value 0..31; the digits 1 to 4 are not among them, so a
	  * trailing 1-4 can only be the padding count.
	  */
	 String mstr_map = "T6UVW7XAB8FGLMNZHIOPCDEQ9RSY50JK";
	 /**
	  * Fills out_buf[0] with the lowest bit and out_buf[7] with the highest, each as 0 or 1;
	  * callers walk it from the top down to get highest-first order.
	  */
	 void  char_to_8_bit( byte uc, int[] out_buf )
	 {
 	  out_buf[7] = uc & 0x80;
 	  out_buf[6] = uc & 0x40;
 	  out_buf[5] = uc & 0x20;
 	  out_buf[4] = uc & 0x10;
 	  out_buf[3] = uc & 0x08;
 	  out_buf[2] = uc & 0x04;
 	  out_buf[1] = uc & 0x02;
 	  out_buf[0] = uc & 0x01;
 	  for ( int i = 0; i < 8 ; ++ i )
 	  {
 		  if ( out_buf[i] != 0 )
 			  out_buf[i] = 1;
 	  }
	 }
	 
	 boolean  is_good_code(String str)
	 {
		 boolean  ret = true;
		 for ( int i = 0; i < str.length(); ++ i )
		 {
			 boolean  b_found = false;
			 for ( int j = 0; j < mstr_map.length(); ++ j )
			 {
				 if ( str.charAt(i) == mstr_map.charAt(j) )
				 {
					 b_found = true;
					 break;
				 }
			 }
			 
			 //test last char is count digit
			 if ( ( !b_found) && ( i == str.length()-1 ) )
			 {
			   // Only the final character may be a digit outside the map, and only 1 to 4, the pad
			   // counts en can produce.
			   int k = str.charAt(i) - '0';
			   if ( k >=1 && k <= 4 )
			   {
				 b_found = true;
			   }
			 }
			 
			 if ( !b_found)
			 {
				 return false;
			 }
		 }
		 return ret;
	 }
	 /**
	  * Returns 32, the map length, when wc is absent; de calls it only after is_good_code has
	  * accepted every character.
	  */
	 int get_map_index( char wc )
	 {
		  int i;
		  for ( i = 0;
		  i < mstr_map.length();
				  ++i )
		  {
			  if ( mstr_map.charAt(i) == wc )
				  break;
		  }
		  return i;
	 }
	 

	 /**
	  * Appends the zero bits to vt_in itself, so the caller's list grows. For example 8 bits leave
	  * 3 over, so 2 zeros are added, giving 2 characters and then "2".
	  */
	 String en(ArrayList<Integer> vt_in ){
		 String str_ret = new String();
		 int i_5_size = vt_in.size()/5;
		 int i_left = vt_in.size()%5;
		 int i_add_0_count = 0;
			 
		 //if the rest is shorter than 5 bits, pad it with 0.
		 if ( i_left > 0 )
		 {
		   i_add_0_count = 5 - i_left;
		   for ( int i = 0; i < i_add_0_count; ++ i )
		   {
			   vt_in.add( 0 );
		   }
		   ++ i_5_size;
		 }
		 
		 //encode each 5 bits as one map char
		 for ( int i = 0; i < vt_in.size(); i+=5 )
		 {
       char c = 0;
			 if ( vt_in.get(i) == 1 )
			 {
				 c = 16;
			 }
			 if ( vt_in.get(i+1) == 1 )
			 {
				 c += 8;
			 }
			 if ( vt_in.get(i+2) == 1 )
			 {
				 c += 4;
			 }
			 if ( vt_in.get(i+3) == 1 )
			 {
				 c += 2;
			 }
			 if ( vt_in.get(i+4) == 1 )
			 {
				 c += 1;
			 }
			 c = mstr_map.charAt( c );
			 str_ret = str_ret + c;
		 }

		 //complete the count of 0
		 if ( i_add_0_count > 0 )               
		 {
			 str_ret = str_ret + i_add_0_count;
		 }
		 
		 return str_ret;
	   
	 }
	 
	 String  en(byte[] puc_buf, int i_len )
	 {
		 String str_ret = new String();
		 if ( i_len > 0 )
		 {
			 ArrayList<Integer> vt_in = new ArrayList<Integer>();
			  
			 for ( int i = 0; i < i_len; ++ i )
			 {
				byte uc = puc_buf[i];
				int[] b8 = new int[8];
			  char_to_8_bit(uc, b8);
			  for ( int j=7; j>=0; --j )
			  {
				  vt_in.add(b8[j]);
			  }
			        
		 	 }

			 str_ret = en(vt_in);
		 }
		 return str_ret;
	 }
	 
	 /**
	  * Writes bytes into vt_out from index 0 and their count into i_out_len, which stays 0 for
	  * empty or rejected text; vt_out must already be large enough.
	  */
	 void de(String str, byte[] vt_out, IntegerHolder i_out_len )
	 {
		  i_out_len.value = 0;
		  if ( str.length() == 0 )
		  {
		    return;
		  }
		  
		  if ( !is_good_code(str) )
		  {
		    return;
		  }
		  
		  int i_str_real_len = str.length();
		  
		  //test last char is count digit
		  int i_last = str.charAt(str.length()-1) - '0';
		  if ( i_last >=1 && i_last <= 4 )
		  {
		    i_str_real_len--;
		  }
		  else
		  {
		    i_last = 0;
		  }
		  
			ArrayList<Integer> vt_in = new ArrayList<Integer>();
		  for ( int i = 0; i < i_str_real_len; ++ i )
		  {
			byte uc = (byte)get_map_index( str.charAt(i) );
	        int[] p = new int[8];
		    char_to_8_bit(uc, p);
		    for ( int k = 4; k >= 0; -- k )
		    {
		      vt_in.add( (int)
						p[k] );
		    }
		  }
		  
		  // Example: two characters plus "2" give 10 bits; removing 2 leaves 8, one byte.
		  if ( i_last > 0 )
		  {
		    int i_new_size = vt_in.size() - i_last;
		    if ( i_new_size <= 0 )
		    {
		    	vt_in.clear();
		    }
		    else
		    {
          int i_cut = vt_in.size() - i_new_size ;
          for ( int k = 0; k < i_cut; ++ k )
          {
        	  vt_in.remove( vt_in.size()-1 );
          }
		    }
		  }
		  
		  
		  int i_byte_count = vt_in.size()/8;
		  for ( int i = 0; i < vt_in.size(); i+=8 )
		  {
			// A tail shorter than eight bits is dropped.
			if ( i + 7 < vt_in.size() )
			  {
		      byte uc = 0x00;
			    if ( vt_in.get(i) == 1 )
			    {
			   		 uc |= 0x80;
			    }
			    if ( vt_in.get(i+1) == 1 )
			    {
			    	uc |= 0x40;
			    }
			    if ( vt_in.get(i+2) == 1 )
			    {
			    	uc |= 0x20;
			    }
			    if ( vt_in.get(i+3) == 1 )
			    {
			    	uc |= 0x10;
			    }
			    if ( vt_in.get(i+4) == 1 )
			    {
			    	uc |= 0x8;
			    }
			    if ( vt_in.get(i+5) == 1 )
			    {
			    	uc |= 0x4;
			    }
			    if ( vt_in.get(i+6) == 1 )
			    {
			    	uc |= 0x2;
			    }
			    if ( vt_in.get(i+7) == 1 )
			    {
			    	uc |= 0x1;
			    }
			    vt_out[ i_out_len.value ] = uc;
			    ++i_out_len.value;
		  	   }
		    }
		  }
}
