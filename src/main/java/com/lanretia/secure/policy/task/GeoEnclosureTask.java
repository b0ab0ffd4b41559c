/*
 * Starts, restarts or shuts down an AMap geofence according to the geofence policy item, and
 * reacts to the fence's events on a Handler. check() only configures the fence and marks its
 * result as passed. Leave-fence and location-failure messages arrive later through mHandler, which
 * writes a policy error log and calls the task manager's callback with EXIT_APP or TIP, depending
 * on icontrol. The handler reads mData and mTaskManager when each message arrives, so every event
 * is judged by the policy item this task was built with.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.EMMPolicyUtil;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.location.AmapGeoFenceManager;

/**
 * @title 地理围栏安全策略检测
 */
public class GeoEnclosureTask extends BasicPolicyTask {

    private static final String TAG = GeoEnclosureTask.class.getSimpleName();

    private PolicyTaskQueue mQueue;

    /**
     * 设置队列
     */
    public void setQueue(PolicyTaskQueue queue) {
        this.mQueue = queue;
    }

    public GeoEnclosureTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context, taskManager, data);
        mContext = context;
    }

    @Override
    public boolean check() {
        PolicyCheckResult checkResult = new PolicyCheckResult();

        // The policy is on only for "1"; any other value, including null, shuts every fence down
        // through closeAll().
        if ("1".equals(mData.imobileusescope)) {// 是否开启
            // If the cycle, the radius or either coordinate is missing, the fence is left as it is
            // and nothing is started.
            if (TextUtils.isEmpty(mData.icheckcycle) ||
                    TextUtils.isEmpty(mData.ihalf) ||
                    TextUtils.isEmpty(mData.ixaxis) ||
                    TextUtils.isEmpty(mData.iyaxis)) {
                checkResult.setResult(true);
            } else {
                String checkCycle = mData.icheckcycle;
                // The cycle value times 60 × 1000; for example, "5" gives 5 × 60 × 1000 = 300000.
                // Non-numeric text makes Integer.valueOf throw NumberFormatException.
                long peroidTime = Integer.valueOf(checkCycle) * 60 * 1000; // 检测周期
                // ixaxis is read as longitude and iyaxis as latitude, and startGeoFence below
                // takes latitude first.
                Double longitude = Double.parseDouble(String.valueOf(mData.ixaxis));
                Double latitude = Double.parseDouble(String.valueOf(mData.iyaxis));
                // ihalf is scaled by 1000; for example, "0.5" gives a radius of 500.
                float radius = Float.valueOf(mData.ihalf) * 1000;
                AmapGeoFenceManager amapGeoFenceManager = AmapGeoFenceManager.getInstance(mContext);
                // A running fence is stopped and its alert removed before it starts again, so a
                // repeated check restarts the fence with the current values.
                if (amapGeoFenceManager.isStarted()) {
                    amapGeoFenceManager.stopLocation();
                    amapGeoFenceManager.removeGeoFenceAlert();
                }
                // Passes mHandler, so the fence events are delivered to the switch below.
                amapGeoFenceManager.startGeoFence(latitude, longitude, radius, peroidTime, mHandler);
            }
        } else {
            AmapGeoFenceManager.getInstance(mContext).closeAll();
        }

        // The result is marked passed whatever the location is; leaving the fence is reported
        // later by mHandler, not by this method.
        checkResult.setResult(true);
        DebugLogger.log(Log.VERBOSE, TAG, "检查结果：" + checkResult.toString());

        if (!checkResult.isResult()) {
            if (checkResult.getActionType() == PolicyActionType.EXIT_APP) {
                mList.clear();
                mList.add(checkResult);
                mQueue.stop();
                myHandler.sendEmptyMessage(PolicyConstance.GEOENCLOSURE_CHECK);
                return false;
            }
            mList.add(checkResult);
            return true;
        }
        return false;
    }


    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds this task, and that thread must have one. It overrides dispatchMessage, so each
     * message goes straight to this switch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Entering the fence is only logged; no callback is made.
                case AmapGeoFenceManager.IN_GEO_FENCE:
                    Log.i(TAG, "进入围栏区域");
                    break;
                case AmapGeoFenceManager.OUT_GEO_FENCE:
                    Log.i(TAG, "离开围栏区域");
                    DebugLogger.log(Log.INFO, EMMInternalUtil.class.getSimpleName(), "位置超出范围!");
                    // icontrol "1" makes leaving the fence an EXIT_APP action, and any other value
                    // makes it a TIP. Both paths write an error log first, and the callback is
                    // skipped when the manager has none.
                    if ("1".equals(mData.icontrol)) {
                        EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.GEO_FENCE,
                                mContext.getResources().getString(R.string.emm_securepolicy_position_outof_range),
                                mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                        if (mTaskManager.getCallback() != null) {
                            mTaskManager.getCallback().action(PolicyCheckType.GEO_FENCE,
                                    PolicyActionType.EXIT_APP, mData.strpopmsg);
                        }
                    } else {
                        EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.GEO_FENCE,
                                mContext.getResources().getString(R.string.emm_securepolicy_position_outof_range),
                                mContext.getResources().getString(R.string.emm_securepolicy_prompt));
                        if (mTaskManager.getCallback() != null) {
                            mTaskManager.getCallback().action(PolicyCheckType.GEO_FENCE,
                                    PolicyActionType.TIP, mData.strpopmsg);
                        }
                    }
                    break;
                case AmapGeoFenceManager.LOCATE_FAIL:
                    AMapLocation location = (AMapLocation) msg.obj;
                    // 定位失败控制方式
                    if ("1".equals(mData.ilocationfailcontrol)) {
                        if ("1".equals(mData.icontrol)) {
                            EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.GEO_FENCE,
                                    mContext.getResources().getString(R.string.emm_securepolicy_geographicn_fence_positioning_failede),
                                    mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                            if (mTaskManager.getCallback() != null) {
                                mTaskManager.getCallback().action(PolicyCheckType.GEO_FENCE,
                                        PolicyActionType.EXIT_APP, mData.strpopmsg);
                            }
                        } else {
                            EMMPolicyUtil.setPolicyErrLog(mContext, PolicyLogType.GEO_FENCE,
                                    mContext.getResources().getString(R.string.emm_securepolicy_geographicn_fence_positioning_failede),
                                    mContext.getResources().getString(R.string.emm_securepolicy_prompt));
                            if (mTaskManager.getCallback() != null) {
                                mTaskManager.getCallback().action(PolicyCheckType.GEO_FENCE,
                                        PolicyActionType.TIP, mData.strpopmsg);
                            }
                        }
                    }
                    break;
            }
        }
    };

}
