package com.lanretia.browser.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanretia.appstore.entity.App;
import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.browser.EMMBrowserInterface;
import com.lanretia.browser.EMMJSPluginManager;
import com.lanretia.browser.EMMWebView;
import com.lanretia.browser.EMMWebViewClient;
import com.lanretia.browser.callback.EMMProxyInitCallback;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.entity.EMMBrowserSettings;
import com.lanretia.browser.entity.EMMProxySettings;
import com.lanretia.browser.plugin.EMMJSPlugin;
import com.lanretia.browser.plugin.EMMJSPluginEntry;
import com.lanretia.browser.proxy.EMMProxy;
import com.lanretia.browser.ui.util.EMMBrowserReaderUtil;
import com.lanretia.browser.ui.util.EMMBrowserUtil;
import com.lanretia.browser.ui.widget.EMMAuthDialog;
import com.lanretia.browser.util.EMMProxyUtil;
import com.lanretia.filereader.entity.EMMFileReaderSettings;
import com.lanretia.log.DebugLogger;

import java.util.Map;

/**
 * The page of a light app in the secure browser: an EMMWebView whose emm-services:// links go to
 * the JS plugins, whose URLs go through the app's proxy (when it has one), and which answers the
 * plugins' requests for screens, dialogs and results.
 */
public class EMMBrowserFragment extends Fragment implements EMMBrowserInterface {

    private static final String ARG_SETTINGS = "emm_browser_settings";
    private static final String ARG_APP = "emm_browser_open_app";

    private EMMBrowserSettings mBrowserSettings;
    private App mApp;
    private EMMWebView mWebView;
    private EMMJSPluginManager mJSManager;
    private EMMJSPlugin mActivityResultCallback;

    public static EMMBrowserFragment newInstance(EMMBrowserSettings settings, App app) {
        EMMBrowserFragment fragment = new EMMBrowserFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SETTINGS, settings);
        args.putSerializable(ARG_APP, app);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBrowserSettings = (EMMBrowserSettings) getArguments().getSerializable(ARG_SETTINGS);
            mApp = (App) getArguments().getSerializable(ARG_APP);
        }
        if (mBrowserSettings == null) {
            mBrowserSettings = new EMMBrowserSettings();
        }
        if (mBrowserSettings.getFileReaderSettings() == null) {
            mBrowserSettings.setFileReaderSettings(new EMMFileReaderSettings());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new EMMWebView(getActivity());
        mWebView.initialize(mApp);
        mWebView.getEMMSettings().setAppCode(mBrowserSettings.getAppCode());
        mWebView.getEMMSettings().setDisableDownload(mBrowserSettings.isDisableDownload());
        mWebView.getEMMSettings().setDisableSanbox(mBrowserSettings.isDisableSanbox());
        mJSManager = new EMMJSPluginManager(this, mWebView);
        addPlusPlugins();
        mWebView.setWebViewClient(new EMMWebViewClient(mJSManager, getActivity()));
        mWebView.setWebChromeClient(new WebChromeClient());
        startLoading();
        return mWebView;
    }

    /** The page's own plugins from the settings: API names -> plugin class (or its name). */
    private void addPlusPlugins() {
        if (mBrowserSettings.getJsPluginPlus() == null || mBrowserSettings.getJsPluginPlus().getJsPluginMap() == null) {
            return;
        }
        for (Map.Entry<String[], Object> e : mBrowserSettings.getJsPluginPlus().getJsPluginMap().entrySet()) {
            Object v = e.getValue();
            String className = v instanceof Class ? ((Class<?>) v).getName() : String.valueOf(v);
            mJSManager.addService(new EMMJSPluginEntry(e.getKey(), className));
        }
    }

    /** Loads the app's URL, after its proxy is up when it has one. */
    private void startLoading() {
        final String url = mBrowserSettings.getUrl();
        EMMProxySettings proxySettings = mBrowserSettings.getProxySettings();
        EMMProxy proxy = proxySettings == null ? null : EMMProxyUtil.createProxy(proxySettings.getClassName());
        if (proxy == null) {
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            }
            return;
        }
        mWebView.getEMMSettings().setProxy(proxy);
        proxy.initialize(getActivity(), mBrowserSettings.getAppCode(), proxySettings.getProxyParamsMap(),
                new EMMProxyInitCallback() {
                    @Override
                    public void onSuccess() {
                        final Activity activity = getActivity();
                        if (activity != null && !TextUtils.isEmpty(url)) {
                            activity.runOnUiThread(() -> mWebView.loadUrl(url));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        DebugLogger.log("EMMBrowserFragment", "proxy init failed " + code + ":" + msg);
                        final Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
                        }
                    }
                });
    }

    public EMMWebView getWebView() {
        return mWebView;
    }

    public EMMJSPluginManager getEMMJSPluginManager() {
        return mJSManager;
    }

    public EMMBrowserSettings getBrowserSettings() {
        return mBrowserSettings;
    }

    /** Goes back in the page's history; false when there is nothing to go back to. */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultCallback != null) {
            mActivityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null && mWebView.getEMMSettings().getProxy() != null) {
            mWebView.getEMMSettings().getProxy().close();
        }
        super.onDestroy();
    }

    @Override
    public void setActivityResultCallback(EMMJSPlugin plugin) {
        mActivityResultCallback = plugin;
    }

    @Override
    public void openFile(Attachment attachment) {
        EMMBrowserReaderUtil.openFileByEMMReader(getActivity(), attachment, mBrowserSettings.getFileReaderSettings());
    }

    @Override
    public Intent getPictureIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    @Override
    public Intent getQRCodeIntent() {
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.setPackage(getActivity().getPackageName());
        return intent;
    }

    @Override
    public void startActivityForResult(EMMJSPlugin emmJSPlugin, Intent intent, int requestCode) {
        setActivityResultCallback(emmJSPlugin);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void viewPicture(String[] imageUrls, int currentIndex, boolean useSystemViewer) {
        if (imageUrls == null || imageUrls.length == 0) {
            return;
        }
        int index = currentIndex < 0 || currentIndex >= imageUrls.length ? 0 : currentIndex;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(imageUrls[index]), "image/*");
        startActivity(intent);
    }

    @Override
    public void openApp(App app) {
        EMMBrowserUtil.openLightApp(getActivity().getApplicationContext(), app);
    }

    @Override
    public void showActionDialog(String title, String message, String positButton,
                                 DialogInterface.OnClickListener positButtonClick,
                                 DialogInterface.OnClickListener negaButtonClick) {
        // The plugins pass the dialog text first, then the two button texts.
        EMMDialog.showActionDialog(getActivity(), title, message, positButton, positButtonClick, negaButtonClick);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler aHandler, String host, String realm) {
        final EMMAuthDialog.Builder builder = new EMMAuthDialog.Builder(getActivity());
        builder.setTitle(host);
        builder.setMessage(realm);
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
            aHandler.proceed(builder.getUserNameEditText().getText().toString(),
                    builder.getPassWordEditText().getText().toString());
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            aHandler.cancel();
            dialog.dismiss();
        });
        builder.create().show();
    }
}
