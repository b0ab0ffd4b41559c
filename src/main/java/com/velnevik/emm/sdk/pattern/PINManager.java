/*
 * Keeps the local lock state for the SDK: the PIN itself, its lock type, length and content rules,
 * expiry data and idle-timeout timestamps. Settings live in one key-value container opened through
 * EMMInternalUtil and held in a static field shared by all calls. The PIN also lives in
 * EMMInternalData.pin, and it is copied to the container only when the init settings enable auto
 * PIN check or offline unlock. Callers go through getInstance first, which opens the container,
 * and every accessor returns a fixed default when the container is null. Derived checks such as
 * getMinLength, isLessThanMinLenth, isLegalPassword and isOutOfDate combine these stored values.
 */
package com.velnevik.emm.sdk.pattern;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.EMMInternalData;
import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.velnevik.emm.sdk.pattern.util.PINUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PINManager {

    /**
     * Name of the container opened in the constructor, and every PINConfig key used here is stored
     * in this one container.
     */
    private static final String FILE_NAME = "pin_config";

    /**
     * Created lazily, and clearAll resets it to null so the next getInstance builds a new manager.
     */
    private static PINManager pinManager = null;
    /**
     * Static, so all calls share one container, and it stays null until getInstance first runs the
     * constructor; while it is null, each accessor returns its built-in default.
     */
    private static SharedPreFile sharedPreFile = null;

    private PINManager() {
    }

    private PINManager(Context context) {
        // This is the only place the container is assigned, because the no-argument constructor
        // leaves it untouched.
        sharedPreFile = EMMInternalUtil.getShareFileContainer(context, FILE_NAME);
    }

    /**
     * Synchronized so two threads cannot both see null and build two managers, and the context is
     * used only on first creation while later calls ignore it.
     */
    public static synchronized PINManager getInstance(final Context context) {
        if (pinManager == null) {
            // The container lookup gets the application context rather than whichever component
            // context the caller passed.
            pinManager = new PINManager(context.getApplicationContext());
        }
        return pinManager;
    }

    /**
     * @Title: isVerifying
     * @Description: 是否验证中
     * @param @return
     * @return boolean
     */
    public boolean isVerifying() {
        if (sharedPreFile != null) {
            // Stored under a literal key rather than a PINConfig constant, and it reads false when
            // never set.
            return sharedPreFile.getBoolean("hasVerify", false);
        }
        return false;
    }

    /**
     * @Title: setVerifying
     * @Description: 设置验证状态
     * @param @param verify
     * @return boolean
     */
    public boolean setVerifying(boolean verify) {
        if (sharedPreFile != null) {
            // Returns whatever the container's putBoolean returns, or false when there is no
            // container.
            return sharedPreFile.edit().putBoolean("hasVerify",
                    verify);
        }
        return false;
    }

    /**
     * @Title: isPINEmpty
     * @Description: 密码是否为null
     * @param @return
     * @return boolean
     */
    public boolean isPINEmpty() {
        if (sharedPreFile != null) {
            // Only the in-memory copy is checked, so a PIN that is saved in the container but not
            // yet in EMMInternalData.pin still counts as empty here, unlike in getPIN.
            return TextUtils.isEmpty(EMMInternalData.pin);
        }
        return true;
    }

    /**
     * @Title: clearPIN
     * @Description: 清除密码
     * @param
     * @return void
     */
    public void clearPIN() {
        Log.i("emmplugin", "clearPIN");

        // The stored copy is blanked only under the same auto-check or offline-unlock condition
        // that savePIN uses to write it.
        if (EMMInitSettingUtil.getInstance().getInitSettings().isOpenAutoPinCheck()
                || EMMInitSettingUtil.getInstance().getInitSettings().isAllowOfflineUnlock()) {
            if (sharedPreFile != null) {
                sharedPreFile.edit().putString(PINConfig.PIN_PASSWORD, "");
            }
        }
        // The in-memory copy is always cleared, whatever the settings are.
        EMMInternalData.pin = "";
    }

    /**
     * @Title: getPIN
     * @Description: 返回密码
     * @param @return
     * @return String
     */
    public String getPIN() {
        // The container is read only as a fallback, which needs one of the two settings enabled
        // and an empty in-memory PIN; otherwise the in-memory value is returned even when it is
        // empty.
        if ((EMMInitSettingUtil.getInstance().getInitSettings().isOpenAutoPinCheck()
                || EMMInitSettingUtil.getInstance().getInitSettings().isAllowOfflineUnlock())
                && TextUtils.isEmpty(EMMInternalData.pin)
                && sharedPreFile != null) {
            // Returns an empty string when nothing was saved.
            return sharedPreFile.getString(PINConfig.PIN_PASSWORD, "");
        } else {
            return EMMInternalData.pin;
        }
    }

    /**
     * @Title: savePIN
     * @Description: 保存密码到文件
     * @param @param pwd
     * @return void
     */
    public void savePIN(String pwd) {
        if ((EMMInitSettingUtil.getInstance().getInitSettings().isOpenAutoPinCheck()
                || EMMInitSettingUtil.getInstance().getInitSettings().isAllowOfflineUnlock())
                && sharedPreFile != null) {
            sharedPreFile.edit().putString(PINConfig.PIN_PASSWORD, pwd);
        }
        // Memory always receives the new value, so getPIN returns it next even when the container
        // is not written.
        EMMInternalData.pin = pwd;
    }

    /**
     * @return boolean
     * @Title: resetNotVerifyTime
     * @Description: 保存多久不需要密码（分钟）
     * @param @param minute
     */
    public boolean resetNotVerifyTime(int minute) {
        if (sharedPreFile != null) {
            return sharedPreFile.edit().putInt(PINConfig.PIN_NOT_VERIFY_TIME, minute);
        }
        return false;
    }

    /**
     * @Title: getNotVerifyTime
     * @Description: 获取设置了多久无需密码, 默认为2分钟
     * @param @return
     * @return int
     */
    public int getNotVerifyTime() {
        if (sharedPreFile != null) {
            // Defaults to 2 minutes when unset, and isPassLimitTime multiplies the value by 60000
            // to get milliseconds.
            return sharedPreFile.getInt(PINConfig.PIN_NOT_VERIFY_TIME, 2);
        }

        return 2;
    }

    /**
     * @Title: saveCloseTime
     * @Description: 保存关闭EMM的时间
     * @param @param time
     * @return boolean
     */
    public boolean saveCloseTime(long time) {
        if (sharedPreFile != null) {
            return sharedPreFile.edit().putLong(PINConfig.PIN_CLOSE_TIME, time);
        }
        return false;
    }

    /**
     * @Title: getCloseTime
     * @Description: 获取关闭EMM的时间
     * @param @return
     * @return long
     */
    public long getCloseTime() {
        if (sharedPreFile != null) {
            // Returns 0 when never saved, which makes isPassLimitTime count the whole epoch time
            // as elapsed and report the limit as passed.
            return sharedPreFile.getLong(PINConfig.PIN_CLOSE_TIME, 0);
        }
        return 0;
    }

    /**
     * @Title: saveAutoVerifyTime
     * @Description: 保存自动同步服务器的时间撮
     * @param @param time
     * @return boolean
     */
    public boolean saveAutoVerifyTime(long time) {
        if (sharedPreFile != null) {
            return sharedPreFile.edit().putLong(PINConfig.PIN_AUTO_VERIFY_TIME,
                    time);
        }

        return false;
    }

    /**
     * @Title: getAutoVerifyTime
     * @Description: 获取自动同步服务器的时间撮
     * @param @return
     * @return long
     */
    public long getAutoVerifyTime() {
        if (sharedPreFile != null) {
            /*
             * 默认返回当前时间的毫秒数时间撮
             */
            return sharedPreFile.getLong(PINConfig.PIN_AUTO_VERIFY_TIME,
                    System.currentTimeMillis());
        }
        // Returns 0 when there is no container, unlike the current-time default used when only the
        // key is missing.
        return 0;
    }

    /**
     * @Title: isPassLimitTime
     * @Description: 是否超过没有自动验证的限定时间
     * @param @return
     * @return boolean 是否超过
     */
    public boolean isPassLimitTime() {

        long closeTime = getCloseTime();// 获取关闭EMM的时间
        // Held as a long, so minutes * 60 * 1000 is computed in long arithmetic and minute values
        // above about 35000 do not overflow int.
        long notVerifyMinute = getNotVerifyTime();// 获取设置了多久无需密码(分钟）

        // 计算通过了多久
        long pass = System.currentTimeMillis() - closeTime;

        // 设置了多久无需密码是分钟转换成毫秒
        long limit = notVerifyMinute * 60 * 1000;

        // Example: with the close time saved at T and the default 2 minutes, the limit is 120000
        // ms, so at T + 120000 the result is still false and at T + 120001 it is true.
        if (pass > limit) {// 通过了的时间比设置了多久无需密码的时间还要多，哪么返回true
            return true;
        } else {
            return false;
        }
    }

    /**
     * @Title: getMinLength
     * @Description: 返回指定类型的最小长度
     * @param @return
     * @return int
     * @throws
     */
    public int getMinLength() {
        // Stays -1 when the stored type matches none of the three known values, and
        // isLessThanMinLenth then never reports a PIN as too short.
        int minLength = -1;
        final int lockType = getLockType();
        // PATTERN reads PIN_MIN_LENGTH with the saved default-length fallback, while NUMBER and
        // COMPLEX read their own keys with a fixed default of 6.
        if (lockType == EMMLockType.PATTERN.getValue()) {
            minLength = getPinMinLength();
        } else if (lockType == EMMLockType.NUMBER.getValue()) {
            minLength = getNumberMinLength();

        } else if (lockType == EMMLockType.COMPLEX.getValue()) {
            minLength = getComplexMinLength();

        }
        return minLength;
    }

    /**
     * @Title: saveMinLength
     * @Description: 保存手势最小长度
     * @param @param minLength
     * @return boolean
     */
    public boolean saveMinLength(final int minLength) {
        if (sharedPreFile != null) {
            return sharedPreFile.edit().putInt(PINConfig.PIN_MIN_LENGTH,
                    minLength);
        }
        return false;
    }

    /**
     * @Title: getPinMinLength
     * @Description: 获取手势最小长度
     * @param @return
     * @return int
     */
    public int getPinMinLength() {
        // Two-level fallback: the stored PIN_MIN_LENGTH, else the stored PIN_DEFAULT_MIN_LENGTH,
        // else 6.
        int minLength = getDeafultMinLength();
        if (sharedPreFile != null) {
            minLength = sharedPreFile.getInt(PINConfig.PIN_MIN_LENGTH,
                    getDeafultMinLength());
        }
        return minLength;
    }

    /**
     * @Title: isLessThanMinLenth
     * @Description: 密码长度是否小于长度
     * @param @return
     * @return boolean
     */
    public boolean isLessThanMinLenth() {
        boolean result = false;
        final String pinPass = getPIN();

        // An empty PIN is never reported as too short.
        if (!TextUtils.isEmpty(pinPass)) {
            final int limit = getMinLength();
            // Example: a complex type with minimum 6 and a 4-character PIN gives 6 > 4, so the
            // result is true, while a 6-character PIN gives false.
            if (limit > pinPass.length()) {
                result = true;
            }
        }

        return result;
    }


    /**
     * @Title: savePinValidity
     * @Description: 保存手势密码的有效期
     * @param @param day
     * @return boolean
     */
    public boolean savePinValidity(long day) {
        if (sharedPreFile != null) {
            // Counted in days, and isOutOfDate compares it with the whole days elapsed since the
            // set time.
            return sharedPreFile.edit().putLong(PINConfig.PIN_VALIDITY, day);
        }
        return false;
    }

    /**
     * @Title: getPinValidity
     * @Description: 获取手势有效期
     * @param @return
     * @return long
     */
    public long getPinValidity() {
        if (sharedPreFile != null) {
            return sharedPreFile.getLong(PINConfig.PIN_VALIDITY, 0);
        }
        return 0;
    }

    /**
     * @Title: saveSetTime
     * @Description: 保存设置密码的时间
     * @param @param timeamp
     * @return boolean
     */
    public boolean saveSetTime(long timeamp) {
        // Treated as epoch milliseconds, because isOutOfDate builds a Date from it and subtracts
        // it from System.currentTimeMillis.
        if (sharedPreFile != null) {
            return sharedPreFile.edit().putLong(PINConfig.PIN_SET_TIME,
                    timeamp);
        }
        return false;
    }

    /**
     * @Title: getSetTime
     * @Description: 获取设置的时间
     * @param @return
     * @return long
     */
    public long getSetTime() {
        if (sharedPreFile != null) {
            // A result of 0 means no set time is known, and isOutOfDate then skips the expiry
            // check.
            return sharedPreFile.getLong(PINConfig.PIN_SET_TIME, 0);
        }
        return 0;
    }

    /**
     * 有效期剩余天数小于4时返回剩余天数，否则返回0
     *
     * @return
     */
    public int isOutOfDate() {
        final long date1 = getSetTime();
        final long valite = getPinValidity();


        long day = 0;
        // Both the set time and the validity must be non-zero, otherwise no check happens and 0 is
        // returned.
        if (date1 != 0 && valite != 0) {// 保存设置时间的时间不为0，保存有效期的时间不为0
            try {
                final Date d1 = new Date(date1);
                final Date d2 = new Date(System.currentTimeMillis());
                long diff = d2.getTime() - d1.getTime();
                // Integer division counts only full 24-hour periods, so 47 hours elapsed counts as
                // 1 day.
                day = diff / (24 * 60 * 60 * 1000);

                // Remaining days, for example with validity 30: set 28 days ago gives 2, 30 days
                // ago gives 0 and 35 days ago gives -5, and all of these are returned; since 0 is
                // also returned when 4 or more days remain or no check ran, 0 alone does not tell
                // these cases apart.
                int time = (int) (valite - day);
                if (time < 4) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:MM:ss");
                    DebugLogger.log(Log.INFO, PINManager.class.getSimpleName(), "手势密码设置已过期，设置时间:" + sdf.format(d1) + ",有效期:" + valite);
                    return time;
                }

            } catch (Exception E) {
                E.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * @Title: setPinNeedReset
     * @Description: 设置密码需要重置
     * @param @param flag 密码是否需要修改
     * @return boolean
     */
    public boolean setPinNeedReset(boolean flag) {
        if (sharedPreFile != null) {
            // Only a stored flag, and in this class nothing acts on it apart from isPinNeedReset
            // returning it.
            return sharedPreFile.edit().putBoolean(PINConfig.PIN_NEED_RESET, flag);
        }
        return false;
    }

    /**
     * @return
     * @Title: isPinNeedReset
     * @Description: 获取密码是否需要修改
     * @param @return
     * @return boolean true:需要， false：不需要
     */
    public boolean isPinNeedReset() {
        if (sharedPreFile != null) {
            return sharedPreFile.getBoolean(PINConfig.PIN_NEED_RESET, false);
        }
        return false;
    }


    /**
     * @return
     * @Title: clearAll
     * @Description: 清除所有的信息
     * @param
     */
    public boolean clearAll() {
        boolean cleared = false;
        if (sharedPreFile != null) {
            // Dropping the singleton makes the next getInstance construct a new manager that looks
            // up the container again, and the static sharedPreFile is not reset here.
            pinManager = null;
            // The container's clear result becomes the return value, and with no container nothing
            // is cleared and false is returned.
            cleared = sharedPreFile.edit().clear();
        }
        // after the clear, so the stored PIN stays empty
        clearPIN();
        return cleared;
    }

    /**
     * @param
     * @return
     * @Title: getLockType
     * @Description: 返回当前使用的密码类型
     */
    public int getLockType() {
        if (sharedPreFile != null) {
            // Defaults to PATTERN when no type has been saved, which also sends getMinLength to
            // the pattern length.
            return sharedPreFile.getInt(PINConfig.PIN_TYPE, EMMLockType.PATTERN.getValue());
        }
        return EMMLockType.PATTERN.getValue();
    }

    /**
     * @param type
     * @return
     * @Title: saveLockType
     * @Description: 保存锁定类型
     */
    public boolean saveLockType(int type) {
        if (sharedPreFile != null) {
            return sharedPreFile.edit().putInt(PINConfig.PIN_TYPE, type);
        }
        return false;
    }

    public int getDeafultMinLength() {
        if (sharedPreFile != null) {
            // Fallback used by getPinMinLength, and 6 when unset.
            return sharedPreFile.getInt(PINConfig.PIN_DEFAULT_MIN_LENGTH, 6);
        }
        return 6;
    }

    public boolean saveDefaultLength(int len) {
        Log.i(PINManager.class.getSimpleName(), "saveDefaultLength *******:" + len);

        if (sharedPreFile != null) {
            return sharedPreFile.edit().putInt(PINConfig.PIN_DEFAULT_MIN_LENGTH, len);
        }

        return false;
    }

    /**
     * 是否启用手势模式
     *
     * @param pattern
     */
    public void setPatternEnable(boolean pattern) {
        if (sharedPreFile != null) {
            sharedPreFile.edit().putBoolean(PINConfig.PATTERN_ENABLE, pattern);
        }
    }

    /**
     * 获取是否启用手势模式
     *
     * @return
     */
    public boolean getPatternEnable() {
        if (sharedPreFile != null) {
            // All three enable flags default to true, so every lock type counts as allowed until
            // its flag is set to false.
            return sharedPreFile.getBoolean(PINConfig.PATTERN_ENABLE, true);
        }

        return true;
    }

    /**
     * 是否启用数字模式
     *
     * @param number
     */
    public void setNumberEnable(boolean number) {
        if (sharedPreFile != null) {
            sharedPreFile.edit().putBoolean(PINConfig.NUMBER_ENABLE, number);
        }
    }

    /**
     * 获取是否启用数字模式
     *
     * @return
     */
    public boolean getNumberEnable() {
        if (sharedPreFile != null) {
            return sharedPreFile.getBoolean(PINConfig.NUMBER_ENABLE, true);
        }

        return true;
    }

    /**
     * set the min number
     *
     * @param length
     */
    public void setNumberMinLength(int length) {
        if (sharedPreFile != null) {
            // Read back by getMinLength when the lock type is NUMBER.
            sharedPreFile.edit().putInt(PINConfig.NUMBER_MIN_NUM, length);
        }
    }

    /**
     * 获取当前数字键盘开启模式下密码的最小长度
     *
     * @return
     */
    public int getNumberMinLength() {
        if (sharedPreFile != null) {
            return sharedPreFile.getInt(PINConfig.NUMBER_MIN_NUM, 6);
        }

        return 6;
    }

    /**
     * 设置复杂锁定是否启用
     *
     * @param complex
     */
    public void setComplexEnable(boolean complex) {
        if (sharedPreFile != null) {
            sharedPreFile.edit().putBoolean(PINConfig.COMPLEX_ENABLE, complex);
        }
    }

    /**
     * 获取复杂锁定是否启用
     *
     * @return
     */
    public boolean getComplexEnable() {
        if (sharedPreFile != null) {
            return sharedPreFile.getBoolean(PINConfig.COMPLEX_ENABLE, true);
        }

        return true;
    }

    /**
     * 设置复杂类型密码的最小长度
     *
     * @param length
     */
    public void setComlexMinLength(int length) {
        if (sharedPreFile != null) {
            // Read back by getMinLength when the lock type is COMPLEX.
            sharedPreFile.edit().putInt(PINConfig.COMPLEX_LOCK_MIN_NUM, length);
        }
    }

    /**
     * 获取复杂锁定下最小密码的长度
     *
     * @return
     */
    public int getComplexMinLength() {
        if (sharedPreFile != null) {
            return sharedPreFile.getInt(PINConfig.COMPLEX_LOCK_MIN_NUM, 6);
        }

        return 6;
    }

    /**
     * 设置是否包含数字
     *
     * @param flag
     */
    public void setComplexIncludeNum(boolean flag) {
        if (sharedPreFile != null) {
            sharedPreFile.edit().putBoolean(PINConfig.COMPLEX_LOCK_INCLUDE_NUM, flag);
        }
    }

    /**
     * 获取是否包含数字
     *
     * @return
     */
    public boolean getComplexIncludeNum() {
        if (sharedPreFile != null) {
            // The complex character requirements default to false, so with nothing saved
            // isLegalPassword accepts any complex PIN.
            return sharedPreFile.getBoolean(PINConfig.COMPLEX_LOCK_INCLUDE_NUM, false);
        }

        return false;
    }

    /**
     * 设置是否包含字母
     *
     * @param flag
     */
    public void setComplexIncludeAlpha(boolean flag) {
        if (sharedPreFile != null) {
            sharedPreFile.edit().putBoolean(PINConfig.COMPLEX_LOCK_INCLUDE_ALPHA, flag);
        }
    }


    /**
     * 获取是否包含字母
     *
     * @return
     */
    public boolean getComplexIncludeAlpha() {
        if (sharedPreFile != null) {
            return sharedPreFile.getBoolean(PINConfig.COMPLEX_LOCK_INCLUDE_ALPHA, false);
        }

        return false;
    }

    /**
     * 设置是否包含特殊字符
     *
     * @param flag
     */
    public void setComplexIncludeSpecial(boolean flag) {
        if (sharedPreFile != null) {
            sharedPreFile.edit().putBoolean(PINConfig.COMPLEX_LOCK_INCLUDE_ESPECIAL, flag);
        }
    }

    /**
     * 获取是否包含特殊字符
     *
     * @return
     */
    public boolean getComplexIncludeSpecial() {
        if (sharedPreFile != null) {
            return sharedPreFile.getBoolean(PINConfig.COMPLEX_LOCK_INCLUDE_ESPECIAL, false);
        }

        return false;
    }


    /**
     * 是否是合法的密码模式
     *
     * @param context
     * @return
     */
    public boolean isLegalLockType(Context context) {
        // An unrecognised lock type keeps this true, so it is treated as legal.
        boolean retValue = true;
        final int currenLockType = getLockType();

        if (currenLockType == EMMLockType.PATTERN.getValue()) {
            // Flags are read through getInstance(context), which returns this same manager unless
            // clearAll reset the singleton in between.
            retValue = getInstance(context).getPatternEnable();
        } else if (currenLockType == EMMLockType.NUMBER.getValue()) {
            retValue = getInstance(context).getNumberEnable();
        } else if (currenLockType == EMMLockType.COMPLEX.getValue()) {
            retValue = getInstance(context).getComplexEnable();
        }

        return retValue;
    }


    /**
     * @param context
     * @return
     * @Title: isLegalPassword
     * @Description: 是否是合法的密码
     */
    public boolean isLegalPassword(Context context) {
        boolean retValue = true;
        final int currenLockType = getLockType();


        // Only the complex type has content rules, so pattern, number and unknown types always
        // pass.
        if (currenLockType == EMMLockType.COMPLEX.getValue()) {
            String pin = getPIN();

            // An empty or missing PIN passes, so this check does not by itself require that a PIN
            // exists.
            if (pin == null || TextUtils.isEmpty(pin)) {
                return retValue;
            }

            // Each enabled requirement is checked on its own without returning early, so a PIN
            // that fails several rules still gives a single false, and the character-class tests
            // come from PINUtil.
            if (getInstance(context).getComplexIncludeNum()) {// 必须要包含数字
                if (!PINUtil.isHasNumber(pin)) {
                    retValue = false;
                }
            }

            if (getInstance(context).getComplexIncludeAlpha()) {
                if (!PINUtil.isHasAlpha(pin)) {
                    retValue = false;
                }
            }

            if (getInstance(context).getComplexIncludeSpecial()) {
                if (!PINUtil.isHasSpecial(pin)) {
                    retValue = false;
                }
            }
        }

        return retValue;
    }


    /**
     * 生成密码（包含数字字母）
     *
     * @param lenght 密码的长度
     */
    public String createRandomPIN(int lenght) {
        StringBuilder pin = new StringBuilder();
        // Two generators are used: rand picks the character class and randdata picks the character
        // within that class.
        Random rand = new SecureRandom();
        Random randdata = new SecureRandom();
        for (int i = 0; i < lenght; i++) {
            // Each position takes a digit, an uppercase letter or a lowercase letter with equal
            // chance, so the result need not contain all three classes.
            int index = rand.nextInt(3);
            switch (index) {
                case 0:
                    int data = randdata.nextInt(10);
                    pin.append(data);
                    break;
                case 1:
                    char ch = (char) (randdata.nextInt(26) + 'A');
                    pin.append(ch);
                    break;
                case 2:
                    // 97 is the code of 'a', so this gives 'a' to 'z', matching the uppercase case
                    // above.
                    int number = randdata.nextInt(26) + 97;
                    pin.append((char) number);
                    break;
            }
        }
        // A length of zero or less skips the loop and returns an empty string.
        return pin.toString();
    }
}
