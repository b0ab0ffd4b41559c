/*
 * Runs the mobile check-in screen. With no logged-in account it shows a message and opens the
 * start screen; otherwise it reads the launch extras, starts continuous location updates and asks
 * for location permission. Only when that permission is granted does it build the
 * CheckInViewHolder, which does the actual check-in work; for some launch sources it also starts a
 * check-in right away. Lifecycle callbacks and activity results go to the holder once it exists.
 * The camera output file and the holder's last location time are kept in the saved state so they
 * survive recreation.
 */
package com.zenleMex.checkin.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.zenleMex.checkin.viewholder.CheckInViewHolder;
import com.talveren.utils.permissions.OnPermission;
import com.talveren.utils.permissions.Permission;
import com.talveren.utils.permissions.XXPermissions;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity2;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.util.AccountUtil;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.T;
import com.galvonex.location.LocationManager;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import util.PermissionListener;
import util.PermissionUtil;

public class MobileCheckInActivity extends SwipeBackActivity2 {

    /**
     * Value of the mobileCheckInFrom extra that marks a launch from the home-screen shortcut; it
     * logs a tracking event in onCreate and triggers an automatic check-in in initView.
     */
    public static final String MOBILE_SHORT_CUT = "fromShortCut";
    public static final String MOBILE_CHECKIN_FROM_KEY = "mobileCheckInFrom";
    /**
     * Intent action compared case-insensitively in initView, as a second way to recognise a
     * shortcut launch.
     */
    public static final String MOBILE_SHORT_CUT_ACTION = "android.intent.action.fromShortCut";
    /**
     * Boolean extra; when it is true, initView calls tryCheckIn as soon as the holder is built.
     */
    public static final String MOBILE_CHECKIN_AUTO_SIGN = "autosign";
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState for the camera output
     * file and the last location time.
     */
    public static final String MOBILE_CHECKIN_IMG_OUTPUT_KEY = "mobilecheckinimgoutputkey";
    public static final String MOBILE_CHECKIN_LOCATETIME_OUTPUT_KEY = "mobilecheckinlocateoutputkey";
    private String mFromWhere;

    public static final int REQ_CODE_LOCATION = 100;
    /**
     * Passed to the runtime camera permission request and matched in onRequestPermissionsResult so
     * the capture resumes after a grant.
     */
    public static final int REQ_CODE_CAMERA = 101;

    /**
     * Built only after location permission is granted, so every lifecycle callback checks it for
     * null before using it.
     */
    private CheckInViewHolder mCheckInView;

    //record camera output img file
    private File mImgOutPut;

