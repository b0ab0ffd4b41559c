/*
 * Serializable description of one monitored security event as the event checks read it:
 * identifiers, type, alarm level and status, the alarm and resume texts, threshold strings, a
 * monitored-behaviour string, two app lists and a list of parameter rows. Every value is held as a
 * String, so numeric fields are parsed by the caller. HardwareChangeEvent, for example, parses the
 * behaviour string with Integer.parseInt and tests it against the MobileEventContants flags.
 */
package com.lanretia.secure.event.entity;

import java.io.Serializable;
import java.util.List;

public class MobileEventEntity implements Serializable {

	private String uideventid;

	/**
	 * Event type; the checks use it as the key into the saved event state map, so two entities
	 * with the same type share one alarm state.
	 */
	private String ieventtype;

	private String ialarmlevel;

	private String istatus;

	private String uidalarmschemano;

	/**
	 * Alarm text; when it is empty, the checks upload neither an alarm nor a recovery.
	 */
	private String stralarminfo;

	/**
	 * Text composed into the recovery message once the condition clears.
	 */
	private String strresumeinfo;

	private String ieventactiontype;
	
	private String iSingleAppThreshold;
	
	private String iSingleAppThresholdValue;
	
	private String iWifiThreshold;
	
	private String iWifiThresholdValue;
	
	private String iCellularThreshold;
	
	private String iCellularThresholdValue;
	
	/**
	 * Behaviour bit mask as a decimal string, e.g. "2" selects the SD card check; a non-numeric
	 * value makes HardwareChangeEvent skip both checks.
	 */
	private String iMonitorBehavior;

	/**
	 * Apps required on the device; AppWhiteListEvent maps them by package name and raises an alarm
	 * for those it does not find installed.
	 */
	private List<MobileEventAppInfo> NotInstallSpecifiedApp;

	/**
	 * Apps forbidden on the device; AppBlackListEvent maps them by package name and raises an
	 * alarm for those it finds installed.
	 */
	private List<MobileEventAppInfo> IllegeInstallApp;
	
	private List<MobileEventIni> mobileEventIniList;

	public void setMobileEventIniList(List<MobileEventIni> mobileEventIniList) {
		this.mobileEventIniList = mobileEventIniList;
	}

	public List<MobileEventIni> getMobileEventIniList() {
		return mobileEventIniList;
	}

	public String getUideventid() {
		return uideventid;
	}

	public void setUideventid(String uideventid) {
		this.uideventid = uideventid;
	}

	public String getIeventtype() {
		return ieventtype;
	}

	public void setIeventtype(String ieventtype) {
		this.ieventtype = ieventtype;
	}

	public String getIalarmlevel() {
		return ialarmlevel;
	}

	public void setIalarmlevel(String ialarmlevel) {
		this.ialarmlevel = ialarmlevel;
	}

	public String getIstatus() {
		return istatus;
	}

	public void setIstatus(String istatus) {
		this.istatus = istatus;
	}

	public String getUidalarmschemano() {
		return uidalarmschemano;
	}

	public void setUidalarmschemano(String uidalarmschemano) {
		this.uidalarmschemano = uidalarmschemano;
	}

	public String getStralarminfo() {
		return stralarminfo;
	}

	public void setStralarminfo(String stralarminfo) {
		this.stralarminfo = stralarminfo;
	}

	public String getStrresumeinfo() {
		return strresumeinfo;
	}

	public void setStrresumeinfo(String strresumeinfo) {
		this.strresumeinfo = strresumeinfo;
	}

	public String getIeventactiontype() {
		return ieventactiontype;
	}

	public void setIeventactiontype(String ieventactiontype) {
		this.ieventactiontype = ieventactiontype;
	}

	public List<MobileEventAppInfo> getNotInstallSpecifiedApp() {
		return NotInstallSpecifiedApp;
	}

	public void setNotInstallSpecifiedApp(
			List<MobileEventAppInfo> notInstallSpecifiedApp) {
		NotInstallSpecifiedApp = notInstallSpecifiedApp;
	}

	public List<MobileEventAppInfo> getIllegeInstallApp() {
		return IllegeInstallApp;
	}

	public void setIllegeInstallApp(
			List<MobileEventAppInfo> illegeInstallApp) {
		IllegeInstallApp = illegeInstallApp;
	}

	public String getiCellularThresholdValue() {
		return iCellularThresholdValue;
	}

	public void setiCellularThresholdValue(String iCellularThresholdValue) {
		this.iCellularThresholdValue = iCellularThresholdValue;
	}

	public String getiCellularThreshold() {
		return iCellularThreshold;
	}

	public void setiCellularThreshold(String iCellularThreshold) {
		this.iCellularThreshold = iCellularThreshold;
	}

	public String getiSingleAppThreshold() {
		return iSingleAppThreshold;
	}

	public void setiSingleAppThreshold(String iSingleAppThreshold) {
		this.iSingleAppThreshold = iSingleAppThreshold;
	}

	public String getiSingleAppThresholdValue() {
		return iSingleAppThresholdValue;
	}

	public void setiSingleAppThresholdValue(String iSingleAppThresholdValue) {
		this.iSingleAppThresholdValue = iSingleAppThresholdValue;
	}

	public String getiWifiThreshold() {
		return iWifiThreshold;
	}

	public void setiWifiThreshold(String iWifiThreshold) {
		this.iWifiThreshold = iWifiThreshold;
	}

	public String getiWifiThresholdValue() {
		return iWifiThresholdValue;
	}

	public void setiWifiThresholdValue(String iWifiThresholdValue) {
		this.iWifiThresholdValue = iWifiThresholdValue;
	}

	public void setiMonitorBehavior(String iMonitorBehavior) {
		this.iMonitorBehavior = iMonitorBehavior;
	}

	public String getiMonitorBehavior() {
		return iMonitorBehavior;
	}	

}
