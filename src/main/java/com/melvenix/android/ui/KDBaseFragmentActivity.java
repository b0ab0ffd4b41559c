/*
 * Base activity that fixes portrait orientation and offers helpers that wrap FragmentTransaction
 * calls. onCreate registers a receiver for connectivity, logout and forced-quit broadcasts;
 * onDestroy unregisters it. A logout broadcast marks the token expired, posts it on the bus and
 * shows one blocking alert whose button clears data and logs the user out. onResume registers an
 * inner bus subscriber and may open the gesture-unlock screen; onPause unregisters it, so bus
 * dialogs only appear while the activity is in the foreground. onStop starts the unlock countdown
 * and refreshes launcher badges when this app's activity is no longer on top.
 */
package com.melvenix.android.ui;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvenix.android.badge.ShortcutBadger;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.event.DialogEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.AddIconBadge;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 限制屏幕方向为竖屏 处理Fragment操作
 *
 */
public class KDBaseFragmentActivity extends BaseFragmentActivity implements DissolveGroupInterface {
    /**
     * Bus subscriber holding this activity. It is registered in onResume and unregistered in
     * onPause.
     */
    EventClass eventClass;

    public boolean canShowDialog = true;
    /**
     * Per-instance latch: true means no logout alert is showing. It turns false when the alert
     * opens and true again only when its button is clicked.
     */
    private AtomicBoolean ReceiverRunning = new AtomicBoolean(true);


