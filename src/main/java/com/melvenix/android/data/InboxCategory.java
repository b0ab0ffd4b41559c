package com.melvenix.android.data;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * The boxes of the message center: everything, the statuses naming the user (@), and the comments
 * on the user's statuses. The display name is also the tag of the box's fragment.
 */
public enum InboxCategory {
    inbox(R.string.inbox_all),
    mention(R.string.inbox_mention),
    comment(R.string.inbox_comment);

    private final int mNameRes;

    InboxCategory(int nameRes) {
        mNameRes = nameRes;
    }

    public String getDisplayName() {
        return EContactApplication.getInstance().getString(mNameRes);
    }
}
