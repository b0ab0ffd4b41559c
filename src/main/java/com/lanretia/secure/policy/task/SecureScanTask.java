/*
 * Runs the malware part of the security policy. check() asks virusCheck() for a verdict and, when
 * it fails, records a LOGOUT result in mList, stops the task queue and posts SECURE_SCAN_CHECK to
 * myHandler. The constructor registers a VirusHandler with VirusManageControlUtil. Its update and
 * after-scan callbacks store signature digests of infected packages through saveVirusList, and the
 * after-scan callback also reports LOGOUT through the manager's callback. virusCheck() compares
 * those stored digests on later calls, so scan findings turn into a failed check only on a run
 * after the scan has reported.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.util.MD5FileUtil;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.scan.VirusHandler;
import com.lanretia.secure.policy.scan.VirusManageControlUtil;
import com.lanretia.secure.policy.util.VirusDataUtil;

import java.util.ArrayList;
import java.util.List;

public class SecureScanTask extends BasicPolicyTask {

    private static final String TAG = "SecureScanTask";

    /**
     * Stopped when check() fails; a null queue at that point would throw, so setQueue has to run
     * first.
     */
    private PolicyTaskQueue mQueue;

    public void setQueue(PolicyTaskQueue queue) {
        this.mQueue = queue;
    }


    public SecureScanTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context, taskManager, data);

        // Only the repository-update and after-scan callbacks do any work; progress, pause,
        // resume, timeout and network events are ignored by this task.
        VirusManageControlUtil.initVirusManage(context, new VirusHandler() {
            @Override
            public void timeoutHandler(Context context) {
            }

            @Override
            public void stopScanHandler(List<PackageInfo> safePackageInfos, List<PackageInfo> virusPackageInfos, Context context) {
            }

            @Override
            public void scanningHandler(int maxProgress, int progress, PackageInfo allPackages, PackageInfo virusList, Context context) {

            }

            @Override
            public void processVirusSoftwareHandler(List<PackageInfo> safePackageInfos, List<PackageInfo> virusPackageInfos, Context context) {

            }

            @Override
            public void pauseScanHandler(List<PackageInfo> safePackageInfos, List<PackageInfo> virusPackageInfos, Context context) {

            }

            @Override
            public void networkInterruptionHandler(Context context) {
            }

            @Override
            public void continueScanHandler(Context context) {
            }

            @Override
            public void beforeScanHandler(List<PackageInfo> packageInfo, Context context) {

            }

            @Override
            public void afterUpdateRepositoryHandler(Context context, List<PackageInfo> virusPackages) {
                DebugLogger.log(Log.INFO, VirusManageControlUtil.class.getSimpleName(), "更新病毒库完成！");
                SecureScanTask.this.saveVirusList(virusPackages);
            }

            @Override
            public void afterScanHandler(List<PackageInfo> safePackageInfos, List<PackageInfo> virusPackageInfos, Context context) {
                SecureScanTask.this.saveVirusList(virusPackageInfos);
                // Nothing is reported when the manager has no callback or when the scan found no
                // infected packages.
                if(taskManager.getCallback() != null && virusPackageInfos != null && !virusPackageInfos.isEmpty())
                {
                    // A finished scan that found infected packages triggers a LOGOUT action
                    // through the manager callback.
                    taskManager.getCallback().action(PolicyCheckType.SECURITY_SCAN, PolicyActionType.LOGOUT,null);
                }
            }
        });
    }

    private void saveVirusList(List<PackageInfo> virusPackages) {
        // A null or empty list returns without saving, so whatever list is already stored is left
        // as it is.
        if (virusPackages != null && !virusPackages.isEmpty()) {

            List<String> virusCodes = new ArrayList<>();
            StringBuilder sbd = new StringBuilder();
            for (PackageInfo packageInfo : virusPackages) {
                sbd.append(packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
                sbd.append(",");
                // The digest is the MD5 of the first signature's char string, computed the same
                // way as in virusCheck so that the two can be compared.
                virusCodes.add(MD5FileUtil.getMD5String(packageInfo.signatures[0].toCharsString()));
            }
            VirusDataUtil.saveVirusCodeList(mContext, virusCodes);
        }
    }

    /**
     * Returns false on every path; a failure is delivered instead through mList, the stopped queue
     * and the handler message.
     */
    @Override
    public boolean check() {
        PolicyCheckResult result = new PolicyCheckResult();
        boolean isSuccess = virusCheck();
        result.setResult(isSuccess);
        if (!isSuccess) {
            result.setActionType(PolicyActionType.LOGOUT);
            result.setErrorLogType(PolicyLogType.SCAN_APP);
            result.setCheckType(PolicyCheckType.SECURITY_SCAN);
        }
        DebugLogger.log(Log.VERBOSE, TAG, "检查结果：" + result.toString());
        if (!result.isResult()) {
            // mList is emptied first so that this failure is its only entry.
            mList.clear();
            mList.add(result);
            mQueue.stop();
            myHandler.sendEmptyMessage(PolicyConstance.SECURE_SCAN_CHECK);
        }
        return false;
    }

    /**
     * Branches are tried in order: the month limit first, then the day limit, then an offline
     * comparison. The first two start work whose findings arrive through the VirusHandler
     * callbacks, and both report clean at once.
     */
    private Boolean virusCheck() {
        DebugLogger.log(Log.INFO, VirusCheckTask.class.getSimpleName(), "安全扫描检查项!");
        Boolean isClean;
        if (VirusDataUtil.isPassLimitMonth(mContext)) {
            VirusDataUtil.saveScanDayTime(mContext, System.currentTimeMillis());
            VirusDataUtil.saveScanMonthTime(mContext, System.currentTimeMillis());
            DebugLogger.log(Log.INFO, VirusCheckTask.class.getSimpleName(), "超过一个月未更新病毒库,更新病毒库");
            VirusManageControlUtil.updateVirusRepository();
            isClean = true;
        } else if (VirusDataUtil.isPassLimitDay(mContext)) {
            VirusDataUtil.saveScanDayTime(mContext, System.currentTimeMillis());
            DebugLogger.log(Log.INFO, VirusCheckTask.class.getSimpleName(), "超过一天未更新病毒库");
            VirusManageControlUtil.scanInstalledSoftware();
            isClean = true;
        } else {
            // Keeps only the stored digests that still match an installed package and saves that
            // list back. For example, stored [A, B] with only A installed saves [A] and returns
            // false, while no matches save an empty list and return true.
            List<String> virusCodes = VirusDataUtil.getVirusCodeList(mContext);
            List<String> newVirusCodes = new ArrayList<>();
            if (virusCodes != null && !virusCodes.isEmpty()) {
                // GET_SIGNATURES is needed so that signatures[0] is filled in for each package.
                List<PackageInfo> installedSoftware = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
                String accurateVirusCode = "";
                for (String virusCode : virusCodes) {
                    for (PackageInfo packageInfo : installedSoftware) {
                        String strFeatureCode = MD5FileUtil.getMD5String(packageInfo.signatures[0].toCharsString());
                        if (virusCode.equals(strFeatureCode)) {
                            accurateVirusCode = virusCode;
                            newVirusCodes.add(accurateVirusCode);
                            // One matching package is enough for each stored digest, so a digest
                            // is added at most once per occurrence in the stored list.
                            break;
                        }
                    }
                }
                VirusDataUtil.saveVirusCodeList(mContext, newVirusCodes);
                isClean = newVirusCodes.isEmpty() ? true : false;
            } else {
                // No stored digests means clean, without querying the installed packages.
                isClean = true;
            }
        }
        return isClean;
    }
}
