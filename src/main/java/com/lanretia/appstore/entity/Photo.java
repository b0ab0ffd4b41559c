/*
 * Carries one picture record as three private strings: uidrecordid, a picture path and a location.
 * Each is reached only through its getter and setter, and ADPhotoResponse returns a list of these
 * records.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class Photo implements Serializable{
	private String uidrecordid;
	private String strpicpath;
	private String strlocation;
	
	
	public String getStrlocation() {
		return strlocation;
	}
	public void setStrlocation(String strlocation) {
		this.strlocation = strlocation;
	}
	public String getStrpicpath() {
		return strpicpath;
	}
	public void setStrpicpath(String strpicpath) {
		this.strpicpath = strpicpath;
	}
	public String getUidrecordid() {
		return uidrecordid;
	}
	public void setUidrecordid(String uidrecordid) {
		this.uidrecordid = uidrecordid;
	}
	
}
