package com.melvenix.android.ui.fragment;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * The user's own statuses, favourites and so on: "position" picks the list, "count" is its title.
 */
public class MyInfoFragment extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_fragment);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        String title = getIntent().getStringExtra("count");
        if (title != null) {
            mTitleBar.setTopTitle(title);
        }
    }
}
