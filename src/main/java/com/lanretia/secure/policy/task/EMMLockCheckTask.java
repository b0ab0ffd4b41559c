/*
 * Applies the server's EMM lock-password policy to PINManager when the task is built, then checks
 * the device's current EMM PIN against that policy. It reports the outcome through the result
 * list, the queue and the handler inherited from BasicPolicyTask. The constructor writes the
 * allowed lock types, minimum lengths, complexity rules, idle timeout and validity period, and
 * check() reads those same settings back through emmLockCheck(). A failure either adds a tip
 * result and lets the queue go on, or clears the list, stops the queue and posts EMMLOCK_CHECK to
 * the handler. setQueue() must be called before check() can take that blocking path.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.base.ui.util.EMMLoginDataUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.BasicPolicyTask;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.velnevik.emm.sdk.pattern.PINManager;

/**
 * @Title: EMMLockCheckTask.java
 * @Description: EMM锁屏密码检测
 */
public class EMMLockCheckTask extends BasicPolicyTask {

    private static final String TAG = "EMMLockCheckTask";

    private PolicyTaskQueue mQueue;

    /**
     * 设置队列
     */
    public void setQueue(PolicyTaskQueue queue) {
        this.mQueue = queue;
    }

    public EMMLockCheckTask(Context context, EMMPolicyTaskManager taskManager, SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context, taskManager, data);
        // Runs during construction, so PINManager holds this policy's settings before any check()
        // call, and keeps them even if check() is never called.
        setEMMLockInfo();
    }

    @Override
    public boolean check() {
        // Starts as true, but only a TIP failure keeps it; both a blocking failure and a passing
        // check end with false.
        boolean result = true;
        PolicyCheckResult checkResult = new PolicyCheckResult();
        // Any value other than "1", including null, turns the EMM lock policy off, and the check
        // passes.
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
                    // Checked after the warn flag, so when both flags are "1", DISABLE_USE
                    // replaces TIP; when neither is set, no action type is set here even though
                    // the result fails.
                    checkResult.setActionType(PolicyActionType.DISABLE_USE);
                }
                checkResult.setSign(PolicyConstance.EMMLOCK_CHECK);
                checkResult.setErrorLogType(PolicyLogType.EMM_LOCK);
                checkResult.setCheckType(PolicyCheckType.EMM_PIN_PWD);
            }
        } else {
            checkResult.setResult(true);
        }
        DebugLogger.log(EMMLogLevel.INFO, TAG, "检查结果：" + checkResult.toString());

        if (!checkResult.isResult()) {
            if (checkResult.getActionType() == PolicyActionType.TIP) {
                // A tip keeps back navigation allowed and appends this result alongside any
                // results already in mList.
                EMMLoginDataUtil.getInstance(mContext).setDisableBack(false);
                mList.add(checkResult);
            } else {
                // Any non-TIP failure, including one with no action flag set, disables back
                // navigation, replaces everything in mList with this result, halts the remaining
                // queued tasks and has the handler act on EMMLOCK_CHECK.
                EMMLoginDataUtil.getInstance(mContext).setDisableBack(true);
                mList.clear();
                mList.add(checkResult);
                mQueue.stop();
                myHandler.sendEmptyMessage(PolicyConstance.EMMLOCK_CHECK);
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * @Title: setEMMLockInfo
     * @Description: 保存EMM锁屏密码信息
     */
    private void setEMMLockInfo() {
        // Reset to 0 first, so a policy without ilockcodemaxvalid does not keep a validity period
        // from an earlier policy; a value further down overwrites it.
        PINManager.getInstance(mContext).savePinValidity(0L);
        /**
         * 如果这是个EMM锁屏密码
         */
        if (mData.ilockcode.equals("1")) {// 锁屏密码能用
            // When no minimum is given for any type, all three lock types are allowed and no
            // length limits are written.
            if (TextUtils.isEmpty(mData.ipiclockminnum) && TextUtils.isEmpty(mData.inumlock) && TextUtils.isEmpty(mData.icomplexlockminnum)) {
                PINManager.getInstance(mContext).setPatternEnable(true);
                PINManager.getInstance(mContext).setNumberEnable(true);
                PINManager.getInstance(mContext).setComplexEnable(true);
            } else {
                // Otherwise a type is allowed only when its minimum is given. For example,
                // ipiclockminnum "6" enables pattern locks with a minimum of 6, while an empty
                // inumlock disables number locks. Non-numeric text makes Integer.valueOf throw
                // NumberFormatException out of the constructor.
                if (!TextUtils.isEmpty(mData.ipiclockminnum)) {
                    PINManager.getInstance(mContext).setPatternEnable(true);
                    PINManager.getInstance(mContext).saveMinLength(Integer.valueOf(mData.ipiclockminnum));
                } else {
                    PINManager.getInstance(mContext).setPatternEnable(false);
                }

                if (!TextUtils.isEmpty(mData.inumlock)) {
                    PINManager.getInstance(mContext).setNumberEnable(true);
                    PINManager.getInstance(mContext).setNumberMinLength(Integer.valueOf(mData.inumlock));
                } else {
                    PINManager.getInstance(mContext).setNumberEnable(false);
                }

                if (!TextUtils.isEmpty(mData.icomplexlockminnum)) {
                    PINManager.getInstance(mContext).setComplexEnable(true);
                    PINManager.getInstance(mContext).setComlexMinLength(Integer.valueOf(mData.icomplexlockminnum));
                    // Each complexity requirement is on only for the exact string "1"; empty, null
                    // or any other value turns it off.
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
                // Maps the lock-type code to the value passed to resetNotVerifyTime: "1"→0, "2"→2,
                // "3"→5, "4"→10. Any other code leaves the stored setting unchanged.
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
        }else{
            // With the EMM lock policy off, all three lock types are allowed again, which undoes
            // restrictions left by an earlier policy.
            PINManager.getInstance(mContext).setPatternEnable(true);
            PINManager.getInstance(mContext).setNumberEnable(true);
            PINManager.getInstance(mContext).setComplexEnable(true);
        }
    }

    /**
     * @Title: emmLockCheck
     * @Description: EMM锁屏密码校验
     */
    private Boolean emmLockCheck() {
        // The checks run in order and stop at the first failure: allowed lock type, minimum
        // length, validity (isOutOfDate() must return exactly 0), then the password rules. Only
        // passing all four gives true.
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
