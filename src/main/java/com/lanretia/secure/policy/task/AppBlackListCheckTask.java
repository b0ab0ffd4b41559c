/*
 * Checks the installed non-system apps against a package-name blacklist taken from the policy.
 * setBlackAppList builds a lookup map keyed by package name, and check() scans installed packages
 * for the first match. On a match, check() builds a PolicyCheckResult whose action depends on
 * mData.iblackcontrol. For EXIT_APP it replaces the inherited mList with that result, stops the
 * queue from setQueue and signals myHandler. For ONLY_LOG it appends the result to mList and
 * returns true. setQueue must be called before any check that can reach EXIT_APP.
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

public class AppBlackListCheckTask extends BasicPolicyTask {

    private final static String TAG="AppBlackListCheckTask";
    private PolicyTaskQueue mQueue;
    /**
     * Maps package name to policy entry, so the per-package lookup in check() is a single map get.
     */
    private Map<String,SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mBlackeAppList;

    public void setQueue(PolicyTaskQueue queue){
        this.mQueue = queue;
    }
    public AppBlackListCheckTask(Context context, EMMPolicyTaskManager manager,
                                 SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity itemEntity) {
        super(context, manager, itemEntity);
    }

    /**
     * Null or empty input keeps the previous map. Otherwise a fresh map replaces it, so entries
     * from an earlier call do not survive.
     */
    public void setBlackAppList(List<SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mAppList){
        if(mAppList==null||mAppList.isEmpty()){
            return;
        }
        this.mBlackeAppList=new HashMap<>();
        for(SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity applistEntity:mAppList){
            try {
                // Keeps entries whose itype is "3" and whose idevicetype passes isHasAndroidMask.
                // A null itype throws inside the try and only that entry is skipped. For duplicate
                // package names, the later entry overwrites the earlier one.
                if(applistEntity.itype.equals("3")
                        &&FormatPolicyInfo.isHasAndroidMask(applistEntity.idevicetype))
                    this.mBlackeAppList.put(applistEntity.strpackagename,applistEntity);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

        @Override
    public boolean check() {
        PolicyCheckResult mPolicyCheckResult = new PolicyCheckResult();
        mPolicyCheckResult.setResult(true);
        if(mBlackeAppList!=null&&!mBlackeAppList.isEmpty()){

            // With an empty or unset map this lookup is skipped, and the method returns false
            // without touching mList.
            List<PackageInfo> packages = PackageUtil.getInstalledPackages(mContext);

            // 只检查非系统应用
            List<PackageInfo> mTrdPackageInfo = new ArrayList<PackageInfo>();
            for (int k = 0; k < packages.size(); k++) {
                PackageInfo packageInfo = packages.get(k);
                // Drops packages flagged FLAG_SYSTEM, so a blacklisted package name that is a
                // system app never matches.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    mTrdPackageInfo.add(packageInfo);
                }
            }
            if(!mTrdPackageInfo.isEmpty()){
                for(PackageInfo mPackageInfo:mTrdPackageInfo){
                    // Installed packages are visited in list order, so only the first blacklisted
                    // one found is reported. For installed [com.b, com.a, com.c] and blacklist
                    // {com.a}, com.a is reported and com.c is never looked at.
                    if(mBlackeAppList.get(mPackageInfo.packageName)!=null){
                        // Exactly "1" selects EXIT_APP. Any other value, including null, falls
                        // back to ONLY_LOG.
                        if("1".equals(mData.iblackcontrol)){
                            mPolicyCheckResult.setActionType(PolicyActionType.EXIT_APP);
                        }else{
                            mPolicyCheckResult.setActionType(PolicyActionType.ONLY_LOG);
                        }
                        mPolicyCheckResult.setAppName(PackageUtil.getApplicationNameByPackageName(mContext,mPackageInfo.packageName));
                        mPolicyCheckResult.setErrorLogType(PolicyLogType.BLACK_LIST);
                        mPolicyCheckResult.setCheckType(PolicyCheckType.BLACK_LIST);
                        mPolicyCheckResult.setResult(false);
                        mPolicyCheckResult.setSign(PolicyConstance.APP_BLACK_LIST_CHECK);
                        mPolicyCheckResult.setMsg(mBlackeAppList.get(mPackageInfo.packageName).strappname);
                        break;
                    }

                }
            }
            DebugLogger.log(Log.VERBOSE,TAG,"检查结果："+mPolicyCheckResult.toString());
            if(!mPolicyCheckResult.isResult()){
                if(mPolicyCheckResult.getActionType()== PolicyActionType.EXIT_APP){
                    // Clearing first leaves this blacklist hit as the only result in mList. The
                    // queue is stopped before the handler is signalled.
                    mList.clear();
                    mList.add(mPolicyCheckResult);
                    mQueue.stop();
                    myHandler.sendEmptyMessage(PolicyConstance.APP_BLACK_LIST_CHECK);
                    return false;
                }else{
                    mList.add(mPolicyCheckResult);
                    // A log-only hit is appended to results already in mList, and the method
                    // returns true.
                    return true;
                }
            }
        }
        // Reached when the map is empty or unset, or when no installed non-system package is
        // blacklisted.
        return false;
    }
}
