/*
 * Opens a URL from the page in the system browser, but only after checking it against an access
 * list fetched from the server. execute reads "url" and sends the list request. The callback walks
 * the returned entries with isUnderAccessUrl. On the first match it replies success and fires an
 * ACTION_VIEW intent; otherwise it replies with a licence error. The failure and error callbacks
 * reply with the request-exception text followed by the numeric code.
 */
package com.lanretia.browser.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.ui.util.DialogUtil;
import com.lanretia.browser.R;
import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.https.callback.EMMResponseCallback;
import com.lanretia.log.DebugLogger;
import com.lanretia.tools.EMMRequest;
import com.lanretia.tools.entity.QRCodeAccessUrl;
import com.lanretia.tools.response.QRCodeWhiteListResponse;

import java.util.List;

import org.json.JSONObject;

public class OpenUrlPlugin extends EMMJSPlugin {

    @Override
    public boolean execute(final EMMJSMethod method) {
        try {
            JSONObject jsObject = new JSONObject(method.getParam());
            final String url = jsObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                loadError(method,
                        mContext.getResources().getString(R.string.emm_browser_site_address_not_empty));
                // An empty url returns false before any request is made; all other paths return
                // true because the reply comes later from the callback.
                return false;
            }
            EMMRequest.QRCodeAccessUrl(mContext, new EMMResponseCallback<QRCodeWhiteListResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(QRCodeWhiteListResponse response) {
                    DialogUtil.getInstance().cancelProgressDialog();
                    List<QRCodeAccessUrl> qrCodeAccessUrls = response.getQrCodeAccessUrl();
                    if (qrCodeAccessUrls == null || qrCodeAccessUrls.isEmpty()) {//权限控制数据为空
                        loadError(method,
                                mContext.getResources().getString(R.string.emm_browser_site_not_within_license));
                        return;
                    }
                    boolean isAccess = false;
                    for (QRCodeAccessUrl qrCodeAccessUrl : qrCodeAccessUrls) {
                        String serverUrl = qrCodeAccessUrl.getStraccessurl();
                        if (TextUtils.isEmpty(serverUrl))
                            continue;
                        if (isUnderAccessUrl(url, serverUrl)) {
                            isAccess = true;
                            break;
                        }
                    }
                    //访问进来的链接,与配置链接相同
                    if (isAccess) {
                        loadSuccess(method, "{\"msg\":\"success\"}");
                        //启动系统浏览器打开
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.putExtra("formEMM", true);
                        mContext.startActivity(intent);
                    } else {
                        loadError(method,
                                mContext.getResources().getString(R.string.emm_browser_site_not_within_license));
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    loadError(method,
                            mContext.getResources().getString(R.string.emm_browser_request_exception) + statusCode);
                }

                @Override
                public void onError(int errorNo, String strMsg) {
                    loadError(method,
                            mContext.getResources().getString(R.string.emm_browser_request_exception) + errorNo);
                }
            });

        } catch (Exception e) {
            // Bad JSON or a missing url key lands here; it is only logged, and execute still
            // returns true with no reply to the page.
            DebugLogger.log(Log.INFO, "OpenUrlPlugin", e);
            e.printStackTrace();
        }
        return true;
    }

    private static boolean isUnderAccessUrl(String url, String accessUrl) {
        String target = url;
        if (!accessUrl.contains("://")) {
            int schemeEnd = target.indexOf("://");
            if (schemeEnd >= 0) {
                target = target.substring(schemeEnd + 3);
            }
        }
        if (!target.startsWith(accessUrl)) {
            return false;
        }
        int end = accessUrl.length();
        // An accessUrl ending in one of /?#&= already marks a boundary, so anything may follow:
        // "host/app/" covers "host/app/page".
        if (end == target.length() || "/?#&=".indexOf(accessUrl.charAt(end - 1)) >= 0) {
            return true;
        }
        char next = target.charAt(end);
        if (next == ':') {
            int i = end + 1;
            while (i < target.length() && Character.isDigit(target.charAt(i))) {
                i++;
            }
            // A port needs at least one digit and must end the string or come before /?#. So
            // "host:8080/x" matches, while "host:/x" and "host:80abc" do not.
            return i > end + 1 && (i == target.length() || "/?#".indexOf(target.charAt(i)) >= 0);
        }
        return "/?#".indexOf(next) >= 0;
    }
}
