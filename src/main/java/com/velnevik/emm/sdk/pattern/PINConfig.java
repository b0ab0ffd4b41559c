/*
 * Holds the key names under which the lock settings are stored. PINManager reads and writes each
 * key in its container, so changing a value here makes the manager miss data saved under the old
 * key and fall back to its defaults.
 */
package com.velnevik.emm.sdk.pattern;

public class PINConfig {

	public static final String PIN_FIRST_INIT = "PIN_FIRST_INIT";

	public static final String PIN_VERIFYING = "PIN_VERIFYING";
	/**
	 * 记录手势密码类型
	 */
	public static final String PIN_TYPE = "PIN_TYPE";
	/**
	 * 手势密码
	 */
	public static final String PIN_PASSWORD = "PIN_PASSWORD";

	/**
     * 本地手势最小长度
     */
    public static final String PIN_MIN_LENGTH = "PIN_MIN_LENGTH";

	/**
	 * 用户多久可以不用输入密码使用EMM（分钟）
	 */
	public static final String PIN_NOT_VERIFY_TIME = "PIN_NOT_VERIFY_TIME";

	/**
	 * 关闭时的时间撮
	 */
	public static final String PIN_CLOSE_TIME = "PIN_CLOSE_TIME";

	/**
	 * 自动同步服务器的时间撮
	 */
	public static final String PIN_AUTO_VERIFY_TIME = "PIN_AUTO_VERIFY_TIME";

	/**
	 * 手势默认最小长度（如果本地没有保存，这个值将是默认值）
	 */
	public static final String PIN_DEFAULT_MIN_LENGTH = "PIN_DEFAULT_MIN_LENGTH";


	/**
	 * 手势密码设置时间
	 */
	public static final String PIN_SET_TIME = "PIN_SET_TIME";

	/**
	 * 手势密码有效期
	 */
	public static final String PIN_VALIDITY = "PIN_VALIDITY";

	/**
	 * Boolean flag that PINManager stores through setPinNeedReset and reads back through
	 * isPinNeedReset, defaulting to false.
	 */
	public static final String PIN_NEED_RESET = "PIN_NEED_RESET";

	/**
	 * The three *_ENABLE flags each default to true in PINManager, and isLegalLockType checks the
	 * current lock type against its own flag.
	 */
	public static final String PATTERN_ENABLE = "PATTERN_ENABLE";

	public static final String NUMBER_ENABLE = "NUMBER_ENABLE";

	public static final String COMPLEX_ENABLE = "COMPLEX_ENABLE";

	/**
	 * Minimum lengths for the number and complex lock types, each read with a default of 6 when
	 * unset.
	 */
	public static final String NUMBER_MIN_NUM = "NUMBER_MIN_NUM";

	public static final String COMPLEX_LOCK_MIN_NUM = "COMPLEX_LOCK_MIN_NUM";

	/**
	 * The three COMPLEX_LOCK_INCLUDE_* flags default to false, and each one adds a character-class
	 * requirement in isLegalPassword.
	 */
	public static final String COMPLEX_LOCK_INCLUDE_NUM = "COMPLEX_LOCK_INCLUDE_NUM";

	public static final String COMPLEX_LOCK_INCLUDE_ALPHA = "COMPLEX_LOCK_INCLUDE_ALPHA";

	public static final String COMPLEX_LOCK_INCLUDE_ESPECIAL = "COMPLEX_LOCK_INCLUDE_ESPECIAL";

}
