/*
 * Contract for receiving a parsed JS call as an EMMJSMethod.
 */
package com.lanretia.browser.callback;

import com.lanretia.browser.entity.EMMJSMethod;

public interface EMMJSCallback {
	void handleJS(EMMJSMethod jsMethod);
}
