/*
 * Reports whether proxy setup succeeded, or failed with a code and message.
 */
package com.lanretia.browser.callback;

public interface EMMProxyInitCallback {
	void onSuccess();
	void onFailure(int code, String msg);
}
