/*
 * Holds the string keys shared by the device-management local broadcasts: the intent action
 * MDMUtils sends results under, the extra names for a result's type and payload, and the type
 * values receivers compare against. Matching is by exact string, so senders and receivers must use
 * these same constants.
 */
package com.lanretia.mdm;

public final class MDMBroadcastConsts {
  /**
   * Action of the intents built by both sendBroadcast overloads in MDMUtils; a receiver registered
   * for any other action will not see those results.
   */
  public static final String EMM_MDM_COMMANDS = "com.seldarex.emm.mdm.MDM_COMMANDS";
  public static final String EMM_MDM_CONNECT_STATE_CHANAGE = "com.seldarex.emm.mdm.MDM_STATE";
  /**
   * Extra name whose value is one of the type strings below, telling the receiver which command or
   * state the intent reports.
   */
  public static final String EMM_MDM_BROADCAST_RESULT_PARAM_TYPE = "RESULT_TYPE";
  public static final String EMM_MDM_BROADCAST_RESULT_PASSWORD = "RESULT_PASSWORD";
  /**
   * Extra name for the payload, which is either a boolean success flag or a message string
   * depending on the sendBroadcast overload used, so receivers must read it with the matching
   * type.
   */
  public static final String EMM_MDM_BROADCAST_RESULT_PARAM_KEY = "RESULT_PARAM";
  public static final String EMM_MDM_BROADCAST_EXIT_LOCK_DEVICE = "EXIT_LOCK_DEVICE";
  public static final String EMM_MDM_BROADCAST_RELOGIN = "RELOGIN";
  public static final String EMM_MDM_BROADCAST_BLACKLIST = "BLACKLIST";
  public static final String EMM_MDM_BROADCAST_LOCK_DEVICE = "LOCK_DEVICE";
  public static final String EMM_MDM_BROADCAST_NORMAL = "NORMAL";
  public static final String EMM_MDM_BROADCAST_REFUSED = "REFUSED";
  public static final String EMM_MDM_BROADCAST_PENDING = "PENDING";
  public static final String EMM_MDM_BROADCAST_LOGOUT = "LOGOUT";
  public static final String EMM_MDM_BROADCAST_ERASE_DATA = "ERASE_DATA";
  public static final String EMM_MDM_BROADCAST_BACKUP = "BACKUP";
  public static final String EMM_MDM_BROADCAST_WIFI_CONFIG = "WIFI_CONFIG";
  public static final String EMM_MDM_BROADCAST_BASE_CONFIG = "BASE_CONFIG";
  public static final String EMM_MDM_BROADCAST_WORK_PLAN = "WORK_PLAN";
  public static final String EMM_MDM_BROADCAST_PUSH_MESSAGE = "PUSH_MESSAGE";
  /**
   * These type values are lower case, unlike most above; comparisons are case-sensitive.
   */
  public static final String EMM_MDM_BROADCAST_UPLOAD_GPS = "upload_gps";
  public static final String EMM_MDM_BROADCAST_PHONE_RECORD_UPLOAD = "phone_record_upload";
  public static final String EMM_MDM_BROADCAST_LOGIN_OUT = "LOGIN_OUT";
  public static final String EMM_MDM_BROADCAST_PRE_ENTRY_DEVICE = "PRE_ENTRY_DEVICE";
  public static final String EMM_MDM_BROADCAST_PENDING_FOR_ROOT = "PENDING_FOR_ROOT";

  public static final String EMM_MDM_BROADCAST_SECURITY_CHECK_POLICY = "SECURITY_CHECK_POLICY";
  public static final String EMM_MDM_BROADCAST_SECURITY_EVENT = "SECURITY_EVENT";
  public static final String EMM_MDM_BROADCAST_APP_RELEASE_NOTIFY = "app_release_notify";
  public static final String EMM_MDM_BROADCAST_INSTALL_APP = "install_app";
  public static final String EMM_MDM_BROADCAST_UNINSTALL_APP = "uninstall_app";
  public static final String EMM_MDM_BROADCAST_SYSTEM_MAINTAIN_MESSAGE = "system_maintain_message";
  public static final String EMM_MDM_BROADCAST_UPLOAD_APPFILE_CONTENT = "upload_file_content";
  public static final String EMM_MDM_BROADCAST_UPLOAD_APPFILE_LIST = "upload_file_list";
  public static final String EMM_APP_EDIT_KEY = "VISIBILITY";
  public static final String EMM_APP_EDIT = "com.seldarex.emm.app_edit";
}
