/*
 * Shared constants for the app: single-bit int flags for feature switches, Activity class names
 * for the help and feedback screens, and the names and versions of local database files and
 * tables. Each int flag is a distinct bit (0x0001 up to 0x0800, with 0x0080 not assigned), so any
 * set of switches can be packed into one int with bitwise OR and tested with AND.
 */
package com.lanretia.base.util;

/**
 * Only static final fields, so callers read the values without creating an instance.
 */
public class BaseConfigContants {

    /**
     * 是否显示硬件密码
     */
    public static final int SHOW_HARD_PWD = 0x0002;  //  显示硬加密令牌类型
    /**
     * 仅显示获取短信记录入口
     */
    public static final int GET_SMS_RECORD = 0x0004;
    /**
     * 仅显示获取通话记录入口
     */
    public static final int GET_CALL_RECORD = 0x0008;
    /**
     * 获取通话录音入口
     */
    public static final int GET_CALL_RECORDING = 0x0010;
    /**
     * 是否显示离线解锁功能
     */
    public static final int OFFLINE_UNLOCK = 0x0001;
    /**
     * 是否允许保存登录密码
     */
    public static final int ALLOW_SAVE_LOGIN_PWD = 0x0020;
    /**
     * 是否允许root设备登录
     */
    public static final int ALLOW_ROOT_DEVICE = 0x0040;
    /**
     * 是否显示辅助功能
     */
    public static final int SHOW_AUXILIAYR_FUNCTION = 0x0100;
    /**
     * 是否显示应用信息
     */
    public static final int SHOW_APP_USAGE_PERMISSIONS = 0x0200;
    /**
     * 是否显示默认桌面
     */
    public static final int SHOW_DEFAULT_DESKTOP = 0x0400;

    /**
     * 是否在登录页提示权限获取提示
     */
    public static final int SHOW_PERMISSION_NOTICE = 0x0800;
    /**
     * 帮助Activity类名
     */
    public static final String HELP_ACTIVITY_CLASS_PATH = "com.lanretia.setting.EMMHelpActivity";
    /**
     * 反馈Activity类名
     */
    public static final String FEEDBACK_ACTIVITY_CLASS_PATH = "com.lanretia.login.EMMFeedBackActivity";

    /**
     * Each database file name below pairs with a table name and a version number, in the same
     * order: SMS, contacts, file upload.
     */
    public static final String EMM_SMS_DB_NAME = "emm_sms_db.db";
    public static final String EMM_CONTACTS_DB_NAME = "emm_contacts_db.db";
    public static final String EMM_FILE_UPLOAD_DB_NAME = "emm_file_upload_db.db";
    public static final String EMM_SMS_DETAIL_TABLE = "emmSmsDetail";
    public static final String EMM_CONTACTS_TABLE_NAME = "emm_contacts_db";
    public static final String EMM_FILE_UPLOAD_TABLE_NAME = "emm_file_upload_db";
    /**
     * All three schema versions start at 1.
     */
    public static final int EMM_SMS_TABLE_VERSION = 1;
    public static final int EMM_CONTACTS_DB_VERSION = 1;
    public static final int EMM_FILE_UPLOAD_DB_VERSION = 1;
    /**
     * A key string kept in the same place as the database names so that every user of it shares
     * one spelling.
     */
    public static final String EMM_HOME_SET_TAB_KEY = "emm_home_set_tab_key";

    public static final String FORM_EMM_KEY = "formEMM";

}
