/*
 * Packs values into byte arrays and reads them back, in a format where every write and read takes
 * a start index and returns the index just past what it handled, so calls chain through one
 * buffer. Ints and int64s are big-endian, chars are two bytes with the low byte first, and
 * strings, blobs, lists and maps each begin with a four-byte count. The get_len_ methods add up
 * the same counts and element sizes that the p_ writers emit, so a caller can size the array
 * before writing. The get_ readers mirror the writers field for field. Null-or-empty equality
 * helpers and a small round-trip self-test complete the class.
 */
package com.seldarex.JBlowSnow;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SIPublicUtil {
	/**
	 * Round-trips one int, one int64 and one char through the matching writer and reader, and
	 * prints a line for each value that comes back unchanged; a mismatch prints nothing.
	 */
	public static void main(String[] args) {
		byte[] p=new byte[4];
		// -100 is 0xFFFFFF9C, so it exercises the sign bit: the bytes FF FF FF 9C must decode back
		// to a negative int.
		int i_value = -100;
		p_int_to_packet(p, 0, i_value);
		int j_value=byteArrayToInt(p, 0);
		if(i_value==j_value){
			System.out.println("int ok");
		}
		p=new byte[8];
		long l_value=901L;
		p_int64_to_packet(p, 0, l_value);
		long l_value2=byteArrayToInt64(p, 0);
		if(l_value==l_value2){
			System.out.println("int64 ok");
		}
		
		p=new byte[2];
		char c1='c';
		p_char_to_packet(p, 0, c1);
		char c2=byteArrayTochar(p, 0);
		if(c1==c2){
			System.out.println("char ok");
		}
	}

	/**
	 * Copies bytes forward one at a time, so both ranges must lie inside their arrays or an
	 * ArrayIndexOutOfBoundsException is thrown part way through; a zero or negative length copies
	 * nothing.
	 */
	public static void memcpy(byte[] dest,int index_dest,byte[] src,int index_src,int i_copy_len){
		for(int i=0;i<i_copy_len;i++){
			dest[i+index_dest]=src[i+index_src];
		}
	}
	/**
	 * Two nulls count as equal and a null never equals a non-null; otherwise the arrays match only
	 * with the same length and identical bytes, and the loop stops at the first byte that differs.
	 */
	public static boolean is_bytes_equal(byte[] a,byte[] b){
		boolean z=true;
		if(   a==null){
			if(b!=null){
				z=false;
			}
		}else{
			if(b==null){
				z=false;
			}else{
				if(a.length!=b.length){
					z=false;
				}else{
					for(int i=0;i<a.length;i++){
						if(a[i]!=b[i]){
							z=false;
							break;
						}
					}
				}
			}
		}
		return z;
	}
	/**
	 * Like is_bytes_equal but compares only the first i_len bytes and skips the length check, so
	 * both arrays must hold at least i_len bytes; with i_len of zero, any two non-null arrays are
	 * equal.
	 */
	public static boolean is_bytes_equal2(byte[] a,byte[] b,int i_len){
		boolean z=true;
		if(   a==null){
			if(b!=null){
				z=false;
			}
		}else{
			if(b==null){
				z=false;
			}else{
					for(int i=0;i<i_len;i++){
						if(a[i]!=b[i]){
							z=false;
							break;
						}
					}
			}
		}
		return z;
	}
	/**
	 * Size of a string-keyed message map as written: a four-byte count, plus each key's string
	 * size, plus the value's own get_total_packet_len. A null map still costs the four count
	 * bytes.
	 */
	public static int   get_len_from_map_HString__SIMsgMiddle      (Map<String, SIMsgMiddle>       msi){
		int i_total=4;
		if(msi!=null){
			for(Entry<String, SIMsgMiddle> x :msi.entrySet()){
				        i_total+=get_len_from_HString(x.getKey());
				        i_total+=x.getValue().get_total_packet_len();
			}
		}
		return i_total;
	}
	/**
	 * Same sizing as the SIMsgMiddle map, for SIMsgBasic values.
	 */
	public static int   get_len_from_map_HString__SIMsgBasic      (Map<String, SIMsgBasic>       msi){
		int i_total=4;
		if(msi!=null){
			for(Entry<String, SIMsgBasic> x :msi.entrySet()){
				        i_total+=get_len_from_HString(x.getKey());
				        i_total+=x.getValue().get_total_packet_len();
			}
		}
		return i_total;
	}
    /**
     * Four count bytes plus each element's get_total_packet_len; a null list is sized like an
     * empty one, matching the zero count that p_vsb_to_packet writes for null.
     */
    public static  int  get_len_from_vtSIMsgBasic  (List<SIMsgBasic>  vt_str) {
    	int i_total=4;
    	if(vt_str!=null){
    		for(int i=0;i<vt_str.size();i++){
    			i_total+=vt_str.get(i).get_total_packet_len();
    		}
    	}
    	return i_total;
    }
    /**
     * SIMsgMiddle counterpart of get_len_from_vtSIMsgBasic, matching p_vsm_to_packet.
     */
    public static  int  get_len_from_vtSIMsgMiddle  (List<SIMsgMiddle>  vt_str) {
    	int i_total=4;
    	if(vt_str!=null){
    		for(int i=0;i<vt_str.size();i++){
    			i_total+=vt_str.get(i).get_total_packet_len();
    		}
    	}
    	return i_total;
    }
    /**
     * Builds a string of 0 to 999 characters, each from 'A' to 'T': 20 times a value below 1
     * truncates to 0..19, which is added to 'A'.
     */
    public static String make_rand_str(){
    	String str=new String();
    	int i_len=(int)(Math.random()*1000);
    	for(int i=0;i<i_len;i++){
    		char c=(char)(int)('A'+20*Math.random());
    		str+=c;
    	}
    	return str;
    }
	/**
	 * A string is written as a four-byte char count plus two bytes per char, so "abc" takes 4 +
	 * 3*2 = 10 bytes; null is written with a zero count and takes 4.
	 */
	public static int   get_len_from_HString             (String     str    ){
		if(str==null){
			return 4;
		}else{
			return str.length()*2+4;
		}
	}
	/**
	 * Four count bytes plus each string's size; for example ["a", null] gives 4 + 6 + 4 = 14.
	 */
	public static int   get_len_from_vtHString         (List<String>  vt_str){
		int i_total=4;
		if(vt_str!=null){
			for(int i=0;i<vt_str.size();i++){
				i_total+=get_len_from_HString(vt_str.get(i));
			}
		}
		return i_total;
	} 
	
    /**
     * Four count bytes, plus the key and value string sizes of each entry, mirroring
     * p_map_ss_to_packet.
     */
    public static int   get_len_from_map_HString         (Map<String, String> ms     ){
    	int i_total=4;
    	if(ms!=null){		
    		for(  Entry<String,String> x:ms.entrySet()){
    			i_total+=get_len_from_HString(x.getKey());
    			i_total+=get_len_from_HString(x.getValue());		
    		}
    	}
    	return i_total;
    }
    /**
     * Each entry costs its key's string size plus 8 bytes for the int64 value; for example
     * {"ab"=5} gives 4 + (4 + 4) + 8 = 20.
     */
    public static   int     get_len_from_map_HString__int64      (Map<String, Long>msi  ) {
    	int i_total=4;
    	if(msi!=null){
    		for(Entry<String, Long> x: msi.entrySet()){
    			i_total+=get_len_from_HString(x.getKey())
    			       +8;
    		}
    	}
    	return i_total;
    }
	// big-endian
	public static int p_int_to_packet(byte[] p,int index,int i_value){
		int i_new_index=index;
        p[i_new_index+3] = (byte) (i_value &0xff);
        p[i_new_index+2] = (byte) ((i_value >> 8) & 0xff);
        p[i_new_index+1] = (byte) ((i_value >> 16) & 0xff);
        p[i_new_index+0] = (byte) (i_value >>> 24);
		return i_new_index+4;
	}
	// low byte first
	public static int p_char_to_packet(byte[] p,int index,char i_value){
		int i_new_index=index;
    	p[i_new_index+1] = (byte) ((i_value &0xff00 )>> 8);
    	p[i_new_index+0] = (byte)    (i_value & 0xff);  
    	return i_new_index+2;
	}

	/**
	 * Reverses p_char_to_packet, with the byte at index + 1 becoming the high half. Masking with
	 * 0xff stops a negative byte from sign-extending into the upper bits.
	 */
	public static char byteArrayTochar(byte[] b,int index) {
	    return (char) (((b[index+1] & 0xff) << 8) | (b[index+0] & 0xff));
	}
	/**
	 * Reassembles the big-endian int from p_int_to_packet. Each byte is sign-extended when
	 * promoted to int, so the lower three are confined to their position: the low byte by & 0xff,
	 * the second by & 0xff00, and the third by shifting it to the top and then >>> 8 into bits
	 * 16-23, which drops the sign bits. The top byte needs no mask because << 24 pushes the
	 * extended bits out.
	 */
	public static int byteArrayToInt(byte[] b,int index) {
		return ((b[index+3] & 0xff) 
				| ((b[index+2] << 8) & 0xff00) 
				| ((b[index+1] << 24) >>> 8) 
				| (b[index+0] << 24));
	}
	/**
	 * Shifts the accumulator left 8 and ORs in the next masked byte, so the first byte ends up
	 * most significant; for example bytes 00 00 00 00 00 00 03 85 give 0x385 = 901.
	 */
	public static long byteArrayToInt64(byte[] b,int index){
		   long res=0;
		   for(int i=0;i<8;i++){
		      res<<=8;
		      int j=i;
		      long temp=b[j+index]&0xff;
		      res|=temp;
		   }
		   return res;
    }
	/**
	 * Stores the decoded int in the holder and returns the index four bytes further on, the
	 * chaining convention the collection readers rely on.
	 */
	public static int get_int_from_packet(byte[] p, int index, IntegerHolder i_value) {
		        i_value.value = byteArrayToInt(p, index);
		        return index + 4;
    }
    
    /**
     * Eight-byte counterpart of get_int_from_packet.
     */
    public static int get_int64_from_packet(byte[] p, int index, LongHolder i_value) {
	        i_value.value = byteArrayToInt64(p, index);
	        return index + 8;
    }
    
    /**
     * Reads a four-byte length, then copies that many bytes; a zero length yields null rather than
     * an empty array. Unlike the other readers it returns only the bytes, so the caller must
     * advance its own index by 4 plus the length.
     */
    public static byte[] get_bin_from_packet(byte[] p, int index)  {
        int i_len;
        int i_new_index = index;
        byte[] bin;
        i_len = byteArrayToInt(p, i_new_index);
        i_new_index += 4;
        if (i_len == 0) {
            bin = null;
        } else {
           bin = new byte[i_len];
            for (int i = 0; i < i_len; i++) {
             bin[i] =p[i_new_index+i];
            }
        }
        return bin;
    }

	/**
	 * Treats null and an empty list as equal to each other; two non-null lists are compared with
	 * List.equals, element by element in order.
	 */
	public static boolean is_equal_vt(List a,List b) {
		boolean z=true;
		if(a==null){
			if(b==null || b.size()==0){
				z=true;
			}else{
				z=false;
			}
		}else{
			if(b==null){
				if(a.size()==0){
					z=true;
				}else{
					z=false;
				}
			}else{
				z= a.equals(b);
			}
		}
		return z;
	}
	/**
	 * Same null-as-empty rule as is_equal_vt, using Map.equals for two non-null maps, so entry
	 * order does not matter.
	 */
	public static boolean is_equal_map(Map a,Map b) {
		boolean z=true;
		if(a==null){
			if(b==null || b.size()==0){
				z=true;
			}else{
				z=false;
			}
		}else{
			if(b==null){
				if(a.size()==0){
					z=true;
				}else{
					z=false;
				}
			}else{
				z= a.equals(b);
			}
		}
		return z;
	}
    /**
     * Null and "" compare equal here, which matches how p_str_to_packet writes null as a zero
     * length and get_str_from_packet reads that back as "".
     */
    public static boolean is_equal_str(String a, String b){
    	boolean z=true;
		if(a==null){
			if(b==null || b.length()==0){
				z=true;
			}else{
				z=false;
			}
		}else{
			if(b==null){
				if(a.length()==0){
					z=true;
				}else{
					z=false;
				}
			}else{
				z= a.equals(b);
			}
		}
		return z;
    }
    /**
     * Plain null-aware equality: null equals only null, unlike the is_equal_ helpers that also
     * accept an empty value.
     */
    public static boolean is_equal(Object a,Object b){
    	boolean b_rt = false;
    	
    	if(a==null){
    		if(b==null){
    			b_rt = true;
    		}
    	}else{
    		if(b!=null){
    			b_rt = a.equals(b);
    		}
    	}
    	return b_rt;
    } 
    
    /**
     * Clears vi, so anything it held before is discarded, then reads a four-byte count and that
     * many big-endian int64s; returns the index just past the last one.
     */
    public static int   get_vi_from_packet            (byte[] p,int index,List<Long> vi){
    	vi.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            LongHolder l=new LongHolder(0l);
            i_new_index=get_int64_from_packet(p,i_new_index,l);
            vi.add(l.value); 
        }
        return i_new_index;
    }    
    /**
     * Reads a count, then for each entry a string key followed by an int64 value, the layout
     * p_map_si_to_packet writes. When a key repeats, the value read last wins.
     */
    public static   int     get_map_si_from_packet          (byte[] p,int index,Map<String, Long> map_ss){
    	map_ss.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            StringHolder str_key=new StringHolder();
            i_new_index=get_str_from_packet(p,i_new_index,str_key);
            
            LongHolder l=new LongHolder(0l);
            i_new_index=get_int64_from_packet(p,i_new_index,l);            
            map_ss.put(str_key.value,l.value);

        }
         
        return i_new_index;
    }   
    /**
     * Same layout with a string value; a key or value written as null comes back as "".
     */
    public static   int     get_map_ss_from_packet          (byte[] p,int index,Map<String,String> map_ss){
    	map_ss.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            StringHolder str_key=new StringHolder();
            i_new_index=get_str_from_packet(p,i_new_index,str_key);
            
            StringHolder str_value=new StringHolder();
            i_new_index=get_str_from_packet(p,i_new_index,str_value);
            
            
            map_ss.put(str_key.value,str_value.value);

        }
         
        return i_new_index;
    }
    /**
     * Each value is decoded by a fresh SIMsgMiddle's make_by_packet, whose returned index must be
     * the end of that message for the next key to be found.
     */
    public static   int     get_msm_from_packet         (byte[] p,int index,Map<String, SIMsgMiddle > map_si){
    	map_si.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            StringHolder str_key=new StringHolder();
            i_new_index=get_str_from_packet(p,i_new_index,str_key);
            
            SIMsgMiddle si=new SIMsgMiddle();
            i_new_index=si.make_by_packet(p,i_new_index);
            
            map_si.put(str_key.value,si);

        }
         
        return i_new_index;
    }
    /**
     * Same as get_msm_from_packet, with SIMsgBasic values.
     */
    public static   int     get_map_sm_from_packet         (byte[] p,int index,Map<String, SIMsgBasic > map_si){
    	map_si.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            StringHolder str_key=new StringHolder();
            i_new_index=get_str_from_packet(p,i_new_index,str_key);
            
            SIMsgBasic si=new SIMsgBasic();
            i_new_index=si.make_by_packet(p,i_new_index);
            
            map_si.put(str_key.value,si);

        }
         
        return i_new_index;
    }
    /**
     * Reads a count followed by that many SIMsgMiddle messages back to back with no per-element
     * length, so each make_by_packet must consume exactly its own bytes.
     */
    public static   int     get_vsm_from_packet         (byte[] p,int index,List<SIMsgMiddle > vsb){
    	vsb.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            SIMsgMiddle sb=new SIMsgMiddle();
            i_new_index=sb.make_by_packet(p,i_new_index);
            vsb.add(sb);
        }
        return i_new_index;
    }
    /**
     * SIMsgBasic counterpart of get_vsm_from_packet.
     */
    public static   int     get_vsb_from_packet         (byte[] p,int index,List<SIMsgBasic > vsb){
    	vsb.clear();
    	int i_new_index = index;
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            SIMsgBasic sb=new SIMsgBasic();
            i_new_index=sb.make_by_packet(p,i_new_index);
            vsb.add(sb);
        }
        return i_new_index;
    } 
    /**
     * Reads a count, then that many strings; null entries written by p_vtstr_to_packet come back
     * as "".
     */
    public static   int     get_vtstr_from_packet         (byte[] p,int index, List<String> vt_str){
        vt_str.clear();
        int i_new_index = index;
    	
    	int i_size=byteArrayToInt(p,i_new_index);
    	i_new_index+=4;
        for(int i=0;i<i_size;i++){
            StringHolder str=new StringHolder();
            i_new_index=get_str_from_packet(p,i_new_index,str);
            vt_str.add(str.value);
        }
        return i_new_index;
    }
    /**
     * Starts the holder at "" so that a zero length yields an empty string rather than null, then
     * appends one two-byte char per counted unit; for example length 2 followed by 61 00 62 00
     * gives "ab" and returns index + 8.
     */
    public static   int     get_str_from_packet          (byte[] p,int index, StringHolder str){
		str.value="";
		int i_new_index = index;
		IntegerHolder i_len=new IntegerHolder(0);
		i_new_index=get_int_from_packet(p,i_new_index,i_len);
		if(  i_len.value!=0){
		    for(int i=0;i<i_len.value;i++){
		        char c=byteArrayTochar(p,i_new_index);
		        str.value+=c;
		        i_new_index+=2;
		    }		
		}
		return i_new_index;
    }

    /**
     * The length written is the char count, not the byte count, and the reader doubles it; "ab"
     * becomes 00 00 00 02 61 00 62 00.
     */
    public static   int     p_str_to_packet              (byte[] p,int index,String str     ){
		int i_new_index = index;
		if(str == null){
			// write zero length
			i_new_index=p_int_to_packet(p,i_new_index,0);
		}else{
			// write string length
			i_new_index=p_int_to_packet(p,i_new_index,str.length());
	
			if(str.length() != 0){
			    // write string data
				for(int i=0;i<str.length();i++){
					char c= str.charAt(i);
					i_new_index=p_char_to_packet(p,i_new_index,c);
				}			
			}
		}
		return i_new_index;
    }
	/**
	 * Byte i takes value >>> (56 - 8*i), truncated to eight bits, so the most significant byte
	 * comes first; 901 gives six zero bytes then 03 85. Returns index + 8.
	 */
	public static int p_int64_to_packet(byte[] p,int index,long i_value){
		for(int i=0;i<8;i++){
			int j=i;
			p[j+index]= (byte)(i_value>>>(56-8*i));
		}
		return index+8;
	}   
    /**
     * Writes a four-byte length, then the raw bytes; null and an empty array both produce just a
     * zero length, which get_bin_from_packet turns back into null.
     */
    public static  int   p_bin_to_packet             (byte[] p,int index,byte[] p_bin   ){
		int i_new_index = index;
		if(p_bin==null){
			i_new_index=p_int_to_packet(p,i_new_index,0);
		}else{
			i_new_index=p_int_to_packet(p,i_new_index,p_bin.length);
			if(p_bin.length  !=0){
				for(int i=0;i<p_bin.length;i++){
					p[i_new_index]=p_bin[i];
					i_new_index++;
				}
			}
		}
		return i_new_index;
    }        
    /**
     * Writes the entry count, then each key string followed by the message's own to_packet output,
     * in the map's iteration order. A null map is written as count zero, so readers see an empty
     * map.
     */
    public static int   p_msm_to_packet      (byte[]p, int index,Map<String, SIMsgMiddle> map_si){
    	int i_new_index = index;
    	if(map_si!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,map_si.size());
    		for(Entry<String, SIMsgMiddle> x :map_si.entrySet()){
    			i_new_index=p_str_to_packet(p,i_new_index,x.getKey());
    			i_new_index=x.getValue().to_packet(p,i_new_index);
    		}
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    }
    /**
     * SIMsgBasic counterpart of p_msm_to_packet.
     */
    public static int   p_map_sm_to_packet      (byte[]p, int index,Map<String, SIMsgBasic> map_si){
    	int i_new_index = index;
    	if(map_si!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,map_si.size());
    		for( Entry<String, SIMsgBasic> x : map_si.entrySet()){
    			i_new_index=p_str_to_packet(p,i_new_index,x.getKey());
    			i_new_index=x.getValue().to_packet(p,i_new_index);
    		}
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    }
    /**
     * Writes the count, then each message's to_packet bytes in list order; a null list writes
     * count zero.
     */
    public static int   p_vsm_to_packet      (byte[]p, int index,List<SIMsgMiddle>  vsb){
    	int i_new_index = index;
    	if(vsb!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,vsb.size());
    		for(  int i=0;i<vsb.size();i++){
    			i_new_index=vsb.get(i).to_packet(p,i_new_index);
    		}
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    }  
    public static int   p_vsb_to_packet      (byte[]p, int index,List<SIMsgBasic>  vsb){
    	int i_new_index = index;
    	if(vsb!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,vsb.size());
    		for(  int i=0;i<vsb.size();i++){
    			i_new_index=vsb.get(i).to_packet(p,i_new_index);
    		}
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    } 
    /**
     * Writes the count, then each string; a null element is written with a zero length by
     * p_str_to_packet.
     */
    public static int   p_vtstr_to_packet      (byte[]p,int index, List<String>  vt_str){
    	int i_new_index = index;
    	if(vt_str!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,vt_str.size()        );
    		for( int i=0;i< vt_str.size();i++){
    			i_new_index=p_str_to_packet(p,i_new_index,vt_str.get(i));
    		}		
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    }  
    /**
     * Writes the count, then eight bytes per value; for example [1, 2] takes 4 + 16 = 20 bytes.
     */
    public static  int  p_vi_to_packet           (byte[]p, int index,List<Long> vi      ){
    	int i_new_index = index;
    	if(vi!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,vi .size());
    		for( int i=0;i< vi .size();i++){
    			i_new_index=p_int64_to_packet(p,i_new_index,vi .get(i));
    		}		
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    }
    /**
     * Writes the count, then the key and value strings of each entry in iteration order, sized by
     * get_len_from_map_HString.
     */
    public static  int  p_map_ss_to_packet       (byte[]p,int index,Map<String, String> map_ss){
    	int i_new_index = index;
    	if(map_ss!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,map_ss.size());
    		for(Entry<String, String> x :map_ss.entrySet()){
    			i_new_index=p_str_to_packet(p,i_new_index,x.getKey());
    			i_new_index=p_str_to_packet(p,i_new_index,x.getValue());
    		}
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    } 
    /**
     * Writes the count, then a key string and an eight-byte value per entry, the layout
     * get_map_si_from_packet reads back.
     */
    public static  int  p_map_si_to_packet       (byte[]p,int index,Map<String, Long>    map_si){
    	int i_new_index = index;
    	if(map_si!=null){
    		i_new_index=p_int_to_packet(p,i_new_index,map_si.size());
    		for(Entry<String, Long> x :map_si.entrySet()){
    			i_new_index=p_str_to_packet(p,i_new_index,x.getKey());
    			i_new_index=p_int64_to_packet(p,i_new_index,x.getValue());
    		}
    	}else{
    		i_new_index=p_int_to_packet(p,i_new_index,0);
    	}
        return i_new_index;
    } 
}
