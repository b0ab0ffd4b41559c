/*
 * Fetches an SSO token for the "ISAID" given by the page and returns it as {"SSOToken":...}, with
 * the token escaped by JSONObject.quote; the failure and error callbacks pass the server text
 * straight to loadError.
 */
package com.lanretia.browser.plugin;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.sso.SSOUtil;
import com.lanretia.sso.callback.SSOCallback;

import org.json.JSONObject;

public class SSOPlugin extends EMMJSPlugin {

	@Override
	public boolean execute(final EMMJSMethod method) {
		String ISAID;
		try {
			JSONObject jsObject = new JSONObject(method.getParam());
			ISAID = jsObject.getString("ISAID");
			
			SSOUtil.getSSOToken(mContext, ISAID, new SSOCallback() {
				@Override
				public void onSuccess(String SSOToken) {
					loadSuccess(method, "{\"SSOToken\":" + JSONObject.quote(SSOToken) + "}");
				}

				@Override
				public void onFailure(int statusCode, String content) {
					loadError(method, content);
				}

				@Override
				public void onError(int errorNo, String strMsg) {
					loadError(method, strMsg);
				}

				@Override
				public void onStart() {
					
				}
			});
		} catch (Exception e) {
			// Bad JSON or a missing ISAID is only printed, and the page gets no reply.
			e.printStackTrace();
		}
		return true;
	}
}
