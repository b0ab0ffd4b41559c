package com.melvenix.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

/**
 * Base of the screens: the title bar, the event bus while shown, statistics and the gesture lock.
 */
public class KDBaseActivity extends FragmentActivity {

    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initActionBar(this);
    }

    /** Finds the title bar of this screen's layout and sets it up. */
    protected void initActionBar() {
        initActionBar(this);
    }

    /** Finds the title bar of the layout and sets it up (initTitleBar). */
    protected void initActionBar(Activity activity) {
        mTitleBar = activity.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            initTitleBar();
        }
    }

    /** A group was dissolved: a screen of another group only takes note (see DissolveGroupInterface). */
    public void closeUnrelateActivity(String groupId) {
    }

    protected void initTitleBar() {
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Whether the gesture lock asks for the gesture when this screen comes to the front. */
    protected boolean enableUnlock() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.register(this);
        TrackUtil.traceActivityrResume(this);
        EContactApplication.activityResumed();
        Utils.cancelGestureTimer();
        if (enableUnlock() && AppPrefs.islock() && !AppPrefs.islockinduration()) {
            ActivityIntentTools.gotoActivityNotFinish(this, UnlockGesturePasswordActivity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.unregister(this);
        TrackUtil.traceActivityrPause(this);
        EContactApplication.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!ActivityIntentTools.isClientTopActivy(this)) {
            Utils.startGestureCountDuration(Utils.UNLOCKDURATIONTIME);
        }
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /** Closes the screen with the given animations. */
    public void finish(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** Opens a screen for a result with the given animations. */
    public void startActivityForResult(android.content.Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }
}
