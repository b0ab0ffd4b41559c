package com.melvenix.android.data;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * The timelines of the colleague circle: all of the company, the ones the user follows, the most
 * discussed, and the bulletins. The display name is also the tag of the timeline's fragment.
 */
public enum StatusCategory {
    publicTimeline(R.string.publictimeline, "/statuses/public_timeline.json"),
    friendsTimeline(R.string.friendstimeline, "/statuses/friends_timeline.json"),
    hotsTimeline(R.string.hotstimeline, "/statuses/hot_timeline.json"),
    bulletinTimeline(R.string.bulletintimeline, "/statuses/bulletin_timeline.json");

    private final int mNameRes;
    private final String mInterface;

    StatusCategory(int nameRes, String branchesInterface) {
        mNameRes = nameRes;
        mInterface = branchesInterface;
    }

    public String getDisplayName() {
        return EContactApplication.getInstance().getString(mNameRes);
    }

    /** The API path of the timeline. */
    public String getInterface() {
        return mInterface;
    }
}
