package com.seldarex.JBlowSnow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

//Reads and writes ini files as sections of key/value lines.
//ansi files are read and written as GB2312.
//

public class HIniFileHelper
{

  /**
   * Sections in file order; a node with str_other set holds a stray line outside any section.
   */
  public ArrayList<HIniFileNode> vt_node = new ArrayList<HIniFileNode>();
  
  public String  strFile = new String();        //store file
  public boolean b_write_as_unicode = false;    //file is unicode or not
  public boolean  b_case_sense    = true;     //read_ini is case sensitive   default is yes
  public boolean  b_trim_value    = true;    //read_ini trim the value or not default is yes
  public boolean  b_write_auto    = true;     //needn't call write_all, each write operation we write ini automatically.

  
  //must call setFile first
  
  HIniFileHelper(){
}

  
  /**
   * Reading happens immediately, so the file's contents replace any nodes already held.
   */
  public void setFile( String  _strFile )
  {
	strFile = _strFile;
	read_all();
  }
  
  /**
   * Rebuilds vt_node from the file; lines before the first section, key/value lines among them,
   * are kept as standalone nodes.
   */
  public  int read_all()
  {
	vt_node.clear();
	ArrayList<String> vt_line = new ArrayList<String>();
	
	// read_lines_from_file always returns 0, so this failure branch is never taken.
	int ret = read_lines_from_file( strFile, vt_line, b_write_as_unicode );
	if ( ret == 0 )
	{
	}
	else
	{
	  return -1;
	}

	StringHolder str_sec = new StringHolder();
	StringHolder str_key = new StringHolder();
	StringHolder str_value = new StringHolder();
	StringHolder str_other = new StringHolder();
	HIniFileNode node = new HIniFileNode();
	
	for ( int i = 0; i < vt_line.size(); ++ i )
	{
	  if ( get_section_name( vt_line.get(i), str_sec ) == 0 )
	  {
		// The first section replaces the empty starting node instead of storing it.
		if ( node.str_sec.length() > 0 )
		{
	      vt_node.add( node );
		  node = new HIniFileNode();
		}
		node.vt_kv.clear();
	    node.str_sec = str_sec.value;
	    node.str_other = "";
	  }
	  else
	  if ( get_key_value( vt_line.get(i), str_key, str_value, str_other ) == 0 )
	  {
	    // A line with str_other set is a comment or unparsable line and is kept so it survives a
	    // rewrite.
	    if ( str_other.value.length() > 0 )
	    {
		  if ( node.str_sec.length() > 0 )
		  {
		    HIniKeyValue kv = new HIniKeyValue();
		    kv.str_other = str_other.value;
		    node.vt_kv.add( kv );
		  }
		  else
		  {
			HIniFileNode i_node_tmp = new HIniFileNode();
			i_node_tmp.str_other = str_other.value;
	        vt_node.add( i_node_tmp );
		  }
	    }
	    else
		{
	        // Key/value lines before any section are kept as standalone lines so they survive a
	        // rewrite.
	        if ( node.str_sec.length() == 0 )
	        {
	          HIniFileNode i_node_tmp = new HIniFileNode();
	          i_node_tmp.str_other = vt_line.get(i);
	          vt_node.add( i_node_tmp );
	          continue;
	        }
	        HIniKeyValue kv = new HIniKeyValue();
		    kv.str_key = str_key.value;
		    kv.str_value = str_value.value;
	        node.vt_kv.add( kv );
        }
	  }
	}
	if ( node.str_sec.length() > 0 )
	{
		vt_node.add( node );
	} 
	return 0;
  }
  

  /**
   * Serialises vt_node back to lines in the same order, so comments and layout are preserved.
   */
  public int write_all()
  {
	//save vt_node to string vect.
	ArrayList<String> vt_line = new ArrayList<String>();
	for ( int i = 0; i < vt_node.size(); ++ i )
	{
	  if ( vt_node.get(i).str_other.length() > 0 )
	  {
		  vt_line.add( vt_node.get(i).str_other );
	  }
	  else
	  {
		String str = "[" + vt_node.get(i).str_sec + "]" ;
		vt_line.add( str );

		for ( int j = 0; j < vt_node.get(i).vt_kv.size() ; ++ j )
		{
		  if ( vt_node.get(i).vt_kv.get(j).str_other.length() > 0 )
		  {
			  str = vt_node.get(i).vt_kv.get(j).str_other;
			  
		  }
		  else
		  {
			  str = vt_node.get(i).vt_kv.get(j).str_key + "=" + vt_node.get(i).vt_kv.get(j).str_value ;
		  }
		  vt_line.add( str );
		}		
	  }
	}

	return write_lines_to_file( strFile, vt_line, b_write_as_unicode );
  }
  
  
  
