/*
 * Shows a hybrid app that is bundled as a zip, unpacked to a local directory and served to the
 * inherited JS web view. newInstance sets the title, app id, URL parameter and local path, and
 * onViewCreated then sets up the views, registers resource handlers and calls loadWorkBench.
 * loadWorkBench builds the start URL and unpacks the bundle when needed in the task's run step,
 * then loads the page in its success step. A per-app "need unzip" preference links these two steps
 * across launches. The title bar shows the given title, or the page's own title when none was
 * given.
 */
package com.melvenix.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.builder.ResourceBuilder;
import com.dornemex.xuntong.lightapp.runtime.common.BridgeUtil;
import com.dornemex.xuntong.lightapp.runtime.common.WebAppConstant;
import com.dornemex.xuntong.lightapp.runtime.handler.AssetPathHanlder;
import com.dornemex.xuntong.lightapp.runtime.handler.HandlerManager;
import com.dornemex.xuntong.lightapp.runtime.handler.HomePagePathHanlder;
import com.dornemex.xuntong.lightapp.runtime.handler.SdCardPathHanlder;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.js.TitleBarStyleChangeListener;
import com.dornemex.xuntong.lightapp.runtime.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.utils.HybridFileUtils;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsFragment;

import java.io.File;

public class HybridAppFragment extends JsFragment implements TitleBarStyleChangeListener {


    private ProgressBar mProgress;
    private TitleBar mTitleBar;

    private String localAppPath;
    private String mTitleName;
    private String mAppId;
    private String mUrlParam;

