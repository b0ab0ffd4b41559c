/*
 * Bit flags for the monitored hardware behaviour; SIM_SDCARD_CHANGE equals SIM_CHANGE |
 * SDCARD_CHANGE.
 */
package com.lanretia.secure.event.entity;

public class MobileEventContants {
	public final static int SIM_CHANGE = 0x00000001;
	
	public final static int SDCARD_CHANGE = 0x00000002;
	
	public final static int SIM_SDCARD_CHANGE = 0x00000003;
	
	public final static int NONE = 0x00000000;
	
}
