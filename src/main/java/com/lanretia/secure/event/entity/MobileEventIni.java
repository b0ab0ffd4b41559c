/*
 * Serializable name/value parameter row linked to an event through uideventid, with its own record
 * id; MobileEventEntity carries a list of these. Both the name and the value are plain strings, so
 * any typed meaning is left to the reader.
 */
package com.lanretia.secure.event.entity;

import java.io.Serializable;

public class MobileEventIni implements Serializable {

	private String uidrecordid;
	
	private String uideventid;

	private String strparamname;

	private String strvalue;

	public String getUidrecordid() {
		return uidrecordid;
	}

	public void setUidrecordid(String uidrecordid) {
		this.uidrecordid = uidrecordid;
	}
	
	public String getUideventid() {
		return uideventid;
	}

	public void setUideventid(String uideventid) {
		this.uideventid = uideventid;
	}

	public String getStrparamname() {
		return strparamname;
	}

	public void setStrparamname(String strparamname) {
		this.strparamname = strparamname;
	}

	public String getStrvalue() {
		return strvalue;
	}

	public void setStrvalue(String strvalue) {
		this.strvalue = strvalue;
	}

}
