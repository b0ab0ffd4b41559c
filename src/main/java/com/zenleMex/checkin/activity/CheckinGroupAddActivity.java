package com.zenleMex.checkin.activity;

import android.app.Activity;

/**
 * The entry for adding an attendance group: opens the group form empty.
 */
public class CheckinGroupAddActivity {

    private static final int REQ_ADD_GROUP = 101;

    public static void start(Activity activity) {
        CheckinGroupAddAndModifyActivity.startForResult(activity, "fromAdd", REQ_ADD_GROUP);
    }
}
