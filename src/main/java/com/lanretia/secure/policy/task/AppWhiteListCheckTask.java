/*
 * Enforces an app whitelist: any installed non-system app, other than this app, whose package name
 * is not on the whitelist counts as a violation. setWiteAppList builds the package-name map.
 * check() reports only the first unlisted package it finds. An empty or unset whitelist disables
 * the check rather than rejecting every app. Results go through the inherited mList and myHandler,
 * and an EXIT_APP hit also stops the queue given by setQueue. That call must therefore happen
 * before check() can reach EXIT_APP.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.lanretia.base.util.PackageUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.FormatPolicyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWhiteListCheckTask extends BasicPolicyTask {
    private static final String TAG = "AppWhiteListCheckTask";
    /**
     * Maps package name to whitelist entry. Only whether a key exists matters in check().
     */
    private Map<String,SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mWiteAppList;
    private PolicyTaskQueue mQueue;

    public void setQueue(PolicyTaskQueue queue) {
        this.mQueue = queue;
    }

    public AppWhiteListCheckTask(Context context, EMMPolicyTaskManager manager,
                                 SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity itemEntity) {
        super(context, manager, itemEntity);
    }

    /**
     * Null or empty input leaves the earlier map. Unlike the blacklist setter, no try/catch here;
     * entries with a null itype are skipped.
     */
    public void setWiteAppList(List<SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mAppList) {
        if (mAppList == null || mAppList.isEmpty()) {
            return;
        }
        this.mWiteAppList = new HashMap<>();
        for (SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity applistEntity : mAppList) {
            // Keeps entries whose itype is "4" and whose idevicetype passes isHasAndroidMask. A
            // later duplicate package name overwrites the earlier one.
            if ("4".equals(applistEntity.itype)
                    && FormatPolicyInfo.isHasAndroidMask(applistEntity.idevicetype)) {
                this.mWiteAppList.put(applistEntity.strpackagename, applistEntity);
            }
        }
    }

    @Override
    public boolean check() {
        PolicyCheckResult mPolicyCheckResult = new PolicyCheckResult();
        mPolicyCheckResult.setResult(true);
        if (mWiteAppList != null && !mWiteAppList.isEmpty()) {
            List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);

            // 只检查除本应用外的非系统应用
            List<PackageInfo> mSysPackageInfo = new ArrayList<PackageInfo>();
            for (int k = 0; k < packages.size(); k++) {
                PackageInfo packageInfo = packages.get(k);
                // Excluding this app's own package means it never needs to be whitelisted to pass.
                // System apps are also never checked.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageInfo.packageName.equals(mContext.getPackageName())) {
                    mSysPackageInfo.add(packageInfo);
                }
            }
            if (!mSysPackageInfo.isEmpty()) {
                for (PackageInfo mPackageInfo : mSysPackageInfo) {
                    // The test is inverted from the blacklist: a missing key is the violation. For
                    // whitelist {com.a} and installed [com.a, com.b], com.b is reported.
                    if (mWiteAppList.get(mPackageInfo.packageName) == null) {
                        // Only "1" in iwhilecontrol selects EXIT_APP. Any other value, including
                        // null, gives ONLY_LOG.
                        if ("1".equals(mData.iwhilecontrol)) {
                            mPolicyCheckResult.setActionType(PolicyActionType.EXIT_APP);
                        } else {
                            mPolicyCheckResult.setActionType(PolicyActionType.ONLY_LOG);
                        }
                        mPolicyCheckResult.setAppName(PackageUtil.getApplicationNameByPackageName(mContext, mPackageInfo.packageName));
                        mPolicyCheckResult.setErrorLogType(PolicyLogType.WHITE_LIST);
                        mPolicyCheckResult.setCheckType(PolicyCheckType.WHITE_LIST);
                        mPolicyCheckResult.setResult(false);
                        mPolicyCheckResult.setSign(PolicyConstance.APP_WHITE_LIST_CHECK);
                        // The offending app has no whitelist entry, so the message falls back to
                        // its label from the package manager.
                        mPolicyCheckResult.setMsg(mPackageInfo.applicationInfo.
                                loadLabel(mContext.getPackageManager()).toString());
                        break;
                    }
                }
            }
            DebugLogger.log(Log.VERBOSE,TAG,"检查结果："+mPolicyCheckResult.toString());
            if(!mPolicyCheckResult.isResult()){
                if(mPolicyCheckResult.getActionType()== PolicyActionType.EXIT_APP){
                    // The violation replaces everything in mList, then the queue is stopped and
                    // the handler receives APP_WHITE_LIST_CHECK.
                    mList.clear();
                    mList.add(mPolicyCheckResult);
                    mQueue.stop();
                    myHandler.sendEmptyMessage(PolicyConstance.APP_WHITE_LIST_CHECK);
                }else{
                    // A log-only violation is appended to mList, and true is returned only on this
                    // path.
                    mList.add(mPolicyCheckResult);
                    return true;
                }
            }
        }
        // Also reached after the EXIT_APP branch, which has no return of its own. It is returned
        // as well when no violation or no whitelist exists.
        return false;
    }
}
