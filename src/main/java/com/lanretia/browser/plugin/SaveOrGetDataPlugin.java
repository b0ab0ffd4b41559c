/*
 * Gives each web app its own key-value store in the sandbox. The apiname picks the action:
 * "saveDataValue" writes a key and value, "getDataValue" reads a key, and any other name does
 * nothing and returns true. Both actions use a data container at /plugin_app_cache/<appCode>,
 * where appCode is read from the web view settings, so each app code has its own container.
 */
package com.lanretia.browser.plugin;

import android.text.TextUtils;

import com.lanretia.browser.R;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveOrGetDataPlugin extends EMMJSPlugin {

	private static String TAG = SaveOrGetDataPlugin.class.getSimpleName();

	private String appCode;

    private String PLUGIN_APPCACHE_FLODER = "/plugin_app_cache";

	@Override
	public boolean execute(EMMJSMethod method) {

        // Refreshed on every call because saveCache and getCache read this field to build the
        // container path.
        appCode = mWebView.getEMMSettings().getAppCode();

        if (method.getApiname().equals("saveDataValue")) {
            String key = null;
            String value = null;
            try {
                JSONObject jsObject = new JSONObject(method.getParam());
                key = jsObject.getString("key");
                value = jsObject.getString("value");
            } catch (JSONException e) {
                DebugLogger.log(TAG, "SaveOrGetDataPlugin", e);
            }
            // A JSON failure can leave key null, which also fails this check; value may still be
            // null when only "value" was missing.
            if (TextUtils.isEmpty(key)) {
                loadError(method, mContext.getString(R.string.emm_browser_key_not_empty));
                return false;

            }
            saveCache(method, key, value);
        } else if (method.getApiname().equals("getDataValue")) {
            String key = null;
            try {
                JSONObject jsObject = new JSONObject(method.getParam());
                key = jsObject.getString("key");
            } catch (JSONException e) {
                DebugLogger.log(TAG, "SaveOrGetDataPlugin", e);
            }
            // Unlike saving, no empty-key check is made here, and a null key from failed parsing
            // is passed on.
            getCache(method, key);

        }

		return true;
	}

	private void saveCache(final EMMJSMethod method, String key, String value) {
        DataContainer dataContainer = EMMSandboxUtil.getDataContainer(mContext, PLUGIN_APPCACHE_FLODER + "/" + appCode);
        // When no container is returned, neither saveCache nor getCache answers the page.
        if (dataContainer != null) {
            boolean flag = dataContainer.put(key, value);
            if (flag) {
                //保存成功
                loadSuccess(method, "{\"msg\":\"success\"}");
            } else {
                loadError(method, mContext.getString(R.string.emm_browser_cache_save_failed));
            }
        }


	}

	private void getCache(final EMMJSMethod method, String key) {

        DataContainer dataContainer = EMMSandboxUtil.getDataContainer(mContext, PLUGIN_APPCACHE_FLODER + "/" + appCode);
        if (dataContainer != null) {
            // A missing key yields the default "", so the reply is, for example, {"theme":""}.
            String value = dataContainer.getString(key, "");
            loadSuccess(method, "{\"" + key + "\":\"" + value + "\"}");
        }
    }


}
