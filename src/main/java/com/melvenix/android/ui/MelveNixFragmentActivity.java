package com.melvenix.android.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A swipe-back screen that hosts fragments, with the title bar.
 */
public class MelveNixFragmentActivity extends SwipeBackActivity {

    /** What a screen of this base does with its bar: the title bar stands as the action bar. */
    public class TitleBarActions {
        public void hide() {
            if (mTitleBar != null) {
                mTitleBar.setVisibility(View.GONE);
            }
        }
    }

    public TitleBarActions getSupportActionBar() {
        return new TitleBarActions();
    }

    public void initStatusBar(boolean isTransparent) { // 沉浸式状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
