/*
 * Applies and checks the device lock-screen password policy. The constructor calls setSysLock,
 * which first resets every password setting to a permissive value. It then applies the rules from
 * mData and builds the tip text. check() asks whether the current password meets the policy and
 * records a PolicyCheckResult in mList. On an exit outcome it clears mList, stops the queue and
 * posts SYSLOCK_CHECK to myHandler. setQueue must be called before check() reaches the exit path,
 * because mQueue is dereferenced there.
 */
package com.lanretia.secure.policy.task;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;

/**
 * 屏幕锁定检查 检查是否强制设置密码复杂度
 */
public class LockCheckTask extends BasicPolicyTask {
    private static final String TAG = "LockCheckTask";

    private PolicyTaskQueue mQueue;

    public void setQueue(PolicyTaskQueue queue) {
        this.mQueue = queue;
    }

    public LockCheckTask(Context context, EMMPolicyTaskManager taskManager,
                         SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity item) {
        super(context, taskManager, item);
        // Running this in the constructor applies the device policy and fills tip before check()
        // can run.
        setSysLock();
    }

    @Override
    public boolean check() {
        // check() returns true only when the password is insufficient and the outcome is not
        // EXIT_APP. A pass, a disabled check and an exit all return false.
        boolean result = false;
        PolicyCheckResult r = new PolicyCheckResult();
        if ("1".equals(mData.ichklockscrpwd)) {
            boolean isSuccess = DeviceManager.isActivePasswordSufficient();
            r.setResult(isSuccess);
            if (isSuccess) {
                return result;
            }
            r.setErrorLogType(PolicyLogType.SYS_LOCK);
            r.setSign(PolicyConstance.SYSLOCK_CHECK);
            // Flag table: warn=1 with nologin=1 gives EXIT_APP, warn=1 alone gives TIP, and
            // nologin=1 alone gives EXIT_APP. With neither flag set, no action or check type is
            // assigned.
            if ("1".equals(mData.ipwdnorulewarn)) {
                if ("1".equals(mData.ipwdnorulenologin)) {
                    r.setActionType(PolicyActionType.EXIT_APP);
                    r.setCheckType(PolicyCheckType.SYS_PWD);
                } else {
                    r.setActionType(PolicyActionType.TIP);
                    r.setCheckType(PolicyCheckType.SYS_PWD);
                }
            } else if ("1".equals(mData.ipwdnorulenologin)) {
                r.setActionType(PolicyActionType.EXIT_APP);
                r.setCheckType(PolicyCheckType.SYS_PWD);
            }
            // tip comes from setSysLock. It stays null if no rule there contributed text.
            if (!TextUtils.isEmpty(tip)) {
                r.setMsg(tip);
            }
        } else {
            r.setResult(true);
        }

        DebugLogger.log(Log.VERBOSE, TAG, "检查结果：" + r.toString());
        if (!r.isResult()) {
            // An exit outcome replaces all earlier queued results with this one and halts the
            // remaining tasks. Any other failure is appended and lets the queue continue.
            if (r.getActionType() == PolicyActionType.EXIT_APP) {
                mList.clear();
                mList.add(r);
                mQueue.stop();
                myHandler.sendEmptyMessage(PolicyConstance.SYSLOCK_CHECK);
            } else {
                mList.add(r);
                result = true;
            }
        }

        return result;
    }

    /**
     * Summary of the active password rules, built once in setSysLock and attached to failing
     * results.
     */
    private String tip;

    /**
     * 同步系统锁屏密码
     */
    private void setSysLock() {
        // Quality, reuse, length, expiry, wipe limit and lock timeout are first reset to their
        // permissive values. This stops a stricter setting from an earlier policy staying in force
        // when the new policy omits it.
        DeviceManager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
        //允许新密码与老密码一致
        DeviceManager.allowOldAndNewPasswordToBeSame(true);
        //密码最小长度
        DeviceManager.setPasswordMinimumLength(0);
        //设置密码最长有效期
        DeviceManager.setPasswordExpirationTimeout(0);
        DeviceManager.setMaximumFailedPasswordsForWipe(0);
        DeviceManager.setMaximumTimeToLock(0);
        // 动态密码策略集合
        StringBuilder policyStr = new StringBuilder();
        // A null ichklockscrpwd or ierrmaxnumerase is treated as not enabled.
        if ("1".equals(mData.ichklockscrpwd)) {
            // Requiring letters and numbers raises the quality to alphanumeric and adds its
            // description to the tip.
            if (!TextUtils.isEmpty(mData.ineedletternum)
                    && mData.ineedletternum.equals("1")) {
                DeviceManager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                policyStr.append(mContext.getResources().getString(R.string.emm_securepolicy_requires_letters_numbers));
            }
            if (!TextUtils.isEmpty(mData.ipwdminlen)
                    && !mData.ipwdminlen.equals("0")) {
                // A non-numeric length throws NumberFormatException from the constructor.
                DeviceManager.setPasswordMinimumLength(Integer
                        .valueOf(mData.ipwdminlen));
                policyStr.append(mContext.getResources().getString(R.string.emm_securepolicy_password_length) + mData.ipwdminlen);
                policyStr.append(mContext.getResources().getString(R.string.emm_securepolicy_comma));
            }

            // 密码最长有效期
            if (!TextUtils.isEmpty(mData.ipwdmaxvalid)
                    && !mData.ipwdmaxvalid.equals("0")) {
                int day = Integer.valueOf(mData.ipwdmaxvalid);
                // The 24L forces long arithmetic: "30" days gives 30*86400000 = 2592000000 ms,
                // which is more than the int maximum of 2147483647.
                long time = day * 24L * 60 * 60 * 1000;
                DeviceManager.setPasswordExpirationTimeout(time);
            } else {
                DeviceManager.setPasswordExpirationTimeout(0); // 设置为0表明密码没有过期，删除设置之前设置的过期时间
            }

            if (!TextUtils.isEmpty(mData.iautolockscr)
                    && !mData.iautolockscr.equals("0")) {
                // Minutes to milliseconds in int arithmetic, e.g. "5" gives 300000.
                int min = Integer.valueOf(mData.iautolockscr) * 60 * 1000;
                DeviceManager.setMaximumTimeToLock(min);
            }

            // Only an explicit "0" forbids reusing the old password. An empty or any other value
            // allows it.
            if (!TextUtils.isEmpty(mData.inewoldpwdsame) && mData.inewoldpwdsame.equals("0")) {
                DeviceManager.allowOldAndNewPasswordToBeSame(false);
                policyStr.append(mContext.getResources().getString(R.string.emm_securepolicy_lockscreenpassword_notallowed_oldpassword));
            } else {
                DeviceManager.allowOldAndNewPasswordToBeSame(true);
            }

            // The wipe limit is set only when wipe-on-error is "1" and a count is given. Otherwise
            // the 0 set above remains.
            if ("1".equals(mData.ierrmaxnumerase) && !TextUtils.isEmpty(mData.ipwdinerrmaxnum)) {
                DeviceManager
                        .setMaximumFailedPasswordsForWipe(Integer
                                .valueOf(mData.ipwdinerrmaxnum));
            }
        }

        if (policyStr.length() > 0) {
            // Drops the final character of the collected text, e.g. the trailing separator when
            // the length entry ends it. Empty text leaves tip unchanged.
            tip = policyStr.substring(0, policyStr.length() - 1);

        }


    }
}
