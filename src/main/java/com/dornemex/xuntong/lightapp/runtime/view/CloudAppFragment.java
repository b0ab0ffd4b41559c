/*
 * Shows the light-app store list page in a web view inside a fragment, with bottom back, forward
 * and refresh buttons and a watermark. The base class builds the web view and script bridge in
 * onViewCreated; this subclass then sets the store URL, wires the buttons and loads the page
 * through handleBusiness. Page callbacks keep the button icons current and, after a touch, push
 * the previous page onto historyUrls.
 */
package com.dornemex.xuntong.lightapp.runtime.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.view.WaterMarkLayout;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.iinterface.ILightAppListener;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class CloudAppFragment extends JsFragment {

    private ImageView backButton;
    private ImageView forwardButton; // 前进
    private ImageView refreshButton; // 刷新
    private TitleBar mTitleBar;// 标题控件
    private List<String> historyUrls = new ArrayList<String>();// 网页访问历史记录
    private String mLastUrl;
    private boolean isUserClicked = false;
    private WaterMarkLayout webview_watermarkview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app id comes from the host activity's intent, not from getAppId. With X5 enabled,
        // only the id "80009" selects the plain layout.
        String appId = getActivity().getIntent().getStringExtra("appId");
        int layoutId = (ShellSPConfigModule.getInstance().isX5WebViewEnable() && (!"80009".equals(appId)) ? R.layout.fag_xtshell_app_detail_x5 : R.layout.fag_xtshell_app_detail);
        View view = inflater.inflate(layoutId, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The watermark view is looked up in the activity's hierarchy, not in this fragment's
        // view. It shows the user's phone number and the app name when the saved preference turns
        // it on.
        webview_watermarkview = (WaterMarkLayout) getActivity().findViewById(R.id.webview_watermarkview);
        webview_watermarkview.setWaterMarkUserName(UserPrefs.getPhoneNumber());
        webview_watermarkview.setIsShowWaterMark(AppPrefs.getWebViewWaterMarkVis());
        webview_watermarkview.setWaterMarkCompanyName(getResources().getString(com.melvenix.lib.R.string.app_name));
        // url must be set before handleBusiness at the end of this method, which loads it.
        url = ShellSPConfigModule.getInstance().getAppStoreUrl() + "/lightapp-store/AppList";
        LogUtil.w("AppStoreUrl====", url);
        backButton = (ImageView) view.findViewById(R.id.bottom_back_imageview);
        forwardButton = (ImageView) view.findViewById(R.id.bottom_ahead_imageview);
        refreshButton = (ImageView) view.findViewById(R.id.bottom_refresh_imageview);
        initViewsEvent();
        handleBusiness();
    }

    @Override
    public void onShowInParentActivity(Activity activity) {

    }

    /**
     * Back stays visible but swaps to a disabled icon and ignores clicks. Forward is hidden
     * entirely when there is no forward history.
     */
    private void setOperationImageStatus() {
        if (getWebview().canGoBack()) {
            backButton.setImageResource(R.drawable.selector_common_btn_back);
            backButton.setEnabled(true);
        } else {
            backButton.setImageResource(R.drawable.common_btn_back_disable);
            backButton.setEnabled(false);
        }
        if (getWebview().canGoForward()) {
            forwardButton.setImageResource(R.drawable.selector_common_btn_ahead);
            forwardButton.setVisibility(View.VISIBLE);

        } else {
            forwardButton.setVisibility(View.GONE);
        }
    }

    public void initViewsEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWebview().canGoBack()) {
                    getWebview().goBack();
                    setOperationImageStatus();
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getWebview().canGoForward()) {
                    getWebview().goForward();
                    setOperationImageStatus();
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWebview().reload();
            }
        });
        webviewClient.setLightAppListener(new ILightAppListener<WebView>() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Starts at 0, so a missing hit-test result skips the history step the same way an
                // unknown target does.
                int type = 0;
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult != null) {
                    type = hitTestResult.getType();
                }
                // A page start counts as user navigation only when a touch came first and the hit
                // test found a target. Example: page A finishes, so mLastUrl is A. The user taps a
                // link to B, onTouch sets the flag, and here A is pushed, giving [A]. A redirect
                // with no touch pushes nothing.
                if (isUserClicked && type > 0) {
                    if (hitTestResult != null && mLastUrl != null) {
                        // 防止多次入栈
                        if (historyUrls.isEmpty()
                                || !historyUrls.get(historyUrls.size() - 1).equals(mLastUrl)) {
                            historyUrls.add(mLastUrl);
                        }
                    }
                    // The flag is cleared only in this branch. A touch whose page start has no
                    // hit-test target stays pending for the next page start.
                    isUserClicked = false;
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                setOperationImageStatus();
                // Kept as the page to push when the next touch-driven navigation starts.
                mLastUrl = url;
            }
        });

        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the web view still handle the touch. This listener only
                // marks that the next page start may come from the user.
                isUserClicked = true;
                return false;
            }
        });
    }


    @Override
    public int getWebViewId() {
        return R.id.app_detaill_wv;
    }

    @Override
    public int getLoadingProgressBar() {
        return R.id.webview_progressbar;
    }

    @Override
    public String getAppId() {
        // Because this id is empty, the base class's "80009" test never matches here. The engine
        // then follows only the X5 setting, and WkWebView receives an empty id.
        return "";
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_webview;
    }

    @Override
    public int getPrograssBgColor() {
        // The base class calls this while building the bridge. A prograssBarBgColor extra such as
        // "#FF0000" replaces the theme color. A blank extra keeps the default, and a value that
        // Color.parseColor rejects is swallowed, which also keeps the default.
        int tempPrograssBgColor = getResources().getColor(R.color.main_color);
        String prograssBgColor = getActivity().getIntent().getStringExtra(
                "prograssBarBgColor");
        try {
            if (!StringUtils.isStickBlank(prograssBgColor)) {
                tempPrograssBgColor = Color.parseColor(prograssBgColor);
            }
        } catch (Exception e) {

        }

        return tempPrograssBgColor;
    }

    @Override
    public int getBottomOperationLayoutId() {
        return R.id.bottom_operation_layout;
    }

    @Override
    public void setTitleBarTitle(String titleStr) {
        String titleName = getActivity().getIntent().getStringExtra("titleName");
        // A titleName extra fixes the title, so page titles are applied only when none was passed
        // and a title bar exists.
        if (StringUtils.isBlank(titleName) && mTitleBar != null) {
            mTitleBar.setTopTitle(titleStr);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        ((ProgressBar) getActivity().findViewById(R.id.webview_progressbar)).setVisibility(View.VISIBLE);
        // Values 0 to 99 update the bar, so 45 shows 45 percent. 100, and any value outside that
        // range such as -1, hides it.
        if (newProgress >= 0 && newProgress < 100) {// 加载中
            ((ProgressBar) getActivity().findViewById(R.id.webview_progressbar)).setProgress(newProgress);
        } else {// 加载完成
            ((ProgressBar) getActivity().findViewById(R.id.webview_progressbar))
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        // Must match the layout chosen in onCreateView; both read the same setting and the same
        // intent app id.
        String appId = getActivity().getIntent().getStringExtra("appId");
        return (ShellSPConfigModule.getInstance().isX5WebViewEnable() && (!"80009".equals(appId)) ? R.layout.fag_xtshell_app_detail_x5 : R.layout.fag_xtshell_app_detail);
    }

    @Override
    public TitleBar getIJsTitleBar() {
        return mTitleBar;
    }
}
