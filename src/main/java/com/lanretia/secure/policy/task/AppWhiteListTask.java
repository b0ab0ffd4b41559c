/*
 * Checks that every installed non-system app other than this app is on the policy whitelist, and
 * returns a PolicyCheckResult for the first one that is not. setWiteAppList fills the package-name
 * map that check() reads. The result stays true when the whitelist is empty or unset, or when
 * every checked package is listed. Nothing outside the returned object is changed, and no sign is
 * set on it.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lanretia.base.util.PackageUtil;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.FormatPolicyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppWhiteListTask extends EMMPolicyTask {
    /**
     * Maps package name to whitelist entry. It stays null until a non-empty list is set.
     */
    private Map<String,SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mWiteAppList;

    public AppWhiteListTask(Context context, EMMPolicyTaskManager manager,
                            SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity itemEntity) {
        super(context, manager, itemEntity);
    }

    /**
     * Null or empty input keeps the previous map. Each entry must have a non-null itype, because
     * itype.equals is called outside any try. Entries need itype "4" and an idevicetype accepted
     * by isHasAndroidMask.
     */
    public void setWiteAppList(List<SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mAppList){
        if(mAppList==null||mAppList.isEmpty()){
            return;
        }
        this.mWiteAppList=new HashMap<>();
        for(SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity applistEntity:mAppList){
            if(applistEntity.itype.equals("4")
                    &&FormatPolicyInfo.isHasAndroidMask(applistEntity.idevicetype))
                this.mWiteAppList.put(applistEntity.strpackagename,applistEntity);
        }
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult mPolicyCheckResult = new PolicyCheckResult();
        mPolicyCheckResult.setResult(true);
        if(mWiteAppList!=null&&!mWiteAppList.isEmpty()){
            List<PackageInfo> mList = mContext.getPackageManager().getInstalledPackages(0);

            // 只检查除本应用外的非系统应用
            List<PackageInfo> mSysPackageInfo = new ArrayList<PackageInfo>();
            for (int k = 0; k < mList.size(); k++) {
                PackageInfo packageInfo = mList.get(k);
                // Only non-system packages other than this app's own package are checked.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0&&!packageInfo.packageName.equals(mContext.getPackageName())) {
                    mSysPackageInfo.add(packageInfo);
                }
            }
            if(!mSysPackageInfo.isEmpty()){
                for(PackageInfo mPackageInfo:mSysPackageInfo){
                    // The first package missing from the map is the violation. For whitelist
                    // {com.a} and installed [com.b, com.a], com.b is reported.
                    if(mWiteAppList.get(mPackageInfo.packageName)==null){
                        // EXIT_APP only for the exact string "1" in iwhilecontrol. Otherwise the
                        // action is ONLY_LOG.
                        if("1".equals(mData.iwhilecontrol)){
                            mPolicyCheckResult.setActionType(PolicyActionType.EXIT_APP);
                        }else{
                            mPolicyCheckResult.setActionType(PolicyActionType.ONLY_LOG);
                        }
                        mPolicyCheckResult.setAppName(PackageUtil.getApplicationNameByPackageName(mContext,mPackageInfo.packageName));
                        mPolicyCheckResult.setErrorLogType(PolicyLogType.WHITE_LIST);
                        mPolicyCheckResult.setCheckType(PolicyCheckType.WHITE_LIST);
                        mPolicyCheckResult.setResult(false);
                        // There is no whitelist entry for this package, so the message uses the
                        // installed app's label.
                        mPolicyCheckResult.setMsg(mPackageInfo.applicationInfo.
                                loadLabel(mContext.getPackageManager()).toString());
                        break;
                    }
                }
            }
        }
        return mPolicyCheckResult;
    }
}