    /**
     * Set by the group-dissolve callbacks so that finish skips the slide-out animation.
     */
    public boolean isDissolveGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        eventClass = new EventClass(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Besides network changes, the same receiver listens for the logout and forced-quit
        // actions.
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("com.dornemex.xt.user.logout");
        mFilter.addAction("forse_quite_apk");
        // From Android 13 the receiver is registered as not exported, so other apps cannot deliver
        // to it; older versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReceiver, mFilter);
        }
        addDissolveGroupInterface();
    }

    protected void initLayout() {

    }

    protected void initListener() {

    }


    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The installed package failed the server's check (CheckNewVersion): the app quits.
            if (intent.getAction().equals("forse_quite_apk")) {
                finish();
            }
            if (intent.getAction().equals("com.dornemex.xt.user.logout")) {
                // Only the first logout broadcast shows an alert. For example, a second broadcast
                // arriving while the alert is open finds the latch false and is ignored.
                if (ReceiverRunning.get()) {
                    ReceiverRunning.set(false);
                    // A Count with tokenExpired set is both posted to bus listeners and stored as
                    // the runtime count.
                    Count c = new Count();
                    c.setTokenExpired(true);
                    BusProvider.getInstance().post(new UnreadChangedEvent(c));
                    RuntimeConfig.setCount(c);
                    RegisterFlowUtil.getInstance().setIsLoginMelveNixSuccess(false);
                    String msg = getResources().getString(R.string.pwd_permission_update);
                    DialogFactory.showAlert(KDBaseFragmentActivity.this, msg, new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The latch is reopened before logging out, so a later logout
                                    // broadcast can show the alert again.
                                    ReceiverRunning.set(true);
                                    dialog.dismiss();
                                    ECUtils.clreanData(KDBaseFragmentActivity.this);
                                    RegisterFlowUtil.getInstance().userLogout(KDBaseFragmentActivity.this);
                                }
                            },
                            null, false);
                }
            }
        }
    };

    public void addDissolveGroupInterface() {
        // The activity joins the global dissolve-group list only when a current group id is set.
        if (!StringUtils.isBlank(GetMsgManager.getInstance().getCurGroupId())) {
            MelvenixApplication.dissolveGroupInterfaces.add(this);
        }
    }

    public void removeDissolveGroupInterface() {
        // The group id is checked again at removal, so the activity leaves the list only if a
        // group id is still set at that time.
        if (!StringUtils.isBlank(GetMsgManager.getInstance().getCurGroupId())) {
            MelvenixApplication.dissolveGroupInterfaces.remove(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackUtil.traceActivityrPause(this);
        EContactApplication.activityPaused();
        // Unregistering here pairs with register in onResume, so a DialogEvent posted while paused
        // is not shown by this activity.
        BusProvider.unregister(eventClass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.register(eventClass);
        TrackUtil.traceActivityrResume(this);
        EContactApplication.activityResumed();
        NotificationManagerUtil.cancelIconOnStatus();
        Utils.cancelGestureTimer();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is read. The gesture lock is shown when the app's package is in front,
        // locking is on, and the unlock grace period has passed.
        List runningTaskInfos = am.getRunningTasks(1);
        String packname = ((ActivityManager.RunningTaskInfo) runningTaskInfos.get(0)).topActivity.getPackageName();
        if ("com.talveren.melvenix.client".equals(packname)) {
            if (AppPrefs.islock() && !AppPrefs.islockinduration()) {
                // Stops the unlock screen from reopening itself.
                if (!UnlockGesturePasswordActivity.class.getName().equals(this.getLocalClassName()))
                {
                    Log.i("ww2222ww",UnlockGesturePasswordActivity.class.getName());
                    Log.i("wwwwwww",this.getLocalClassName());
                    ActivityIntentTools.gotoActivityNotFinish(this, UnlockGesturePasswordActivity.class);
                }
            }
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackUtil.traceCountlyOnStop();
        // Badges and the unlock countdown are only updated when the app has gone to the
        // background, not when moving between its own activities.
        boolean isClientTop = ActivityIntentTools.isClientTopActivy(this);
        if (!isClientTop) {
            Utils.startGestureCountDuration(Utils.UNLOCKDURATIONTIME);
            // The unread total is a non-int value cast to int for both badge calls.
            AddIconBadge.xiaoMiIconBadge(this, StartActivity.class, (int) RuntimeConfig.getUnreadMessage());//小米角标显示
            ShortcutBadger.with(getApplicationContext()).count((int) RuntimeConfig.getUnreadMessage());//桌面角标显示
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
        removeDissolveGroupInterface();
    }

    @Override
    public void finish() {
        super.finish();
        // After a group dissolve the activity closes without the slide transition.
        if (!isDissolveGroup) {
            overridePendingTransition(R.anim.right_to_left_in, R.anim.left_to_right_out);
        }
    }

    class EventClass {
        KDBaseFragmentActivity mActivity;

        public EventClass(KDBaseFragmentActivity mActivity) {
            this.mActivity = mActivity;
        }

        private Dialog dialog;

        @Subscribe
        public void onDialogEvent(DialogEvent dialogEvent) {
            // Shows at most one dialog at a time. While one is showing, or while canShowDialog is
            // false, new DialogEvents are dropped rather than queued.
            synchronized (this) {
                if (dialog == null || !dialog.isShowing()) {
                    if (canShowDialog) {
                        if (dialogEvent.getDialog() != null) {
                            dialog = dialogEvent.show(mActivity);
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加fragment
     */
    public void addAndShowFragment(Fragment f, int res) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Not added to the back stack, so pressing Back does not undo it.
        transaction.add(res, f);
        transaction.commit();
    }

    /**
     * 只添加fragment
     */
    public void addFragment(Fragment f, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added without a container, so the fragment has no view in the layout and is found by
        // tag.
        transaction.add(f, tag);
        transaction.commit();
    }

    /**
     * 添加fragment
     */
    public void addAndShowFragment(int res, Fragment f, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(res, f, tag);
        // Added to the back stack, so pressing Back removes the fragment again.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 添加fragment
     */
    public void addAndShowFragment(int res, Fragment f, String tag, boolean isAddBack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(res, f, tag);
        if (isAddBack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 显示fragment
     */
    public void showFragment(Fragment f) {
        // A null fragment is ignored here and in removeFragment, attach and detach.
        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(f);
            transaction.commit();
        }
    }

    public void removeFragment(Fragment f) {
        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(f);
            transaction.commit();
        }
    }

    public void attach(Fragment f) {
        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.attach(f);
            transaction.commit();
        }
    }

    public void detach(Fragment f) {
        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.detach(f);
            transaction.commit();
        }
    }


    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * 切换Fragment
     *
     * @param replaceLayoutId 要替换的布局id
     * @param f               要显示的Fragment
     * @param tag             要显示的Fragment的tag
     */
    public void changeFragment(int replaceLayoutId, Fragment f, String tag, boolean addToBackStack, boolean anim) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any fragment already holding the tag is removed in the same transaction before f is
        // added. This keeps only one fragment per tag in the container.
        Fragment contactsFragment = getFragment(tag);
        if (contactsFragment != null) {
            transaction.remove(contactsFragment);
        }
        transaction.add(replaceLayoutId, f, tag);
        transaction.commit();
    }

    /**
     * 添加一个fragmentThenhide
     */
    public void addFragmentThenHide(int replaceLayoutId, Fragment f, String tag) {
        // Adding and hiding in a single transaction means the fragment is created but never shown.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        if (f != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(replaceLayoutId, f, tag);
            transaction.hide(f);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 切换Fragment
     *
     * @param replaceLayoutId 要替换的布局id
     */
    public void changeFragment(int replaceLayoutId, Fragment orgF, Fragment newF, String newFTag) {
        // Passing the same instance is a no-op. Otherwise the old fragment is hidden if added, and
        // the new one is shown if already added or added under newFTag. For example, switching A
        // to B the first time adds B; switching back to A only hides B and shows A.
        if (orgF == newF) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (orgF != null && orgF.isAdded()) {
            transaction.hide(orgF);
        }
        if (newF != null) {
            if (newF.isAdded()) {
                transaction.show(newF);
            } else {
                transaction.add(replaceLayoutId, newF, newFTag);
            }
        }
        // Allows the switch after onSaveInstanceState without throwing, at the cost of possibly
        // losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * On Lollipop and later, content is laid out behind a transparent status bar with dark status
     * icons; earlier versions are left unchanged.
     */
    public void initStatusBar(boolean isTransparent) { // 沉浸式状态栏设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    @Override
    public void closeRelatedActivity() {
        // The flag is set before finish so the slide animation is skipped.
        isDissolveGroup = true;
        finish();
    }

    @Override
    public void closeUnrelateActivity(String groupId) {
        // Only sets the flag; this activity stays open.
        isDissolveGroup = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with traceCountlyOnStop in onStop.
        TrackUtil.traceCountlyOnStart(this);
    }
}
