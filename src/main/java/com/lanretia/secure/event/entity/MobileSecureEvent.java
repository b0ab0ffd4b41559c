/*
 * Serializable record of a raised alarm: its id, level, event type, action type, time and text,
 * all as strings. The event checks load a map of these keyed by event type. An entry there marks
 * the alarm as still open, and its alarm id is passed back when the recovery is uploaded.
 */
package com.lanretia.secure.event.entity;

import java.io.Serializable;

public class MobileSecureEvent implements Serializable {

	private String ialarmeventid;

	private String ialarmlevel;

	private String eventtype;

	private String ieventactiontype;

	private String stralarmtime;

	private String stralarminfo;

	public String getIalarmeventid() {
		return ialarmeventid;
	}

	public void setIalarmeventid(String ialarmeventid) {
		this.ialarmeventid = ialarmeventid;
	}

	public String getIalarmlevel() {
		return ialarmlevel;
	}

	public void setIalarmlevel(String ialarmlevel) {
		this.ialarmlevel = ialarmlevel;
	}

	public String getEventtype() {
		return eventtype;
	}

	public void setEventtype(String eventtype) {
		this.eventtype = eventtype;
	}

	public String getIeventactiontype() {
		return ieventactiontype;
	}

	public void setIeventactiontype(String ieventactiontype) {
		this.ieventactiontype = ieventactiontype;
	}

	public String getStralarmtime() {
		return stralarmtime;
	}

	public void setStralarmtime(String stralarmtime) {
		this.stralarmtime = stralarmtime;
	}

	public String getStralarminfo() {
		return stralarminfo;
	}

	public void setStralarminfo(String stralarminfo) {
		this.stralarminfo = stralarminfo;
	}
}
