/*
 * Reads the antivirus scan settings from a security policy and stores them through
 * AntivirusDataUtil. Setting the list and running the check are separate calls. setAntivirusList
 * must supply a non-empty list before check() has anything to save. check() stores only the first
 * entry's four settings and returns false whether or not anything was saved.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;

import emm.leagsoft.com.antivirus.utils.AntivirusDataUtil;

import java.util.List;

public class AntivirusScanTask extends BasicPolicyTask {
    private static final String TAG=AntivirusScanTask.class.getSimpleName();
    private PolicyTaskQueue mQueue;
    private List<SecpolicyBean.SecpolicylistEntity.AntivirusScanItemEntity> antivirusScanItemEntityList;

    public void setQueue(PolicyTaskQueue queue) {
        this.mQueue=queue;
    }

    /**
     * Null or empty input is ignored, so a list set earlier stays in place rather than being
     * cleared.
     */
    public void setAntivirusList(List<SecpolicyBean.SecpolicylistEntity.AntivirusScanItemEntity> antivirusScanItemEntityList) {
        if(antivirusScanItemEntityList!=null&&!antivirusScanItemEntityList.isEmpty()){
            this.antivirusScanItemEntityList=antivirusScanItemEntityList;
        }
    }

    public AntivirusScanTask(Context context, EMMPolicyTaskManager manager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity itemEntity) {
        super(context, manager, itemEntity);

    }

    @Override
    public boolean check() {
        // If no list was ever set, or only empty ones were passed, nothing is saved and only a
        // debug line is logged.
        if (antivirusScanItemEntityList!=null&&!antivirusScanItemEntityList.isEmpty()) {
            Log.w(TAG, "antivirusScanItemEntityList:"+ antivirusScanItemEntityList.toString());
            // Only the first entry is used. For a list of three entries, entries 1 and 2 are never
            // read.
            SecpolicyBean.SecpolicylistEntity.AntivirusScanItemEntity itemEntity=antivirusScanItemEntityList.get(0);
            AntivirusDataUtil.saveInstallScan(mContext,itemEntity.iappinstallscan);
            AntivirusDataUtil.saveLoginScan(mContext,itemEntity.ifirstloginscan);
            AntivirusDataUtil.saveRegularScan(mContext, itemEntity.iregularscan);
            AntivirusDataUtil.saveUploadWay(mContext,itemEntity.iuploadway);

        } else {
            DebugLogger.log(TAG,"病毒扫描配置内容为空:");
        }
        // This is the only return, so the result is false on both branches.
        return false;
    }

}
