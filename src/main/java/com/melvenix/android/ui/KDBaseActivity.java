package com.melvenix.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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

    /** The installed package failed the server's check (CheckNewVersion): the app quits. */
    private final BroadcastReceiver quitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(quitReceiver, new IntentFilter("forse_quite_apk"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(quitReceiver, new IntentFilter("forse_quite_apk"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(quitReceiver);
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
        isDissolveGroup = true;
    }

    /** A group was dissolved while this screen was open: it closes without handing back a result. */
    public boolean isDissolveGroup = false;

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
    public void startActivityForResult(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(enterAnim, exitAnim);
    }

    /** The fragment added under the tag; null: none (as KDBaseFragmentActivity). */
    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hides the fragment shown before and shows the new one, added under the tag the first time (as KDBaseFragmentActivity). */
    public void changeFragment(int replaceLayoutId, Fragment orgF,
                               Fragment newF, String newFTag) {
        if (orgF == newF) {
            return;
        }
        if (newF != null && !newF.isAdded()) {
            if (orgF != null && orgF.isAdded()) {
                getSupportFragmentManager().beginTransaction().hide(orgF).commitAllowingStateLoss();
            }
            changeFragment(replaceLayoutId, newF, newFTag, false, false);
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (orgF != null && orgF.isAdded()) {
            transaction.hide(orgF);
        }
        if (newF != null) {
            transaction.show(newF);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Puts the fragment in the container under the tag, in place of one added under it before. */
    public void changeFragment(int replaceLayoutId, Fragment f, String tag,
                               boolean addToBackStack, boolean anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment old = getFragment(tag);
        if (old != null) {
            transaction.remove(old);
        }
        transaction.add(replaceLayoutId, f, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
