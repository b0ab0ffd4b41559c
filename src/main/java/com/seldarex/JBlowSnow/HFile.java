/*
 * Wraps java.io.File for existence checks, and write_to_file replaces a file's whole content.
 */
package com.seldarex.JBlowSnow;

import java.io.File;
import java.io.FileOutputStream;

public class HFile{
  public HFile(){}

  public static boolean is_exist( String str_file )
  {
	  return new File( str_file ).exists();
  }

  public static boolean is_file_exist( String str_file )
  {
	  return new File( str_file ).isFile();
  }

  public static boolean is_dir_exist( String str_file )
  {
	  return new File( str_file ).isDirectory();
  }
	
  public static int write_to_file( String str_file, String str_content )
  {
	int i = 0;
	try
    {
	  File file = new File( str_file );
	  FileOutputStream out = new FileOutputStream( file );

	  // A FF FE byte order mark comes first, then the text as little-endian UTF-16 without another
	  // mark.
	  byte[] buf_unicode_head = { (byte)0xFF, (byte)0xFE };
	  out.write( buf_unicode_head );

	  String wstr = str_content;
	  byte[] strbyte = wstr.getBytes("UnicodeLittleUnmarked");
	  out.write( strbyte );

	  out.close();
    }
	catch ( Exception e )
	{
	  System.out.println(e);
	  // Any failure is printed and reported as -1; success returns 0.
	  i = -1;
    }
	return i;
  }          
}
