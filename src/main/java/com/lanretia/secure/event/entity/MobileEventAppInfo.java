/*
 * Serializable holder for one app entry attached to a monitored event: a record id, an event type,
 * a package name and an app name. The event checks key these entries by package name when they
 * match installed apps.
 */
package com.lanretia.secure.event.entity;

import java.io.Serializable;

public class MobileEventAppInfo implements Serializable {

	private String uidrecordid;

	private String ieventtype;

	private String strpackagename;

	private String strappname;

	public String getUidrecordid() {
		return uidrecordid;
	}

	public void setUidrecordid(String uidrecordid) {
		this.uidrecordid = uidrecordid;
	}

	public String getIeventtype() {
		return ieventtype;
	}

	public void setIeventtype(String ieventtype) {
		this.ieventtype = ieventtype;
	}

	public String getStrpackagename() {
		return strpackagename;
	}

	public void setStrpackagename(String strpackagename) {
		this.strpackagename = strpackagename;
	}

	public String getStrappname() {
		return strappname;
	}

	public void setStrappname(String strappname) {
		this.strappname = strappname;
	}

}
