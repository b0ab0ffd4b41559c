/*
 * Runs a location fence check from the policy item's data and acts when location events arrive.
 * check() reads the check cycle, the fence center and the radius from mData. It restarts the
 * shared AmapGeoFenceManager instance with mHandler, or closes it when fence checking is off. The
 * manager later posts LOCATE_FAIL, IN_GEO_FENCE or OUT_GEO_FENCE messages to mHandler. The handler
 * writes a policy error log and asks the task manager's callback to exit the app or show a tip.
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
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.location.AmapGeoFenceManager;

/**
 * 地理围栏
 */
public class GeoFencePolicyTask extends EMMPolicyTask {
    private static final String TAG = GeoFencePolicyTask.class.getSimpleName();
    private PolicyCheckCallback callback;
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the task. Overriding dispatchMessage handles every message directly. It reads mData and
     * mContext at the moment each event arrives, not when the fence was started.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 定位失败 提示信息
                case AmapGeoFenceManager.LOCATE_FAIL:
                    AMapLocation log = (AMapLocation) msg.obj;
                    // 是否进行地理位置控制
                    if ("1".equals(mData.ilocationfailcontrol)) {
                        // icontrol picks the response: "1" logs an exit entry and requests
                        // EXIT_APP, and anything else, including null, logs a prompt entry and
                        // requests TIP. Both carry strpopmsg as the message.
                        if ("1".equals(mData.icontrol)) {
                            // 设置日志
                            EMMPolicyUtil.setPolicyErrLog(
                                    mContext,
                                    PolicyLogType.GEO_FENCE,
                                    mContext.getResources()
                                            .getString(
                                                    R.string.emm_securepolicy_geographicn_fence_positioning_failede),
                                    mContext.getResources().getString(
                                            R.string.emm_securepolicy_exit_application));

                            // The callback is fetched from the task manager at event time. If none
                            // is registered, only the log entry is written.
                            if (mTaskManager.getCallback() != null) {
                                mTaskManager.getCallback().action(
                                        PolicyCheckType.GEO_FENCE,
                                        PolicyActionType.EXIT_APP,
                                        mData.strpopmsg);
                            }
                        } else {
                            // 设置日志
                            EMMPolicyUtil.setPolicyErrLog(
                                    mContext,
                                    PolicyLogType.GEO_FENCE,
                                    mContext.getResources()
                                            .getString(
                                                    R.string.emm_securepolicy_geographicn_fence_positioning_failede),
                                    mContext.getResources().getString(
                                            R.string.emm_securepolicy_prompt));
                            if (mTaskManager.getCallback() != null) {
                                mTaskManager.getCallback().action(
                                        PolicyCheckType.GEO_FENCE,
                                        PolicyActionType.TIP,
                                        mData.strpopmsg);
                            }
                        }
                    }
                    break;
                // Entering the fence is only written to the Android log. No policy action is
                // taken.
                case AmapGeoFenceManager.IN_GEO_FENCE:// 进入安全区域
                    Log.i(TAG, "进入围栏区域");
                    break;
                // Leaving the fence ignores ilocationfailcontrol. Only icontrol decides between
                // EXIT_APP and TIP, as in the failed-fix branch.
                case AmapGeoFenceManager.OUT_GEO_FENCE: {
                    Log.i(TAG, "离开围栏区域");
                    // 离开安全区域 提示信息
                    DebugLogger.log(Log.INFO, EMMInternalUtil.class.getSimpleName(),
                            "位置超出范围!");
                    // 是否进行地理位置控制
                    if ("1".equals(mData.icontrol)) {

                        // 设置日志
                        EMMPolicyUtil.setPolicyErrLog(
                                mContext,
                                PolicyLogType.GEO_FENCE,
                                mContext.getResources().getString(
                                        R.string.emm_securepolicy_position_outof_range),
                                mContext.getResources().getString(
                                        R.string.emm_securepolicy_exit_application));

                        if (mTaskManager.getCallback() != null) {
                            mTaskManager.getCallback().action(
                                    PolicyCheckType.GEO_FENCE,
                                    PolicyActionType.EXIT_APP,
                                    mData.strpopmsg);
                        }
                    } else {
                        // 设置日志
                        EMMPolicyUtil.setPolicyErrLog(
                                mContext,
                                PolicyLogType.GEO_FENCE,
                                mContext.getResources().getString(
                                        R.string.emm_securepolicy_position_outof_range),
                                mContext.getResources().getString(
                                        R.string.emm_securepolicy_prompt));

                        if (mTaskManager.getCallback() != null) {
                            mTaskManager.getCallback().action(
                                    PolicyCheckType.GEO_FENCE,
                                    PolicyActionType.TIP,
                                    mData.strpopmsg);
                        }
                    }
                }
                break;
            }
        }
    };
    /**
     * Kept so that the handler and check() can reach resources and the location manager singleton.
     */
    private Context mContext;

    /**
     * 设置回调
     *
     * @param callback
     */
    public void setCallback(PolicyCheckCallback callback) {
        this.callback = callback;
    }

    public GeoFencePolicyTask(Context context,
                              EMMPolicyTaskManager taskManager,
                              SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity item) {
        super(context, taskManager, item);
        mContext = context;
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult result = new PolicyCheckResult();
        // 判断是否进入地理围栏检测
        if ("1".equals(mData.imobileusescope)) {
            // 校验配置数据
            if (TextUtils.isEmpty(mData.icheckcycle)
                    || TextUtils.isEmpty(mData.ihalf)
                    || TextUtils.isEmpty(mData.ixaxis)
                    || TextUtils.isEmpty(mData.iyaxis)) {
                // 安全策略出错 如果配置文件出错 直接跳过安全策略的检测
                result.setResult(true);
                // Any missing value among cycle, radius or coordinates makes the check pass at
                // once. A fence that is already running is left untouched.
                return result;
            }

            String time = mData.icheckcycle;
            // The cycle is read as minutes and turned into milliseconds, e.g. "5" gives 5*60*1000
            // = 300000. A non-numeric value throws NumberFormatException out of check().
            long hour = Integer.valueOf(time) * 60 * 1000;
            Double ixaxis = Double.parseDouble(String.valueOf(mData.ixaxis));
            Double iyaxis = Double.parseDouble(String.valueOf(mData.iyaxis));
            // The radius text is scaled by 1000, e.g. "0.5" gives 500.0f.
            float radius = Float.valueOf(mData.ihalf) * 1000;
            AmapGeoFenceManager amapGeoFenceManager = AmapGeoFenceManager
                    .getInstance(mContext);
            // 如果启动过程就停止
            if (amapGeoFenceManager.isStarted()) {
                amapGeoFenceManager.stopLocation();
                amapGeoFenceManager.removeGeoFenceAlert();
            }
            // The y value is passed before the x value, together with mHandler, which receives all
            // later fence events.
            amapGeoFenceManager.startGeoFence(iyaxis, ixaxis, radius, hour,
                    mHandler);
        } else {
            // When imobileusescope is not "1", the shared manager is shut down entirely.
            AmapGeoFenceManager.getInstance(mContext).closeAll();
        }

        // The check itself always reports a pass. Enforcement happens later, through handler
        // messages.
        result.setResult(true);
        return result;
    }

}
