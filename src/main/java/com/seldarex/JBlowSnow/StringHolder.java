/*
 * Mutable holder letting a method return a String through a parameter.
 */
package com.seldarex.JBlowSnow;

public final class StringHolder
{
    public StringHolder()
    {
    }


    public StringHolder(String value)
    {
        this.value = value;
    }


    public String value;
}
