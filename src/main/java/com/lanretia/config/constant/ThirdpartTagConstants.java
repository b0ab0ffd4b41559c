/*
 * Holds two string tag names, one for a package name and one for single sign-on login.
 */
package com.lanretia.config.constant;

public class ThirdpartTagConstants {
    public static final String EMM_PACKAGE_NAME = "emm-package-name";
    public static final String SSO_LOGIN = "sso-login";
}
