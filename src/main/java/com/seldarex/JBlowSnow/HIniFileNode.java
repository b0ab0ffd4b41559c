/*
 * Holds one entry of a parsed ini file: either a standalone line in str_other or a section name
 * with its key/value list.
 */
package com.seldarex.JBlowSnow;

import java.util.ArrayList;
import java.util.Iterator;

public class HIniFileNode
{
  public HIniFileNode()
  {
	str_sec = new String();
	vt_kv = new ArrayList<HIniKeyValue>();
	str_other = new String();
  }
  
  public String str_sec; // may empty
  public ArrayList<HIniKeyValue> vt_kv;
  public String str_other; //may empty
  
  public void print()
  {
	// A non-empty str_other takes priority, so the section and its pairs are then not printed.
	if ( str_other.length() > 0 )
	{
      System.out.println("other " + str_other);
	}
	else
	{
	  System.out.println("str_sec " + str_sec);
	  Iterator<HIniKeyValue> it = vt_kv.iterator();
	  for ( ; it.hasNext(); )
	  {
	  	HIniKeyValue kv = it.next();
	  	kv.print();
	  }
	}
  }
}
