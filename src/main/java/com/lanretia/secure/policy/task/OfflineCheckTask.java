/*
 * Stores or clears the offline-operation check settings. When iterminalcheck is "1", it builds an
 * OfflineInfo from the pop-up message, control code, title and offline time, and saves it as JSON
 * through EMMPolicyDataUtil. Otherwise it clears the stored info and resets the offline time to 0.
 * The check always reports a pass.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.OfflineInfo;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.google.gson.Gson;

/**
 * 离线操作检查
 */
public class OfflineCheckTask extends EMMPolicyTask {

    public OfflineCheckTask(Context context,
                            EMMPolicyTaskManager taskManager,
                            SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity item) {
        super(context, taskManager, item);
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult result = new PolicyCheckResult();

        // 是否开始离线检测
        if ("1".equals(mData.iterminalcheck)) {
            OfflineInfo offlineInfo = new OfflineInfo();
            offlineInfo.setMsg(mData.strterminalofflinepopmsg);

            try {
                // 离线执行操作
                offlineInfo.setControl(Integer
                        .valueOf(mData.iterminalofflinecontrol));

                String controlStr = "";
                // Only codes 1, 2 and 4 have a label. Any other code keeps the empty string, but
                // the info is still saved.
                switch (offlineInfo.getControl()) {
                    case 1:
                        controlStr = mContext.getResources()
                                .getString(R.string.emm_securepolicy_logoff_device);
                        break;
                    case 2:
                        controlStr = mContext.getResources()
                                .getString(R.string.emm_securepolicy_lock_device);
                        break;
                    case 4:
                        controlStr = mContext.getResources()
                                .getString(R.string.emm_securepolicy_exit_emm_login);
                        break;
                }
                offlineInfo.setControlStr(controlStr);

                offlineInfo.setTitle(mContext.getResources()
                        .getString(R.string.emm_securepolicy_offline_work_check));
                // Long.valueOf throws on null or non-numeric time text, which also skips saving.
                offlineInfo.setTime(Long.valueOf(mData.iofflinetime));

                Gson gson = new Gson();
                String json = gson.toJson(offlineInfo);
                EMMPolicyDataUtil.setOfflineInfo(mContext, json);
            } catch (Exception e) {
                DebugLogger.log(Log.INFO, OfflineCheckTask.class.getSimpleName(), "check 转换错误", e);
            }


        } else {
            // 移除检测
            EMMPolicyDataUtil.setOfflineInfo(mContext, "");
            // Clearing both the JSON and the time turns off any offline check saved by an earlier
            // policy.
            EMMPolicyDataUtil.setOfflineTime(mContext, 0);
        }

        result.setResult(true);
        return result;
    }

}
