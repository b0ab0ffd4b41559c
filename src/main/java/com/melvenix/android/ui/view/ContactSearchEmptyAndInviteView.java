package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

/**
 * When a search of the address book finds nobody: tells so for the word and offers to invite the
 * person (ActivityIntentTools.checkIsAdmin, trackLabel names where it was asked from).
 */
public class ContactSearchEmptyAndInviteView {

    private final View mView;
    private final TextView mTips;

    public ContactSearchEmptyAndInviteView(final Activity activity, View contentView, View.OnClickListener listener,
                                           final String trackLabel) {
        mView = contentView.findViewById(R.id.search_empty_invite);
        mTips = (TextView) contentView.findViewById(R.id.search_empty_invite_tips);
        mView.findViewById(R.id.search_empty_invite_btn).setOnClickListener(listener != null ? listener
                : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityIntentTools.checkIsAdmin(activity, trackLabel);
                    }
                });
        mView.setVisibility(View.GONE);
    }

    public void showEmptyTips(String keyword) {
        mTips.setText(mTips.getResources().getString(R.string.search_empty_invite_tips, keyword));
        mView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyTips() {
        mView.setVisibility(View.GONE);
    }
}
