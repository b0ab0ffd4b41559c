/*
 * Serializable set of seven private string fields with no accessors or methods, so only reflection
 * or serialization reaches them.
 */
package com.lanretia.appstore.entity;

import java.io.Serializable;

public class AppReleaseNotify implements Serializable {

	private String strappname;
	private String strversion;
	private String strpackagename;
	private String iphushtype;
	private String strdownloadurl;
	private String isizekb;
	private String sumsize;
}