  /**
   * Returns 0 with the first matching value, or -1 with strOut left empty.
   */
  public int read_string( String strSection, String strKey, StringHolder strOut  )
  {
	strOut.value = "";
	for ( int i = 0; i < vt_node.size(); ++ i  )
	{
	  if ( vt_node.get(i).str_other.length() > 0 )
	  {
		continue;
	  }
     
      System.out.println("vt_node.get(i).str_sec:"+vt_node.get(i).str_sec);
	  boolean b_eq;if ( b_case_sense ) b_eq = vt_node.get(i).str_sec.equals(strSection); else b_eq = vt_node.get(i).str_sec.equalsIgnoreCase(strSection);
	  if ( b_eq )
	  {

	    for ( int j = 0; j < vt_node.get(i).vt_kv.size(); ++ j )
	    {
		  if ( vt_node.get(i).vt_kv.get(j).str_other.length() > 0 )
		  {
		    continue;
		  }
		  
		  if ( b_case_sense ) b_eq = vt_node.get(i).vt_kv.get(j).str_key.equals(strKey); else b_eq = vt_node.get(i).vt_kv.get(j).str_key.equalsIgnoreCase(strKey);
		  if ( b_eq  )
		  {
		    if ( b_trim_value )
		    {
		      strOut.value = vt_node.get(i).vt_kv.get(j).str_value.trim(); ;
		    }
		    else
		    {
		      strOut.value  = vt_node.get(i).vt_kv.get(j).str_value;
		    }
		    return 0;
		  }
	    }
	  }
	}
	return -1;
  }
  
  
  /**
   * The parsed number is handed back in iOut; a non-numeric value throws NumberFormatException.
   */
  public int read_int( String strSection , String strKey , IntegerHolder iOut  )
  {
  StringHolder str_out = new StringHolder();
  
  int ret = read_string(strSection,strKey,str_out );

  if ( ret == 0 )
  {
    if ( b_trim_value )
    {
      str_out.value = str_out.value.trim();
    }
  iOut.value = Integer.parseInt( str_out.value );
  }
  else
  {
    return -1;
  }
  return 0;
  }
  
  
  /**
   * bOut is handed back true for a non-zero number and false otherwise.
   */
  public int read_bool( String strSection, String strKey, BooleanHolder bOut)
  {
  bOut.value = false;
  IntegerHolder iOut = new IntegerHolder(0);
  int ret = read_int( strSection, strKey, iOut );
  if ( ret == 0 )
  {
    if ( iOut.value != 0 )
    {
	  bOut.value = true;
    }
    else
    {
	  bOut.value = false;
    }
    return 0;
  }
  return ret;
  }
  
  
  
