/*
 * Hosts the sign-group management screen. The activity only sets up the layout and title bar, then
 * hands the list, activity results and the advanced-setup tips popup to SignGroupManageViewHolder,
 * which it creates in onCreate. Callers open it through start, and the showTips extra decides,
 * once the window is attached, whether the popup appears.
 */
package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenleMex.checkin.viewholder.SignGroupManageViewHolder;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.client.R;

public class CheckinGroupManageActivity extends SwipeBackActivity2 {

    public static final int REQUEST_CODE_ADD_SIGN_GROUP = 100;
    public static final int REQUEST_CODE_EDIT_SIGN_GROUP = 101;
    private SignGroupManageViewHolder mView;

    /**
     * CLEAR_TOP brings an existing instance of this screen to the top instead of stacking another
     * one; showTips is read back in onAttachedToWindow.
     */
    public static void start(Activity context, boolean showTips) {
        Intent intent = new Intent(context, CheckinGroupManageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("showTips", showTips);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_checkin_group_manage);
        initActionBar(this);
        mView = new SignGroupManageViewHolder(this);
        mView.onCreateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume hides the popup, so it is only shown through the showTips path in
        // onAttachedToWindow.
        mView.dismissAdvanceSetupPopup();
    }

    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.sign_group_manage);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setRightBtnText(R.string.sign_adv_set);
        // The right title-bar button opens the advanced setup screen.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckinGroupSetupActivity.start(CheckinGroupManageActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to the view holder; super is not called.
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getIntent().getBooleanExtra("showTips", false)) {
            // Clearing the extra on the held intent keeps a later attachment from showing the
            // popup again for the same launch.
            getIntent().putExtra("showTips", false);
            mView.showAdvanceSetupPopup();
        } else {
            mView.dismissAdvanceSetupPopup();
        }
    }
}
