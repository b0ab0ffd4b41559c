/*
 * Holds one web gateway setting for an app. Besides the record id, app id, server IP, port and
 * identity key that SocketGatewaySet also has, it carries iforwardauth, iprotocoltype and
 * iforwardkeyword. Every field is a private String read and written only through its getter and
 * setter, so numeric and flag values arrive as text.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class WebGatewaySet implements Serializable {
	private String uidrecordid;
	private String uidappid;
	private String strserverip;
	private String iforwardauth;
	/**
	 * Text rather than a number, so the caller must parse it before opening a connection. A field
	 * that was never set reads as null.
	 */
	private String iserverport;
	private String iprotocoltype;
	private String stridentitykey;
	private String iforwardkeyword;

	public String getIforwardauth() {
		return iforwardauth;
	}

	public void setIforwardauth(String iforwardauth) {
		this.iforwardauth = iforwardauth;
	}

	public String getIforwardkeyword() {
		return iforwardkeyword;
	}

	public void setIforwardkeyword(String iforwardkeyword) {
		this.iforwardkeyword = iforwardkeyword;
	}

	public String getIprotocoltype() {
		return iprotocoltype;
	}

	public void setIprotocoltype(String iprotocoltype) {
		this.iprotocoltype = iprotocoltype;
	}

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
