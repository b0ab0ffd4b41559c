/*
 * Enforces the same EMM lock-password policy as the queue-driven lock check, but is built on
 * EMMPolicyTask. Its check() returns a PolicyCheckResult and leaves acting on it to the caller,
 * with no queue, handler, result list or back-navigation change. The constructor writes the
 * policy's lock types, minimum lengths, complexity flags, idle timeout and validity into
 * PINManager. emmLockCheck() then reads those same settings back whenever check() runs.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.velnevik.emm.sdk.pattern.PINManager;

public class EMMLockTask extends EMMPolicyTask {


    public EMMLockTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context, taskManager, data);
        // Runs in the constructor, so PINManager holds these settings as soon as the task exists.
        setEMMLockInfo();
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult checkResult = new PolicyCheckResult();
        // Null or any value other than "1" means the policy is off; the result then passes with no
        // action type.
        if ("1".equals(mData.ilockcode)) {
            boolean emmResult = emmLockCheck();
            checkResult.setResult(emmResult);
            if (!emmResult) {
                /*
                 * 提示安全策略
                 */
                if ("1".equals(mData.icodemaxvalidwarn)) {
                    checkResult.setActionType(PolicyActionType.TIP);
                }
				/*
				 * 禁止使用
				 */
                if ("1".equals(mData.icodemaxvalidnologin)) {
                    // Set after TIP, so DISABLE_USE wins when both flags are "1"; when neither is
                    // set, no action type is set here although the result fails.
                    checkResult.setActionType(PolicyActionType.DISABLE_USE);
                }
                // No sign is set here; only the log type and check type identify this failure to
                // the caller.
                checkResult.setErrorLogType(PolicyLogType.EMM_LOCK);
                checkResult.setCheckType(PolicyCheckType.EMM_PIN_PWD);
            }
        } else {
            checkResult.setResult(true);
        }
        return checkResult;
    }

    /**
     * @Title: setEMMLockInfo
     * @Description: 保存EMM锁屏密码信息
     */
    private void setEMMLockInfo() {
        // Reset to 0, so an absent ilockcodemaxvalid clears a validity period left by a previous
        // policy.
        PINManager.getInstance(mContext).savePinValidity(0L);
        /**
         * 如果这是个EMM锁屏密码
         */
        if (mData.ilockcode.equals("1")) {// 锁屏密码能用
            // When no minimum is given for any type, all three lock types are allowed.
            if (TextUtils.isEmpty(mData.ipiclockminnum) && TextUtils.isEmpty(mData.inumlock) && TextUtils.isEmpty(mData.icomplexlockminnum)) {
                PINManager.getInstance(mContext).setPatternEnable(true);
                PINManager.getInstance(mContext).setNumberEnable(true);
                PINManager.getInstance(mContext).setComplexEnable(true);
            } else {
                // A type is allowed only if its minimum is present; a non-numeric minimum makes
                // Integer.valueOf throw NumberFormatException out of the constructor.
                if (!TextUtils.isEmpty(mData.ipiclockminnum)) {
                    PINManager.getInstance(mContext).setPatternEnable(true);
                    PINManager.getInstance(mContext).saveMinLength(Integer.valueOf(mData.ipiclockminnum));
                }else{
                    PINManager.getInstance(mContext).setPatternEnable(false);
                }

                if (!TextUtils.isEmpty(mData.inumlock)) {
                    PINManager.getInstance(mContext).setNumberEnable(true);
                    PINManager.getInstance(mContext).setNumberMinLength(Integer.valueOf(mData.inumlock));
                }else{
                    PINManager.getInstance(mContext).setNumberEnable(false);
                }

                if (!TextUtils.isEmpty(mData.icomplexlockminnum)) {
                    PINManager.getInstance(mContext).setComplexEnable(true);
                    PINManager.getInstance(mContext).setComlexMinLength(Integer.valueOf(mData.icomplexlockminnum));
                    // Each complexity requirement is enabled only by the exact string "1".
                    if (!TextUtils.isEmpty(mData.icomplexlockincludenum) && TextUtils.equals("1", mData.icomplexlockincludenum)) {
                        PINManager.getInstance(mContext).setComplexIncludeNum(true);
                    } else {
                        PINManager.getInstance(mContext).setComplexIncludeNum(false);
                    }

                    if (!TextUtils.isEmpty(mData.icomplexlockincludealpha) && TextUtils.equals("1", mData.icomplexlockincludealpha)) {
                        PINManager.getInstance(mContext).setComplexIncludeAlpha(true);
                    } else {
                        PINManager.getInstance(mContext).setComplexIncludeAlpha(false);
                    }

                    if (!TextUtils.isEmpty(mData.icomplexlockincludespecial)
                            && TextUtils.equals("1", mData.icomplexlockincludespecial)) {
                        PINManager.getInstance(mContext).setComplexIncludeSpecial(true);
                    } else {
                        PINManager.getInstance(mContext).setComplexIncludeSpecial(false);
                    }
                } else {
                    PINManager.getInstance(mContext).setComplexEnable(false);
                }
            }

            if (!TextUtils.isEmpty(mData.ienablelocktime) && mData.ienablelocktime.equals("1")
                    && !TextUtils.isEmpty(mData.ilocktype)) {//锁屏超时锁屏
                // Codes "1" to "4" pass 0, 2, 5 and 10 to resetNotVerifyTime; any other code
                // leaves that setting unchanged.
                switch (mData.ilocktype) {
                    case "1":
                        PINManager.getInstance(mContext).resetNotVerifyTime(0);
                        break;
                    case "2":
                        PINManager.getInstance(mContext).resetNotVerifyTime(2);
                        break;
                    case "3":
                        PINManager.getInstance(mContext).resetNotVerifyTime(5);
                        break;
                    case "4":
                        PINManager.getInstance(mContext).resetNotVerifyTime(10);
                        break;
                }
            }
            if (!TextUtils.isEmpty(mData.ilockcodemaxvalid)) {//EMM锁屏密码有效期
                PINManager.getInstance(mContext).savePinValidity(Integer.valueOf(mData.ilockcodemaxvalid));
            }
        }
    }

    /**
     * @Title: emmLockCheck
     * @Description: EMM锁屏密码校验
     */
    private Boolean emmLockCheck() {
        // Stops at the first failure, checking in order the lock type, the minimum length,
        // isOutOfDate() == 0 and the password rules; returns true only when all four pass.
        Boolean emmLockResult = false;
        if (PINManager.getInstance(mContext).isLegalLockType(mContext)) {//是不是指定的密码类型
            if (!PINManager.getInstance(mContext).isLessThanMinLenth()) {//密码是否小于最小长度
                if (PINManager.getInstance(mContext).isOutOfDate() == 0) {//密码是否在有效期
                    if (PINManager.getInstance(mContext).isLegalPassword(mContext)) {//校验密码是否合规
                        emmLockResult = true;
                    }
                }
            }
        }
        return emmLockResult;
    }
}
