/*
 * Serializable pair of an event type and an alarm event id, both held as strings, with plain
 * getters and setters.
 */
package com.lanretia.secure.event.entity;

import java.io.Serializable;

public class MobileEventState implements Serializable {
	
	private String ieventtype;
	
	private String ialarmeventid;

	public String getIeventtype() {
		return ieventtype;
	}

	public void setIeventtype(String ieventtype) {
		this.ieventtype = ieventtype;
	}

	public String getIalarmeventid() {
		return ialarmeventid;
	}

	public void setIalarmeventid(String ialarmeventid) {
		this.ialarmeventid = ialarmeventid;
	}

}
