package com.zenleMex.checkin.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.packet.HttpClientAmendCheckInPacket;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.zenleMex.checkin.MobileCheckinAdapter;
import com.zenleMex.checkin.YZJLocationListener;
import com.zenleMex.checkin.activity.MobileCheckInActivity;
import com.zenleMex.checkin.activity.MobileSignAddRemarkActivity;
import com.zenleMex.checkin.activity.SelectLocationActivity;
import com.zenleMex.checkin.dao.SignDaoHelper;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.domain.KDLocation;
import com.zenleMex.checkin.domain.Sign;
import com.zenleMex.checkin.location.GetNearAddRessManager;
import com.zenleMex.checkin.model.CheckInModel;
import com.zenleMex.checkin.util.OfflineSignUtil;
import com.zenleMex.checkin.util.SharedUtil;
import com.zenleMex.checkin.widget.CheckInShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 签到页的界面和动作：当前位置（附近最近的地点）、签到按钮、拍照签到、位置校正和今天的签到列表。
 * 签到发不出去时存为离线签到，有网络时（打开或回到签到页）自动重发。
 */
public class CheckInViewHolder implements CheckInModel.ICheckInCallback {

    public static final int REQ_SELECT_LOCATION = 10;
    public static final int REQ_ADD_REMARK = 11;
    /** MobileCheckInActivity.openPhotoCamera的请求码 */
    public static final int REQ_CAMERA = 1;

    private final MobileCheckInActivity mActivity;
    private final CheckInModel mModel;
    private final SignDaoHelper mSignDaoHelper = new SignDaoHelper("");
    private final SignOfflineDaoHelper mSignOfflineDaoHelper = new SignOfflineDaoHelper("");
    private final List<Sign> mSigns = new ArrayList<Sign>();
    /** 本次签到的外勤签到：本地库只存正常的签到，外勤的只在列表里显示 */
    private final List<Sign> mOutworkSigns = new ArrayList<Sign>();
    private MobileCheckinAdapter mAdapter;
    private GetNearAddRessManager mNearManager;

    private TextView mTvLocation;
    private TextView mTvCheckIn;
    private TextView mTvSignCount;

    private KDLocation mLastLocation;
    private long mLastLocationTime;
    private boolean mCheckingIn;
    private boolean mDestroyed;

    public CheckInViewHolder(MobileCheckInActivity activity) {
        mActivity = activity;
        mModel = new CheckInModel(activity);
    }