    /**
     * 加载工作台
     */
    private void loadWorkBench() {
        //先判断内置资源是否需要拷贝解压，再加载页面
        TaskManager.getInstance().runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<Object>() {
                    // These fields carry the unzip outcome and the built URL from run into
                    // success.
                    boolean result = false;
                    String url = null;

                    @Override
                    public void success(Object data) {
                        // The page loads if this run's unzip succeeded, or if no unzip was
                        // pending. When an unzip was pending and it failed, nothing loads and the
                        // flag stays set, so the next launch tries again.
                        if (result || !AppPrefs.getNeedUnzip(getAppId())) {

                            webview.loadUrl(url);
                            AppPrefs.setNeedUnzip(false, getAppId());
                        }
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        // The base URL is the configured HTTP URL followed by "/myapp/index.html".
                        url = String.format("%s/myapp/index.html",
                                            MelvenixConfiguration.getXtHttpUrl());
                        if (!TextUtils.isEmpty(mUrlParam)) {
                            if (mUrlParam.startsWith("http")) {
                                url = mUrlParam;
                            } else if (mUrlParam.startsWith("#")
                                    || mUrlParam.startsWith("/")
                                    || mUrlParam.startsWith("?")
                                    || mUrlParam.startsWith("&")) {
                                // A parameter that starts with a separator is appended directly.
                                // If the URL already ends in a separator, the parameter's first
                                // character is dropped to avoid doubling it, so ".../" plus "/x"
                                // gives ".../x".
                                if (!TextUtils.isEmpty(url) && (url.endsWith("#")
                                        || url.endsWith("/")
                                        || url.endsWith("?")
                                        || url.endsWith("&"))) {
                                    url = url + mUrlParam.substring(1);
                                } else {
                                    url = url + mUrlParam;
                                }
                            } else {
                                // A bare parameter such as "a=1" gives ".../index.html?a=1". If
                                // the URL already contains a "?" after its first character, the
                                // parameter is joined with "&" instead.
                                if (!TextUtils.isEmpty(url) && url.indexOf("?") > 0) {
                                    url = url + "&" + mUrlParam;
                                } else {
                                    url = url + "?" + mUrlParam;
                                }
                            }
                        }

                        // A non-blank stored hybrid app URL overrides every URL built above,
                        // including one taken from the parameter.
                        if (!StringUtils.isBlank(UserPrefs.getMyappHybridAppUrl())) {
                            url = UserPrefs.getMyappHybridAppUrl();
                        }

                        String appPath = WebAppConstant.HYBRIDAPP_DIR + File.separator + mAppId + ".zip";
                        File file = new File(appPath);
                        // The unpack runs when the flag is set or the zip file is absent. If only
                        // the file is absent, the page still loads afterwards even when the unpack
                        // fails, because the flag is already false.
                        if (AppPrefs.getNeedUnzip(getAppId())
                                || !file.exists())
                        {
                            result = HybridFileUtils
                                    .copyAssetFileAndUnZip(mAppId, WebAppConstant.HYBRIDAPP_DIR);
                        }
                    }

                    // On failure nothing is loaded and the unzip flag is left as it was.
                    @Override
                    public void fail(Object data, AbsException exception) {
                    }
                }, getContext());
    }

    public static HybridAppFragment newInstance(String titleName, String appId, String urlParam) {
        HybridAppFragment f = new HybridAppFragment();
        f.mTitleName = titleName;
        f.mAppId = appId;
        f.mUrlParam = urlParam;
        // For app id "mail", the local path is HYBRIDAPP_DIR followed by "/mail".
        f.localAppPath = String.format("%s/%s", WebAppConstant.HYBRIDAPP_DIR, appId);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initHandler();
        // initView runs first, so the web view listeners and the JS title bar listener are
        // attached before loadWorkBench can load a page.
        loadWorkBench();
    }

    private void initView(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mProgress = (ProgressBar) view.findViewById(getLoadingProgressBar());
        initTitleBar(view);
        iJs.setTitleBarStyleChangeListener(this);
        webview.enableHybrid(true);
        webview.setLightAppListener(new ILightAppListener() {
            @Override
            public void onPageStarted(Object view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(Object view, String url) {
                //初始化jsContext
                BridgeUtil.initJSBridgeEnvironment(webview);
            }
        });
        webview.setWebViewStateChange(new IWebViewStateChange() {
            @Override
            public void onReceivedTitle(String title) {
                //如果一开始已经设置了title则以设置的为主 否则设为H5默认的
                if (TextUtils.isEmpty(mTitleName)) {
                    if (mTitleBar != null)
                        mTitleBar.setTopTitle(title);
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                    // The bar is hidden at 100 or at any negative value; values from 0 to 99 are
                    // shown as the bar's progress.
                    if (newProgress >= 0 && newProgress < 100) {
                        mProgress.setProgress(newProgress);
                    } else {
                        mProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initHandler() {
        //Assets目录
        ResourceBuilder assetsResourceBuilder = new ResourceBuilder();
        // Assets under "yzjpublic" are mapped to the virtual path of the same name.
        assetsResourceBuilder.setPathInAndroidLocation("yzjpublic");
        assetsResourceBuilder.setUrlVirtualPath("yzjpublic");
        AssetPathHanlder assetPathHanlder = new AssetPathHanlder(getContext());
        assetPathHanlder.setBuilder(assetsResourceBuilder);
        HandlerManager.getInstance(getContext()).register(assetPathHanlder);

        //sd卡中的应用目录
        ResourceBuilder sdCardBuilder = new ResourceBuilder();
        // The SD card and home page handlers both map VIRTUAL_PATH_MYAPP to this app's local
        // directory. Both come from getInstance rather than being constructed, and they are given
        // a new builder on every view creation.
        sdCardBuilder.setPathInAndroidLocation(localAppPath);
        sdCardBuilder.setUrlVirtualPath(WebAppConstant.VIRTUAL_PATH_MYAPP);
        SdCardPathHanlder sdCardPathHanlder =SdCardPathHanlder.getInstance(getContext());
        sdCardPathHanlder.setBuilder(sdCardBuilder);
        HandlerManager.getInstance(getContext()).register(sdCardPathHanlder);

        //首页路径
        ResourceBuilder resourceBuilder = new ResourceBuilder();
        resourceBuilder.setPathInAndroidLocation(localAppPath);
        resourceBuilder.setUrlVirtualPath(WebAppConstant.VIRTUAL_PATH_MYAPP);
        HomePagePathHanlder homePagePathHanlder = HomePagePathHanlder.getInstance(getContext());
        homePagePathHanlder.setBuilder(resourceBuilder);
        HandlerManager.getInstance(getContext()).register(homePagePathHanlder);
    }

    /**
     * Description :  初始化标题栏
     */
    private void initTitleBar(View contentView) {

        mTitleBar = (TitleBar) contentView.findViewById(R.id.titlebar);
        mTitleBar.setTopTitle(mTitleName);
        mTitleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick();
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.selector_org_btn_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);
        mTitleBar.setBtnClose(View.VISIBLE);
        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 设置沉浸式状态栏
        mTitleBar.setSystemStatusBgMain(getActivity(), false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public String getAppId() {
        // The app id keys the unzip flag and names the bundled zip, so it must match the asset
        // that copyAssetFileAndUnZip unpacks.
        return mAppId;
    }

    @Override
    public TitleBar getIJsTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setTitleBarTitle(String title) {

    }

    @Override
    public void changeTitleBarStyle(int style) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void jsReady() {

    }

    @Override
    public void showTopTextShareDialog(TopTextShareData topTextShareData) {

    }

    @Override
    public int getLayoutId() {
        // The X5 flag selects between two layouts, so both must contain the title bar, progress
        // bar and web view ids used here.
        return ShellSPConfigModule.getInstance().isX5WebViewEnable()?R.layout.fag_hybrid_x5:R.layout.fag_hybrid_wk;
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_webview;
    }

    @Override
    public int getPrograssBgColor() {
        int backgroundColor = getResources().getColor(R.color.main_color);
        // Same color rule as the mail fragment: a blank or unparseable extra falls back to the
        // main color.
        String prograssBgColor = getActivity().getIntent().getStringExtra("prograssBarBgColor");
        try {
            if (!StringUtils.isStickBlank(prograssBgColor)) {
                backgroundColor = Color.parseColor(prograssBgColor);
            }
        } catch (Exception e) {
        }
        return backgroundColor;
    }

    @Override
    public int getLoadingProgressBar() {
        return R.id.webview_progressbar;
    }

    @Override
    public int getBottomOperationLayoutId() {
        return 0;
    }

    @Override
    public int getWebViewId() {
        return R.id.app_detaill_wv;
    }
}