  /**
   * Returns -100 for an empty section or key and 0 otherwise; with b_write_auto set the file is
   * rewritten after a change.
   */
  public  int write_string( String strSection, String strKey, String strValue )
  {
  if ( strSection.length() == 0 || strKey.length() == 0 )
  {
    return -100;
  }  
   
  for ( int i = 0; i < vt_node.size(); ++ i )
  {
	  if ( vt_node.get(i).str_other.length() > 0 )
	  {
	    continue;
	  }
	  
	  boolean b_eq;if ( b_case_sense ) b_eq = vt_node.get(i).str_sec.equals(strSection); else b_eq = vt_node.get(i).str_sec.equalsIgnoreCase(strSection);
	  if ( b_eq )
	  {
	    for ( int j = 0; j < vt_node.get(i).vt_kv.size(); ++ j )
	    {
	      if ( vt_node.get(i).vt_kv.get(j).str_other.length() > 0 )
	      {
		    continue;
		  }
		  
	      if ( b_case_sense ) b_eq = vt_node.get(i).vt_kv.get(j).str_key.equals(strKey) ; else b_eq = vt_node.get(i).vt_kv.get(j).str_key.equalsIgnoreCase(strKey) ;
		  if ( b_eq )
		  {

	       boolean b_should_write = true;
		   // This compares references, so an equal but distinct string still counts as a change
		   // and triggers a write.
		   if ( vt_node.get(i).vt_kv.get(j).str_value == strValue )
	       {            
	     	  b_should_write=false;
	       }
		   vt_node.get(i).vt_kv.get(j).str_value = strValue ;
	       if ( b_write_auto && b_should_write )
		   {
	         write_all();
		   }
		   return 0;
		  }
	    }
	  }
  }
  
  
  //section exist but no key
  for ( int i = 0; i < vt_node.size(); ++ i  )
  {
	  if ( vt_node.get(i).str_other.length() > 0 )
	  {
	    continue;
	  }
	    
	  boolean b_eq;if ( b_case_sense ) b_eq = vt_node.get(i).str_sec.equals(strSection) ; else b_eq = vt_node.get(i).str_sec.equalsIgnoreCase(strSection) ;
	  if ( b_eq )
	  {
		HIniKeyValue kv = new HIniKeyValue();
	  
	    kv.str_key = strKey;
	    kv.str_value = strValue;
	    
        //put the new kv in front of the existing ones.
     	
		ArrayList<HIniKeyValue> vt_ikv_tmp = new ArrayList<HIniKeyValue>( vt_node.get(i).vt_kv );
		// A new key is placed before existing entries in its section.
		vt_node.get(i).vt_kv.clear();
		
		vt_node.get(i).vt_kv.add(kv);
		for( int i_kvt = 0; i_kvt < vt_ikv_tmp.size() ; i_kvt ++ )
		{
			vt_node.get(i).vt_kv.add( vt_ikv_tmp.get(i_kvt) );
		}	    
	    
	    
        if ( b_write_auto )
	    {
	      write_all();
	    }	  
	    return 0;
	  }
  } 
  
  
  
  //key not exist and section not exist
  HIniFileNode node = new HIniFileNode();
  node.str_sec = strSection;
  HIniKeyValue kv = new HIniKeyValue();
  kv.str_key = strKey;
  kv.str_value = strValue;

  node.vt_kv.add( kv );
  vt_node.add( node );
	 
  if ( b_write_auto )
  {
    write_all();
  }

  
  return 0;
  }
  
  
  
  public int write_int( String strSection, String strKey, int iValue   )
  {
	String s = String.valueOf(iValue);
	int ret = write_string( strSection, strKey, s );

	return ret;     
  }
  
  
  
  public int write_bool( String strSection, String strKey, boolean bValue )
  {
	int iValue = 0;
    if ( bValue )
    {
      iValue ++;
    }
    return write_int( strSection, strKey, iValue  );    
  }
  
  
  
  /**
   * Matching here is always case-sensitive, whatever b_case_sense says.
   */
  public void delete_section( String str_sec )
  {
	for ( int i = 0; i < vt_node.size() ; i ++ )
	{
	  if ( vt_node.get(i).str_sec.equals( str_sec )  )
	  {
		  vt_node.remove(i);
	  }
	}
  }
  

  public void delete_other_info()
  {
	// Index steps back after each removal so the next element is not skipped.
	for ( int i = 0; i < vt_node.size(); ++ i )
	{
	  if ( vt_node.get(i).str_other.length() > 0 )
	  {
	    vt_node.remove(i);
	    -- i;
	  }
	  else
	  {
	    for ( int j = 0; j < vt_node.get(i).vt_kv.size(); ++ j )
	    {
	      if ( vt_node.get(i).vt_kv.get(j).str_other.length() > 0 )
	      {
	        vt_node.get(i).vt_kv.remove(j);
	        -- j;
		}
	  	}
	  }
	}
  }