    public void onCreateView() {
        mTvLocation = (TextView) mActivity.findViewById(R.id.tv_checkin_location);
        mTvCheckIn = (TextView) mActivity.findViewById(R.id.tv_checkin_btn);
        mTvSignCount = (TextView) mActivity.findViewById(R.id.tv_checkin_count);
        ListView listView = (ListView) mActivity.findViewById(R.id.lv_checkin_today);
        mAdapter = new MobileCheckinAdapter(mActivity, mSigns);
        listView.setAdapter(mAdapter);
        mModel.register(this);

        mTvCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryCheckIn();
            }
        });
        mActivity.findViewById(R.id.tv_checkin_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.openPhotoCamera();
            }
        });
        mActivity.findViewById(R.id.tv_checkin_correct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                correctPosition();
            }
        });

        mNearManager = new GetNearAddRessManager(mActivity, new GetNearAddRessManager.GetNearCallBack() {
            @Override
            public void onRemoteSuccessCallBack(int poiCount, List<KDLocation> poiItemList, int locationType) {
                if (!mDestroyed && !poiItemList.isEmpty()) {
                    mTvLocation.setText(poiItemList.get(0).getFeatureName());
                    if (mLastLocation != null) {
                        mLastLocation.setFeatureName(poiItemList.get(0).getFeatureName());
                    }
                }
            }

            @Override
            public void onRemoteFailCallBack(int errorCode, String errorMsg, int locationType) {
            }

            @Override
            public void onLocationFailCallBack(int errorCode, String errorMsg, int locationType) {
            }
        });
        refreshList();
        locate(null);
        sendOfflineSigns();
    }

    /** 取当前位置后签到；正在签到时不重复签到 */
    public void tryCheckIn() {
        if (mCheckingIn) {
            return;
        }
        mCheckingIn = true;
        mTvCheckIn.setEnabled(false);
        mTvCheckIn.setText(R.string.checkin_doing);
        locate(new Runnable() {
            @Override
            public void run() {
                if (mLastLocation == null) {
                    endCheckIn();
                    return;
                }
                mModel.checkIn(mLastLocation.getLatitude(), mLastLocation.getLongitude(), false, mActivity);
            }
        });
    }

    private void locate(final Runnable then) {
        LocationManager.getInstance(mActivity).requestLocation(new YZJLocationListener() {
            @Override
            protected void onReceiveLocation(@NonNull LocationType locationType, @NonNull KDLocation kdLocation) {
                if (mDestroyed) {
                    return;
                }
                mLastLocation = kdLocation;
                mLastLocationTime = System.currentTimeMillis();
                mNearManager.getNearAddresses(kdLocation, "", 1, 1, true);
                mModel.getCheckInType(kdLocation.getLatitude(), kdLocation.getLongitude(), mActivity);
                if (then != null) {
                    then.run();
                }
            }

            @Override
            public void onError(@NonNull LocationType locationType, @NonNull LocationErrorType errorType, @Nullable String errorMsg) {
                if (mDestroyed) {
                    return;
                }
                mTvLocation.setText(R.string.checkin_location_fail);
                if (then != null) {
                    ToastUtils.showMessage(mActivity, R.string.checkin_location_fail);
                    endCheckIn();
                }
            }
        });
    }

    private void endCheckIn() {
        mCheckingIn = false;
        mTvCheckIn.setEnabled(true);
        mTvCheckIn.setText(R.string.checkin_btn);
    }

    private void correctPosition() {
        if (mLastLocation == null) {
            ToastUtils.showMessage(mActivity, R.string.checkin_location_fail);
            return;
        }
        Intent intent = new Intent(mActivity, SelectLocationActivity.class);
        intent.putExtra(SelectLocationActivity.SELECTLOCATION_SIGN_LOCATION, mLastLocation);
        intent.putExtra(SelectLocationActivity.SELECTLOCATION_FROMWHERE, SelectLocationActivity.SELECTLOCATION_FROMSIGN);
        mActivity.startActivityForResult(intent, REQ_SELECT_LOCATION);
    }

    private void refreshList() {
        mSigns.clear();
        List<Sign> saved = mSignDaoHelper.queryToday();
        Set<String> savedIds = new HashSet<String>();
        for (Sign s : saved) {
            savedIds.add(s.id);
        }
        for (Sign outwork : mOutworkSigns) {
            // 位置校正后的签到已存到本地，外勤的旧记录不再显示
            if (outwork.id == null || !savedIds.contains(outwork.id)) {
                mSigns.add(outwork);
            }
        }
        mSigns.addAll(saved);
        mAdapter.notifyDataSetChanged();
        mTvSignCount.setText(mActivity.getString(R.string.checkin_today_count, mSigns.size()));
    }

    private void sendOfflineSigns() {
        if (mSignOfflineDaoHelper.queryAll().isEmpty()) {
            return;
        }
        new OfflineSignUtil(mActivity).sendAllOfflineSigns(new OfflineSignUtil.AutoSendOfflineListener() {
            @Override
            public void OnSuccess(Sign successSign) {
                if (!mDestroyed) {
                    refreshList();
                }
            }

            @Override
            public void OnFail(int errorCode) {
            }
        });
    }

    /** 签到发不出去：请求存为离线签到，列表里先显示一条离线的签到 */
    private void saveOffline() {
        // 当前位置的名字（界面上的文字可能还是上一个位置的）；没有名字时服务器按经纬度定名
        String featureName = mLastLocation.getFeatureName() == null ? "" : mLastLocation.getFeatureName();
        HttpClientAmendCheckInPacket.AmendCheckInParams params = new HttpClientAmendCheckInPacket.AmendCheckInParams(
                null, mLastLocation.getLatitude(), mLastLocation.getLongitude(), mLastLocation.getLatitude(),
                mLastLocation.getLongitude(), "", "", featureName, CheckInModel.CLOCK_MANUAL_TYPE);
        DataSignInfoOffLine info = DataSignInfoOffLine.saveDataSignInfoOffline(params);
        mSignOfflineDaoHelper.insert(info);
        Sign sign = new Sign();
        sign.id = info.id;
        sign.datetime = info.getClockInTime();
        sign.featureName = featureName;
        sign.clockInType = info.getClockInType();
        sign.isOffLine = true;
        mSignDaoHelper.insert(sign);
        checkInFailDataSave(sign);
    }

    public void onPauseView() {
    }

    public void onResumeView() {
        refreshList();
        sendOfflineSigns();
    }

    public void onDestoryView() {
        mDestroyed = true;
        mModel.unregister(this);
        mModel.cancelCheckIn();
        mNearManager.stop();
    }

    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_SELECT_LOCATION && data != null) {
            Sign sign = (Sign) data.getSerializableExtra(SelectLocationActivity.SELECTLOCATION_SIGN_KEY);
            KDLocation place = (KDLocation) data.getSerializableExtra(SelectLocationActivity.SELECTLOCATION_LOCATION_KEY);
            if (sign != null) {
                // 校正后已签到
                mSignDaoHelper.insert(sign);
                refreshList();
            } else if (place != null && mLastLocation != null) {
                mModel.amendCheckIn(place.getLatitude(), place.getLongitude(), mLastLocation.getLatitude(),
                        mLastLocation.getLongitude(), "", place.getFeatureName(), place.getAddress(), mActivity);
            } else if (data.getBooleanExtra(SelectLocationActivity.SELECTLOCATION_CAPTURE_KEY, false)) {
                // 校正后不在签到点：确认签到，在校正后的位置签到
                tryCheckIn();
            }
        } else if (requestCode == REQ_CAMERA) {
            Intent intent = new Intent(mActivity, MobileSignAddRemarkActivity.class);
            intent.putExtra(MobileSignAddRemarkActivity.MOBILECHECKINIMGOUTPUTKEY, new File(mActivity.getImgPath()));
            intent.putExtra(MobileSignAddRemarkActivity.MOBILE_SIGN_FEATURENAME, mTvLocation.getText().toString());
            mActivity.startActivityForResult(intent, REQ_ADD_REMARK);
        } else if (requestCode == REQ_ADD_REMARK && data != null) {
            ArrayList<StatusAttachment> attachments = (ArrayList<StatusAttachment>) data
                    .getSerializableExtra(MobileSignAddRemarkActivity.MOBILE_SIGN_STATUSMENT);
            String remark = data.getStringExtra(MobileSignAddRemarkActivity.MOBILE_SIGN_REMARK);
            if (attachments != null && !attachments.isEmpty()) {
                mModel.photoCheckIn(remark, null, 0, mLastLocation, attachments, mActivity);
            }
        }
    }

    public long getLastLocationTime() {
        return mLastLocationTime;
    }

    public void setLastLocationTime(long time) {
        mLastLocationTime = time;
    }

    @Override
    public void photoCheckInSuccess(Sign sign) {
        ToastUtils.showMessage(mActivity, R.string.checkin_success);
        refreshList();
    }

    @Override
    public void amendCheckInSuccess(boolean isOffLine, Sign sign) {
        refreshList();
    }

    @Override
    public void checkInSuccess(boolean isOffLine, Sign sign) {
        endCheckIn();
        if (sign.status != 1) {
            mOutworkSigns.add(0, sign);
        }
        ToastUtils.showMessage(mActivity, R.string.checkin_success);
        refreshList();
        if (!isOffLine && sign.alertInfo != null) {
            showShareDialog(sign.alertInfo);
        }
    }

    /** 签到后服务器给了提醒（加班）：弹层，点分享把生成的图片分享到微信朋友圈 */
    private void showShareDialog(Sign.AlertInfo alertInfo) {
        CheckInShareDialog.display(mActivity, alertInfo, alertInfo.dialogBgImgUrl, alertInfo.sharedImgUrl,
                new CheckInShareDialog.OnDialogListener() {
                    @Override
                    public void onShare(Bitmap bitmap) {
                        if (bitmap == null) {
                            ToastUtils.showMessage(mActivity, R.string.ext_585);
                            return;
                        }
                        SharedUtil sharedUtil = new SharedUtil(mActivity);
                        sharedUtil.shareImageToWX(mActivity, true, bitmap);
                        sharedUtil.releaseShare();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void checkInFail(boolean canRetry) {
        endCheckIn();
        if (canRetry && mLastLocation != null) {
            saveOffline();
        } else {
            ToastUtils.showMessage(mActivity, R.string.ext_265);
        }
    }

    @Override
    public void checkInFailDataSave(Sign sign) {
        ToastUtils.showMessage(mActivity, R.string.checkin_saved_offline);
        refreshList();
    }

    @Override
    public void checkInTypeGet(int attendanceLabel) {
        mTvCheckIn.setText(attendanceLabel == 1 ? R.string.checkin_btn_start_work
                : attendanceLabel == 2 ? R.string.checkin_btn_end_work : R.string.checkin_btn);
    }
}
