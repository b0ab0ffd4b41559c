/*
 * Handles a page request to open an app from the app-store list by its code. It loads the stored
 * app list, reads "appcode" from the call's JSON parameter, and looks for the first entry whose
 * publish type is the light-plugin constant and whose code matches. That entry is passed to the
 * host's openApp. Each failure (empty list, missing code, no match) answers the page through
 * loadError, and execute still returns true.
 */
package com.lanretia.browser.plugin;

import android.text.TextUtils;

import com.lanretia.appstore.entity.App;
import com.lanretia.appstore.utils.AppStoreContants;
import com.lanretia.appstore.utils.AppStoreDataUtil;
import com.lanretia.browser.R;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.log.DebugLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppPlugin extends EMMJSPlugin {

    private static String TAG = OpenAppPlugin.class.getSimpleName();

    @Override
    public boolean execute(EMMJSMethod method) {
        List<App> applications = AppStoreDataUtil
                .getAppStoreLists(mContext);

        if (applications == null || applications.isEmpty()) {// 应用列表为空
            loadError(
                    method,
                    mContext.getResources().getString(
                            R.string.emm_browser_applist_empty));
            return true;
        }
        App app = null;
        String appCode = null;
        try {
            JSONObject jsObject = new JSONObject(method.getParam());
            appCode = jsObject.getString("appcode");
        } catch (JSONException e) {
            DebugLogger.log(TAG, "appcode", e);
        }
        // A missing or unparsable appcode leaves appCode null, so a JSON failure and an empty
        // string both end here.
        if (appCode == null || TextUtils.isEmpty(appCode)) {// appcode为空的时候
            loadError(method,
                    mContext.getResources().getString(R.string.emm_browser_appcode_empty));
            return true;
        }
        for (int i = 0; i < applications.size(); i++) {
            app = applications.get(i);
            if (app != null && app.getPublishtype().equals(AppStoreContants.APP_LIGHT_PLUGIN)
                    && app.getAppcode().equals(appCode)) {
                app = applications.get(i);
                break;
            }
            // Reset on each miss so that, after a full loop with no match, app is null rather than
            // the last entry of the list.
            app = null;
        }
        if (app == null) {// 应用列表中不存在此应用
            loadError(method,
                    mContext.getResources().getString(R.string.emm_browser_applist_notfound));
            return true;
        }
        ctx.openApp(app);
        return true;
    }

}
