/*
 * Pushes lock-screen password rules to the device through DeviceManager once, when the task is
 * built, and later checks whether the current password meets them. setSysLock first resets
 * password quality, reuse, minimum length and expiry to permissive defaults. It then tightens them
 * from mData when ichklockscrpwd is "1", collecting a readable description into tip. check()
 * passes when that flag is off; otherwise the result follows isActivePasswordSufficient, and a
 * failure takes its action from ipwdnorulewarn and ipwdnorulenologin.
 */
package com.lanretia.secure.policy.task;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.text.TextUtils;

import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyTaskManager;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.SecpolicyBean;

public class SystemLockTask extends EMMPolicyTask {

    /**
     * 构造函数
     *
     * @param context
     */
    public SystemLockTask(Context context,EMMPolicyTaskManager taskManager,SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity data) {
        super(context,taskManager,data);
        setSysLock();
    }

    @Override
    public PolicyCheckResult check() {
        PolicyCheckResult result = new PolicyCheckResult();
        if(!"1".equals(mData.ichklockscrpwd)){
            result.setResult(true);
            return result;
        }
        boolean isSuccess = DeviceManager.isActivePasswordSufficient();
        result.setResult(isSuccess);
        if(!isSuccess){
            result.setErrorLogType(PolicyLogType.SYS_LOCK);
            // ipwdnorulenologin "1" gives EXIT_APP whatever the warning flag is; warning "1" alone
            // gives TIP; with neither flag the result fails with no action or check type set.
            if("1".equals(mData.ipwdnorulewarn)){
                if("1".equals(mData.ipwdnorulenologin)){
                    result.setActionType(PolicyActionType.EXIT_APP);
                    result.setCheckType(PolicyCheckType.SYS_PWD);
                }else{
                    result.setActionType(PolicyActionType.TIP);
                    result.setCheckType(PolicyCheckType.SYS_PWD);
                }
            }else{
                if("1".equals(mData.ipwdnorulenologin)){
                    result.setActionType(PolicyActionType.EXIT_APP);
                    result.setCheckType(PolicyCheckType.SYS_PWD);
                }
            }
            // tip stays null when no rule added text, and the message is then left unset.
            if(!TextUtils.isEmpty(tip)){
                result.setMsg(tip);
            }
        }
        return result;
    }

    /**
     * Built once by setSysLock from the enforced rules and read by check().
     */
    private String tip;

    /**
     * 设置系统锁屏密码
     */
    private void setSysLock() {

        // 允许的密码模式为任意模式
        DeviceManager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_UNSPECIFIED);
        // 允许的旧密码或者新密码相同
        DeviceManager.allowOldAndNewPasswordToBeSame(true);
        // 设置屏幕解锁密码的最小长度
        DeviceManager.setPasswordMinimumLength(0);
        // 设置屏幕解锁密码的过期时限，0代表不限时
        DeviceManager.setPasswordExpirationTimeout(0L);

        StringBuilder sb = new StringBuilder();

        // 设置系统解锁密码
        if ("1".equals(mData.ichklockscrpwd)) {

            // 要求密码同时包含字母和数字
            if(!TextUtils.isEmpty(mData.ineedletternum) && mData.ineedletternum.equals("1")){
                // Alphanumeric quality replaces the unspecified default set above.
                DeviceManager.setPasswordQuality(DevicePolicyManager.PASSWORD_QUALITY_ALPHANUMERIC);
                sb.append(mContext.getResources().getString(R.string.emm_securepolicy_requires_letters_numbers));
            }

            // 设置解锁密码的最小位数
            if (!TextUtils.isEmpty(mData.ipwdminlen) && !mData.ipwdminlen.equals("0")) {
                // ipwdminlen must be numeric here, since Integer.valueOf throws on other text.
                DeviceManager.setPasswordMinimumLength(Integer.valueOf(mData.ipwdminlen));
                sb.append(mContext.getResources().getString(R.string.emm_securepolicy_password_length) + mData.ipwdminlen);
                sb.append(mContext.getResources().getString(R.string.emm_securepolicy_comma));
            }

            // 设置密码有效期限
            if (!TextUtils.isEmpty(mData.ipwdmaxvalid) && !mData.ipwdmaxvalid.equals("0")) {
                int day = Integer.valueOf(mData.ipwdmaxvalid);
                // The 24L keeps the product in long: 30 days gives 2,592,000,000 ms, which is past
                // the int maximum of 2,147,483,647.
                long time = day*24L*60*60*1000;
                DeviceManager.setPasswordExpirationTimeout(time);
            } else {
                DeviceManager.setPasswordExpirationTimeout(0L);
            }

            // 设置自动锁屏时间
            if (!TextUtils.isEmpty(mData.iautolockscr) && !mData.iautolockscr.equals("0")) {
                // Minutes become milliseconds in int arithmetic, e.g. 5 gives 300,000; this stays
                // in range up to 35,791 minutes.
                int min = Integer.valueOf(mData.iautolockscr)*60*1000;
                DeviceManager.setMaximumTimeToLock(min);
            }

            // 设置新旧密码是否可以一样
            if (!TextUtils.isEmpty(mData.inewoldpwdsame) && mData.inewoldpwdsame.equals("0")) {
                // Only "0" forbids reusing the old password; an empty value or any other value
                // allows it.
                DeviceManager.allowOldAndNewPasswordToBeSame(false);
                sb.append(mContext.getResources().getString(R.string.emm_securepolicy_lockscreenpassword_notallowed_oldpassword));
            }else{
                DeviceManager.allowOldAndNewPasswordToBeSame(true);
            }

            // 设置输入解锁密码错误的最大次数,达到上限后，删除所有用户数据，恢复出厂设置。
            if("1".equals(mData.ierrmaxnumerase)){
                if(!TextUtils.isEmpty(mData.ipwdinerrmaxnum)){
                    DeviceManager.setMaximumFailedPasswordsForWipe(Integer.valueOf(mData.ipwdinerrmaxnum));
                }
            }

        }

        if(sb.length() > 0)
        {
            // Drops the last character of the joined text; when the minimum-length rule was
            // appended last, that is the end of the comma string.
            tip = sb.substring(0,sb.length() - 1);
        }
    }
}
