package com.zenleMex.checkin.viewholder;

import android.view.View;

import com.melvenix.android.ui.viewmodel.ITopView;
import com.zenleMex.checkin.activity.CheckinGroupSetupActivity;

/**
 * The advanced attendance-group settings: the title bar's save button closes the screen.
 */
public class SignGroupSetupViewHolder extends ITopView {

    private final CheckinGroupSetupActivity activity;

    public SignGroupSetupViewHolder(CheckinGroupSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateView() {
        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public void onDestoryView() {
    }
}
