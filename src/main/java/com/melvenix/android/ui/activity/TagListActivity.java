/*
 * Hosts a TagListFragment in the shared fragment container layout, and sets up a title bar with a
 * back icon, the tag title and no right button.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.TagListFragment;
import com.melvenix.client.R;

public class TagListActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_fragment);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        KDBaseFragment fragment = new TagListFragment();
        ft.replace(R.id.fag_ll_content, fragment);
        // A new fragment replaces the container content on every onCreate, including recreation;
        // commitAllowingStateLoss does not throw if state has already been saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.title_tag);
        mTitleBar.changeStatusBarStyle(this, true);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
