package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * 应用中心：从工作台右上角进入，标题栏返回即关闭。
 */
public class XtApplicationActivity extends SwipeBackActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setId(R.id.titlebar);
        root.addView(titleBar);
        setContentView(root);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.search_common_tips_app);
        mTitleBar.setLeftBtnText(R.string.btn_back);
    }
}
