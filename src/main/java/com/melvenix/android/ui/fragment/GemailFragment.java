/*
 * Hosts a web mail page inside the inherited JS web view, with a title bar, a loading bar and a
 * covering layout that stays visible until loading ends. The view setup finds the root layout, the
 * covering layout, the progress bar and the title bar, then loads the mail address with an auth
 * code attached. Progress callbacks move the bar, and once progress leaves the 0–99 range they
 * hide both the bar and the covering layout. Back presses walk the web history before finishing
 * the activity. Resume and visibility changes reapply the status bar styling, and bus registration
 * is paired across onResume and onPause.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IWebViewStateChange;
import com.dornemex.xuntong.lightapp.runtime.js.TitleBarStyleChangeListener;
import com.dornemex.xuntong.lightapp.runtime.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.JsFragment;

public class GemailFragment extends JsFragment implements
		TitleBarStyleChangeListener {

	/** System property: the mail page's address (scheme, host and port); unset, the mail server's own. */
	public static final String MAIL_URL_PROPERTY = "melvenix.mail.url";

	HomeMainFragmentActivity parent;

	RelativeLayout gm;
	private RelativeLayout greeemail;
	private TitleBar mTitleBar;
	private ProgressBar mProgress;


	@Override
	public void onShowInParentActivity(Activity parent) {
		super.onShowInParentActivity(parent);
		// The cast requires the host activity to be a HomeMainFragmentActivity; any other activity
		// throws ClassCastException here.
		this.parent = (HomeMainFragmentActivity) parent;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		gm = (RelativeLayout)view.findViewById(getRootViewId());
		gm.setFitsSystemWindows(true);
		greeemail = (RelativeLayout) view.findViewById(R.id.greeemail);
		greeemail.setVisibility(View.VISIBLE);
		mProgress = (ProgressBar)view.findViewById(getLoadingProgressBar());
		initTitleBar(view);
		webview.loadUrl(System.getProperty(MAIL_URL_PROPERTY, "https://api.mail.example:5050")+"?authcode="+WorkBenchFragment.AUTHCODE);
		webview.enableHybrid(true);
		webview.setWebViewStateChange(new IWebViewStateChange() {

			@Override
			public void onReceivedTitle(String title) {

			}

			@Override
			public void onProgressChanged(int newProgress) {
				if(mProgress!=null){
					mProgress.setVisibility(View.VISIBLE);
					LogUtil.e("newProgress==",newProgress+"%");
					// At 42 the bar shows 42; at 100, or at any negative value, the covering
					// layout and the bar are both hidden.
					if(newProgress>=0&&newProgress<100){
						mProgress.setProgress(newProgress);
					}else {
						greeemail.setVisibility(View.GONE);
						mProgress.setVisibility(View.GONE);
					}
				}
			}
		});
	}


	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(View contentView) {
		mTitleBar = (TitleBar)contentView.findViewById(R.id.titlebar);
		mTitleBar.setTopTitle("G邮件");
		// The left button is hidden, but its click listener is still set below.
		mTitleBar.getTopLeftBtn().setVisibility(View.GONE);
		mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backClick();
			}
		});

		Drawable drawable_close = getResources().getDrawable(R.drawable.selector_org_btn_close);
		drawable_close.setBounds(0, 0, drawable_close.getMinimumWidth(), drawable_close.getMinimumHeight());
		mTitleBar.getBtn_close().setCompoundDrawables(drawable_close, null, null, null);
		mTitleBar.setBtnClose(View.VISIBLE);
		mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close button finishes the whole activity rather than stepping back in the
				// web history.
				getActivity().finish();
			}
		});
		// 设置沉浸式状态栏
		mTitleBar.setSystemStatusBgMain(getActivity(),false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getAppId() {
		return "";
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
		// The X5 flag selects between two layouts, so both must contain every id this class looks
		// up.
		return ShellSPConfigModule.getInstance().isX5WebViewEnable()?R.layout.fag_gree_x5: R.layout.fag_gree_wk;
	}

	@Override
	public int getRootViewId() {
		return R.id.layout_webview;
	}

	@Override
	public int getPrograssBgColor() {
		int backgroundColor = getResources().getColor(R.color.main_color);
		// A missing, blank or unparseable extra keeps the main color; for example "#FF0000" gives
		// red, while "red-ish" makes parseColor throw, the exception is swallowed, and the default
		// stays.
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

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause, so the fragment receives bus
		// events only while it is resumed.
		BusProvider.register(this);

		gm.setFitsSystemWindows(true);
		mTitleBar.setSystemStatusBgMain(getActivity(), false);
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.unregister(this);
	}

	/**
	 * Returns true after moving back in the web view, and false after finishing the activity when
	 * there is no history to go back to.
	 */
	public boolean onBackPress() {
		boolean flag = true;
		if (webview != null && webview
				.canGoBack()) {
			webview.setOnKeyBackFlag(true);
			// goBack runs only when onWebChromClientBack returns false.
			if(!webview.onWebChromClientBack()){
				webview.goBack();
			}
		} else {
			getActivity().finish();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		gm.setFitsSystemWindows(true);
		mTitleBar.setSystemStatusBgMain(getActivity(), false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is destroyed after the superclass teardown, and any pending file download
		// is cancelled when iJs exists.
		webview.onDestroy();
		if (iJs != null) {
			iJs.cancelDownloadFile();
		}

	}
}
