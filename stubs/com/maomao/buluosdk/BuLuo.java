package com.maomao.buluosdk;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.maomao.buluosdk.exception.AbsException;

/**
 * Stand-in for the BuLuo community SDK (light app 80009, on no registry): opens the community of
 * the user's network in the given web view. The community site is named by the system property
 * buluo.community.url; without it, or without a network, the listener hears onFailed.
 */
public class BuLuo {

    public static void openCommunity(Activity activity, WebView webView, OpenUser user,
                                     AccessListener accessListener, final WebViewOperateCallback callback) {
        String base = System.getProperty("buluo.community.url");
        if (TextUtils.isEmpty(base) || user == null || TextUtils.isEmpty(user.getNetworkId())) {
            if (accessListener != null) {
                accessListener.onFailed(new AbsException("community not available"));
            }
            return;
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
            }
        });
        webView.loadUrl(Uri.parse(base).buildUpon().appendQueryParameter("networkId", user.getNetworkId())
                .appendQueryParameter("openId", user.getId()).build().toString());
    }

    /** Leaves the community: forgets the community's session cookies. */
    public static void userLogout(Activity activity) {
        String base = System.getProperty("buluo.community.url");
        if (!TextUtils.isEmpty(base)) {
            CookieManager.getInstance().setCookie(base, "buluo_session=; Max-Age=0");
        }
    }
}
