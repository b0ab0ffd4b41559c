/*
 * Holds the cipher's 256-entry permutation and two indices kept between calls.
 */
package com.seldarex.JBlowSnow;

public class EARC4State
{
	public int[] m = new int[256];
	public int x;
	public int y;
}