  //---------------------------------------------------------------------
  //get the section name of a "[name]" line
  //@return int 0-succ, -1 line too short, -2 not a section line
  //---------------------------------------------------------------------
  public int get_section_name( String str_line, StringHolder str_sec )
  {
	str_sec.value = "";
	// Surrounding whitespace is ignored, so "  [a]  " gives "a"; "[]" is too short and gives -1.
	String str_new = str_line.trim();
	if ( str_new.length() < 3 )
	{
	  return -1;
	}

	int i_len = str_new.length();
	if ( str_new.charAt(0) != '[' || str_new.charAt(i_len-1) != ']' )
	{
	  return -2;
	}

	str_sec.value = str_new.substring( 1, i_len-1 );
	return 0;
  }

  //---------------------------------------------------------------------
  //split a line into key and value at the first '='.
  //comment lines and lines without a valid key are returned in str_other.
  //@return int 0-succ, -1 blank line
  //---------------------------------------------------------------------
  public int get_key_value( String str_line, StringHolder str_key, StringHolder str_value, StringHolder str_other )
  {
	str_key.value = "";
	str_value.value = "";
	str_other.value = "";

	//find the first char that is not blank
	char c_first_real = 0x00;
	int i_first = 0;
	for ( int i = 0; i < str_line.length(); ++ i )
	{
	  if ( str_line.charAt(i) != ' ' && str_line.charAt(i) != '\t' )
	  {
		c_first_real = str_line.charAt(i);
		i_first = i;
		break;
	  }
	}

	if ( c_first_real == 0x00 )
	{
	  return -1;
	}

	//comment line
	if ( c_first_real == ';' || c_first_real == '#' )
	{
	  str_other.value = str_line;
	  return 0;
	}

	boolean b_have_equal = false;
	for ( int i = i_first; i < str_line.length(); ++ i )
	{
	  char c = str_line.charAt(i);
	  // Only the first '=' splits; later ones stay in the value, e.g. "a=b=c" gives key "a" and
	  // value "b=c".
	  if ( c == '=' && !b_have_equal )
	  {
		b_have_equal = true;
	  }
	  else if ( b_have_equal )
	  {
		str_value.value = str_value.value + c;
	  }
	  else
	  {
		str_key.value = str_key.value + c;
	  }
	}

	if ( b_have_equal )
	{
	  String str = str_key.value.trim();
	  if ( str.length() > 0 )
	  {
		str_key.value = str;
		str_other.value = "";
		return 0;
	  }
	}

	//no valid key, keep the whole line
	str_key.value = "";
	str_value.value = "";
	str_other.value = str_line;
	return 0;
  }
  
