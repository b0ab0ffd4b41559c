/*
 * Loads the native SMX library when the class loads and declares one native byte-array call.
 */
package com.seldarex.smx;

public class HSMX {

	static{
		System.loadLibrary("SMX");
	}
	
	public native static byte[] callSM2Encry(byte[] src);

}
