/*
 * Holds one socket gateway setting tied to an app: record id, app id, server IP, server port and
 * identity key. All five are private strings reached through getters and setters.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class SocketGatewaySet implements Serializable {
	private String uidrecordid;
	private String uidappid;
	private String strserverip;
	/**
	 * The port is text, so callers must parse it. Integer.parseInt("8080") gives 8080, and a
	 * non-numeric value throws NumberFormatException.
	 */
	private String iserverport;
	private String stridentitykey;

	public String getIserverport() {
		return iserverport;
	}

	public void setIserverport(String iserverport) {
		this.iserverport = iserverport;
	}

	public String getStridentitykey() {
		return stridentitykey;
	}

	public void setStridentitykey(String stridentitykey) {
		this.stridentitykey = stridentitykey;
	}

	public String getStrserverip() {
		return strserverip;
	}

	public void setStrserverip(String strserverip) {
		this.strserverip = strserverip;
	}

	public String getUidappid() {
		return uidappid;
	}

	public void setUidappid(String uidappid) {
		this.uidappid = uidappid;
	}

	public String getUidrecordid() {
		return uidrecordid;
	}

	public void setUidrecordid(String uidrecordid) {
		this.uidrecordid = uidrecordid;
	}

}
