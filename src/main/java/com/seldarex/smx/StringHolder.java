/*
 * Mutable String box that readStringInto fills as an out-parameter.
 */
package com.seldarex.smx;

public final class StringHolder
{

  public String value;

  public StringHolder()
  {
  }

}