    private boolean autoCheckinByJSBridge;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_check_in);
        initActionBar(this);
        // Without an account, no holder is built and no location request is made, so every later
        // callback finds mCheckInView null and does nothing with it.
        if (!AccountUtil.hasLoginedAccount()) {
            T.showShort(this, R.string.mobile_checkin_login);
            ActivityIntentTools.gotoActivity(this, StartActivity.class);
        } else {
            autoCheckinByJSBridge = getIntent().getBooleanExtra(MOBILE_CHECKIN_AUTO_SIGN, false);
            mFromWhere = getIntent().getStringExtra(MOBILE_CHECKIN_FROM_KEY);
            /**
             * 快捷方式监控
             * */
            if (MOBILE_SHORT_CUT.equals(mFromWhere)) {
                TrackUtil.traceEvent(this, "mobilechckeinfromshortcut");
            }
            // initView runs only from the grant callback of this permission request, so the holder
            // does not exist yet when this line returns.
            showDialogTipUserRequestPermission();
            // Location updates start here whatever the permission outcome, and onDestroy stops
            // them.
            LocationManager.getInstance(this).requestLocationContinuous();
        }
    }

    private void initView() {
        mCheckInView = new CheckInViewHolder(this);
        mCheckInView.onCreateView();
        // An automatic check-in starts for any of four launch sources: the autosign extra, a
        // from-value of "MS", the shortcut from-value, or the shortcut intent action.
        if (autoCheckinByJSBridge || "MS".equals(mFromWhere)
                || MOBILE_SHORT_CUT.equals(mFromWhere) || MOBILE_SHORT_CUT_ACTION.equalsIgnoreCase(getIntent().getAction())) {
            mCheckInView.tryCheckIn();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin);
        mTitleBar.setRightBtnText(R.string.mobile_setting);
        mTitleBar.setTitleBgColorAndStyle(R.color.main_color, false, true);
        mTitleBar.setSystemStatusBg(this);
        // The new-badge on the right button stays until the first tap, which clears both the
        // stored flag and the badge and then opens the manage screen.
        if (AppPrefs.getIsSignRightBtnNew()) {
            mTitleBar.setRightBtnNew(true);
        }
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPrefs.setIsSignRightBtnNew(false);
                mTitleBar.setRightBtnNew(false);
                MobileCheckInManageActivity.start(MobileCheckInActivity.this, false);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCheckInView != null) {
            mCheckInView.onPauseView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCheckInView != null) {
            mCheckInView.onResumeView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCheckInView != null) {
            mCheckInView.onDestoryView();
        }
        //停止定位
        LocationManager.getInstance(this).stopLocation();
    }

    /**
     * Camera captures started here use CheckInViewHolder.REQ_CAMERA, so their results reach the
     * holder through this forwarding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCheckInView != null) {
            mCheckInView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * State is saved only when the holder exists. The location time is always written; the image
     * file is written only after a capture has started.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mCheckInView != null) {
            if (mImgOutPut != null) {
                outState.putSerializable(MOBILE_CHECKIN_IMG_OUTPUT_KEY, mImgOutPut);
            }
            outState.putLong(MOBILE_CHECKIN_LOCATETIME_OUTPUT_KEY, mCheckInView.getLastLocationTime());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so values come back only if the permission grant has already built
        // the holder. A location time of 0, which is also what getLong returns for a missing key,
        // leaves the holder's own value unchanged.
        if (mCheckInView != null) {
            Serializable res = savedInstanceState.getSerializable(MOBILE_CHECKIN_IMG_OUTPUT_KEY);
            if (res != null) {
                mImgOutPut = (File) res;
            }
            long loactetime = savedInstanceState.getLong(MOBILE_CHECKIN_LOCATETIME_OUTPUT_KEY);
            if (0 != loactetime) {
                mCheckInView.setLastLocationTime(loactetime);
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Without camera permission this only sends the request, and the capture continues in
     * onRequestPermissionsResult. Otherwise a new file in the image store directory is stored in
     * mImgOutPut before the camera opens, so getImgPath can return it when the result arrives.
     */
    public void openPhotoCamera() {
        if (!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtil.requestPermissions(MobileCheckInActivity.this, REQ_CODE_CAMERA, Manifest.permission.CAMERA);
        } else {
            mImgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
            Utils.openCameraCapture(this, CheckInViewHolder.REQ_CAMERA, mImgOutPut);
        }
    }

    /**
     * Null until a capture has started in this activity or the file was restored from saved state.
     */
    public String getImgPath() {
        return mImgOutPut != null ? mImgOutPut.getAbsolutePath() : null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // Repeats the capture step from openPhotoCamera once the camera permission
                        // is granted.
                        if (REQ_CODE_CAMERA == requestCode) {
                            mImgOutPut = new File(FileUtils.SDCARD_IMAGE_STORE_DIR, Utils.getPhotoFileName());
                            Utils.openCameraCapture(MobileCheckInActivity.this, CheckInViewHolder.REQ_CAMERA, mImgOutPut);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                    }
                });
    }

    /**
     * 弹出声请权限框
     */
    private void showDialogTipUserRequestPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.LOCATION)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        initView();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // A quick denial is handled as a permanent one: a toast is shown and the
                        // app's permission settings open, and the activity stays open. Any other
                        // denial closes the activity.
                        if (quick) {
                            Toast.makeText(MobileCheckInActivity.this, "地理位置权限被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(MobileCheckInActivity.this);
                        } else {
                            finish();
                        }
                    }
                });
    }

}
