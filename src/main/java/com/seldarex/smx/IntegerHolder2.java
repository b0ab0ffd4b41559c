/*
 * Mutable Integer box that readIntInto fills as an out-parameter.
 */
package com.seldarex.smx;

public final class IntegerHolder2
{

  public Integer value;

  public IntegerHolder2()
  {
  }

  public IntegerHolder2(Integer _value)
  {
    value = _value;
  }
}
