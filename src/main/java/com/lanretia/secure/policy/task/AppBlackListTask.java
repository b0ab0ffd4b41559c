/*
 * Finds the first installed non-system app whose package name is on the policy blacklist and
 * reports it as a PolicyCheckResult. setBlackAppList fills a package-name map, and check() looks
 * installed packages up in it. Unlike the queue-based blacklist task, this check only returns the
 * result: it sets no sign, touches no shared list and sends no message. The result stays true
 * unless a match is found.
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

public class AppBlackListTask extends EMMPolicyTask {
    /**
     * Maps package name to blacklist entry. It stays null until setBlackAppList receives a
     * non-empty list.
     */
    private Map<String,SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mBlackeAppList;

    public AppBlackListTask(Context context, EMMPolicyTaskManager manager,
                            SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity itemEntity) {
        super(context, manager, itemEntity);
    }

    /**
     * Null or empty input keeps the earlier map. Otherwise the map is rebuilt from entries with
     * itype "3" and an idevicetype that passes isHasAndroidMask.
     */
    public void setBlackAppList(List<SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity> mAppList){
        if(mAppList==null||mAppList.isEmpty()){
            return;
        }
        this.mBlackeAppList=new HashMap<>();
        for(SecpolicyBean.SecpolicylistEntity.MobilecheckapplistEntity applistEntity:mAppList){
            try {
                // The try lets one entry with a null itype be skipped without dropping the rest.
                // Duplicate package names keep the last entry.
                if(applistEntity.itype.equals("3")
                        &&FormatPolicyInfo.isHasAndroidMask(applistEntity.idevicetype))
                    this.mBlackeAppList.put(applistEntity.strpackagename,applistEntity);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult mPolicyCheckResult = new PolicyCheckResult();
        mPolicyCheckResult.setResult(true);
        // With no usable map the check is skipped and the result stays true with no action type
        // set.
        if(mBlackeAppList!=null&&!mBlackeAppList.isEmpty()){

            // This local list of installed packages is separate from any result list; it is only
            // filtered below.
            List<PackageInfo> mList = mContext.getPackageManager().getInstalledPackages(0);

            // 只检查非系统应用
            List<PackageInfo> mTrdPackageInfo = new ArrayList<PackageInfo>();
            for (int k = 0; k < mList.size(); k++) {
                PackageInfo packageInfo = mList.get(k);
                // Only packages without FLAG_SYSTEM are compared.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    mTrdPackageInfo.add(packageInfo);
                }
            }
            if(!mTrdPackageInfo.isEmpty()){
                for(PackageInfo mPackageInfo:mTrdPackageInfo){
                    // The first installed match in PackageManager order wins, and the break stops
                    // the search.
                    if(mBlackeAppList.get(mPackageInfo.packageName)!=null){
                        // Only the exact string "1" selects EXIT_APP; any other value, including
                        // null, gives ONLY_LOG.
                        if("1".equals(mData.iblackcontrol)){
                            mPolicyCheckResult.setActionType(PolicyActionType.EXIT_APP);
                        }else{
                            mPolicyCheckResult.setActionType(PolicyActionType.ONLY_LOG);
                        }
                        mPolicyCheckResult.setAppName(PackageUtil.getApplicationNameByPackageName(mContext,mPackageInfo.packageName));
                        mPolicyCheckResult.setErrorLogType(PolicyLogType.BLACK_LIST);
                        mPolicyCheckResult.setCheckType(PolicyCheckType.BLACK_LIST);
                        mPolicyCheckResult.setResult(false);
                        // The message is the blacklist entry's strappname, while the app name
                        // comes from the installed package.
                        mPolicyCheckResult.setMsg(mBlackeAppList.get(mPackageInfo.packageName).strappname);
                        break;
                    }

                }
            }
        }
        return mPolicyCheckResult;
    }
}
