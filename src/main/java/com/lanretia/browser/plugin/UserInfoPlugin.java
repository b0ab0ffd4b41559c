/*
 * Returns the sandbox user name, the device ID and the fixed os value "android" to the page as one
 * JSON object.
 */
package com.lanretia.browser.plugin;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;

/**
 * 获取用户信息插件
 */
public class UserInfoPlugin extends EMMJSPlugin {
    @Override
    public boolean execute(EMMJSMethod method) {
        String loginName = EMMSandboxUtil.getUsername();
        String imei = EMMInternalUtil.getDeviceID(mContext);
        String os = "android";
        StringBuilder sb = new StringBuilder();
        // Values are inserted between quotes as they are, giving for example
        // {"loginName":"u1","imei":"123","os":"android"}.
        sb.append("{").append("\"loginName\":\"").append(loginName).append("\",");
        sb.append("\"imei\":\"").append(imei).append("\",");
        sb.append("\"os\":\"").append(os).append("\"}");
        loadSuccess(method, sb.toString());
        return true;
    }
}
