/*
 * Hosts the advanced setup screen for sign groups, which the management screen opens from its
 * title bar. The activity sets the layout and title bar, then hands its content, activity results
 * and teardown to SignGroupSetupViewHolder through the ITopView interface.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenleMex.checkin.viewholder.SignGroupSetupViewHolder;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.viewmodel.ITopView;
import com.melvenix.client.R;

public class CheckinGroupSetupActivity extends SwipeBackActivity2 {
    private ITopView mView;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CheckinGroupSetupActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_group_setup);
        initActionBar(this);
        mView = new SignGroupSetupViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.sign_adv_set);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        // Only the right button's text is set here.
        mTitleBar.setRightBtnText(R.string.btn_save);
    }

    /**
     * The view holder is torn down in onDestroy, so it stays usable while this screen is in the
     * background.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view holder is released after the activity's own teardown has run.
        mView.onDestoryView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the view holder, without calling super.
        mView.onActivityResult(requestCode, resultCode, data);
    }
}
