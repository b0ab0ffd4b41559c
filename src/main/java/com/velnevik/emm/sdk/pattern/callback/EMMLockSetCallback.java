/*
 * Single-method callback through which a lock-setting screen reports that the old password was
 * verified.
 */
package com.velnevik.emm.sdk.pattern.callback;

public interface EMMLockSetCallback {

	public void onVerifySuccess();
}
