/*
 * Mutable Long box that readLongInto fills as an out-parameter.
 */
package com.seldarex.smx;

public final class LongHolder
{

  public Long value;

  public LongHolder()
  {
  }

  public LongHolder(Long _value)
  {
    value = _value;
  }
}