	//---------------------------------------------------------------------
	// read lines from file description
	//@param String str_file - file full path
	//@param ArrayList<String> vt_line - fill the line list with file
	//@param Boolean _b_file_is_unicode - not used
	//@return int 0
	//
	//---------------------------------------------------------------------
	public static int read_lines_from_file( String str_file, ArrayList<String> vt_line,
	  Boolean _b_file_is_unicode )
	{
	  
	vt_line.clear();
	File file = new File( str_file );

	try                                                     
    {      
		InputStream in = new FileInputStream( file );
		byte[] buf_head = new byte[2];
		
		// The first two bytes are read as a possible byte order mark; without one the file is
		// reopened so they are read again as text.
		in.read( buf_head,0,2);
		Boolean b = false;
		// Java bytes are signed, so the mark is compared as bytes.
		if ( buf_head[0] == (byte)0xFF &&  buf_head[1] == (byte)0xFE )
		{
		  b = true;
		}     
		
		if ( !b )
		{
		  in.close();
		  in = new FileInputStream( file );
		}
		ArrayList<Byte> str_line = new ArrayList<Byte>();
		String ws_line = new String();
		
		char ch;
		String str_char;
		byte[] buf_char = new byte[2];
		
		while ( in.available()>0 ) 
			{
		    if ( b )
		    {
			  buf_char[0] = 0x00;
			  buf_char[1] = 0x00;
			  in.read( buf_char );
	          if ( buf_char[0] == 0x00 && buf_char[1] == 0x00 )
	          {
			    continue;
	          }
			  
			  str_char = new String( buf_char, "UTF-16LE" );
		      if ( !str_char.equals( "\r" ) && !str_char.equals( "\n" ) )
			  {
			    ws_line = ws_line + str_char;
			  }
			  else	
			  {
				  
				if ( ws_line.length() >  0 )
				{
		  		  vt_line.add( ws_line );
		  		  ws_line = "";
				}
		  	  }
		    }
		    else
		    {
		      // Each byte is read alone and later decoded as GB2312, so multibyte characters are
		      // rebuilt from the collected bytes.
		      ch = (char)in.read();
	          if ( ch == 0x00 )
	          {
			    continue;
	          }
		      if ( ch != '\r' && ch != '\n' )
		      {
		        Byte b1;
                b1 = (byte)ch;
				str_line.add( b1);
		      }
		      else
		      {
			    // Empty lines are dropped, so blank lines are not preserved on rewrite.
			    if ( str_line.size() > 0 )
			    {
					byte[] result = new byte[str_line.size()];
					int i=0;
					for ( Byte data : str_line ) { 
						result[i] = data; i++; 
					}
					String str_tmp = new String(result,"GB2312");
			      	vt_line.add( str_tmp );				
			    	str_line.clear();
			    }
		      }
		     }
		    }
		
		
		if ( b )
		{
		  if ( ws_line.length( ) >  0 )
		  {
	        vt_line.add( ws_line );
		  }		
		}
		else
		{
			if ( str_line.size() > 0 )
			{
				byte[] result = new byte[str_line.size()];
				int i=0;
				for ( Byte data : str_line ) { 
					result[i] = data; i++; 
				}
				String str_tmp = new String(result,"GB2312");
				vt_line.add( str_tmp );		
				str_line.clear();
			}
	}
		in.close();
	    }
		
	    catch ( Exception e )
    	{
	       System.out.println(e);
        }
	
	 	
	// Errors are only printed, so a missing file yields an empty list and still returns 0.
	return 0;
	}
	
	
	//-------------------------------------------------------------------------------------
	//write lines to file
	//filename, value vector, bool _b_write_as_unicode if yes, a FF FE head is written first
	//and the lines use UTF-16LE, else the lines are written as GB2312
	public static int write_lines_to_file( String str_file, ArrayList<String> vt_line, boolean _b_write_as_unicode )
	{
      File file = new File( str_file );
      try                                                     
      { 
		  
		FileOutputStream out = new FileOutputStream( file );

	    if ( _b_write_as_unicode )
	    {
		  byte[] buf_unicode_head = new byte[2];
		  buf_unicode_head[0] = (byte)0xFF;
		  buf_unicode_head[1] = (byte)0xFE;
		  out.write( buf_unicode_head );
	    }
	
	    for ( int i = 0; i < vt_line.size(); ++ i )
	    {
	      if ( _b_write_as_unicode )
	      {
			String wstr = vt_line.get(i);
			
			// Lines are encoded as UTF-16LE to match the mark written first.
			byte[] strbyte = wstr.getBytes( "UTF-16LE" );
			out.write( strbyte );
			
			String str_return = "\r\n";
			byte[] strbyte2 = str_return.getBytes( "UTF-16LE" );
			out.write( strbyte2 );

	      }
	      else
	      {
			  
            //works with chinese		  
 		    byte[] strbyte = vt_line.get(i).getBytes( "GB2312" );
 		    out.write( strbyte );
 		    byte[] strbyte2 = "\r\n".getBytes("GB2312");
			out.write( strbyte2 );			  
	      }
	    }
	
	    out.close();
        }
   	    catch ( Exception e )                                  
		{                                                           
		System.out.println(e);
		return -1;
		}                                                           
		
		return 0;
	}


	public void test( StringHolder str )
	{
		str.value = "test";
	}

  public static void main( String[] s ) {
		System.out.println("test in");

	HIniFileHelper ini = new HIniFileHelper();
  	ini.setFile("C:\\Program Files\\Acme\\ini\\Server.ini");
	StringHolder wdp = new StringHolder();
	ini.read_string("Thirdpart", "thirdpartUsernameRule", wdp);
	System.out.println("wdp:"+wdp.value);
	String snew = new String("new");
	ini.write_string("Thirdpart", "thirdpartUsernameRule", snew );
  }
}
