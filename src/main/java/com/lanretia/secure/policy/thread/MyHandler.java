/*
 * Turns policy check results into error-log entries and callback actions on the main thread.
 * Callers fill shared static state first (the result list, the task queue, the OS-version scope
 * entries and the callback), then send a message whose what value names a check. The single-check
 * cases use at most the first result in the list and then clear it. The value 10 instead walks
 * every result, logs each one according to its sign, and builds one numbered tip text that reaches
 * the callback as a single ALL_POLICY_CHECK tip, after which the queue is stopped and the batch
 * state reset. A null or empty list turns any message into a no-op.
 */
package com.lanretia.secure.policy.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.EMMPolicyUtil;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.PolicyActionType;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyConstance;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.velnevik.emm.sdk.pattern.PINManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MyHandler extends Handler {

    private static final String TAG = "MyHandler";
    /**
     * Shared through setList; every case reads it and clears it when done, so results must be in
     * the list before the message is sent.
     */
    public static List<PolicyCheckResult> mList;
    private static PolicyTaskQueue mQueue;
    private static PolicyCheckCallback callback;
    private Context mContext;
    /**
     * Must be set before a VERSION_NOT_ALLOW result is handled, since that case iterates it.
     */
    private static List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> mEntity;
    /**
     * Tip text built up during one batch (message 10); null means no item has been added yet,
     * which decides whether a CRLF goes before the next item.
     */
    private String mTips = null;
    /**
     * Numbers the batch items from 1 and is set back to 0 once a batch is delivered.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger();

    public MyHandler(Context context) {
        // Bound to the main looper, so handleMessage, and with it the callback, runs on the UI
        // thread even though message 10 is sent from PolicyTaskExecutor's worker thread.
        super(Looper.getMainLooper());
        mContext = context;
    }

    public static void setList(List<PolicyCheckResult> list) {
        mList = list;
    }

    public static void setQueue(PolicyTaskQueue queue) {
        mQueue = queue;
    }

    public static void setSecpolicylistEntity(List<SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity> entity) {
        mEntity = entity;
    }

    public static void setCallback(PolicyCheckCallback callbacks) {
        callback = callbacks;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no results, every message, including the batch message 10, is dropped without
        // touching any state.
        if (mList != null && mList.size() > 0) {
            DebugLogger.log(Log.VERBOSE, TAG, "开始处理result：" + mList.toString());
            switch (msg.what) {
                case PolicyConstance.BASIC_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "基础检查处理...");
                    // Only the first result is reported; any others are discarded by the clear
                    // below.
                    PolicyCheckResult result = mList.get(0);
                    String msgs = null;
                    String action = null;
                    StringBuilder sb = new StringBuilder();
                    // Check types other than ROOT and VERSION_NOT_ALLOW leave msgs and action null
                    // and sb empty, but they are still logged and passed to the callback.
                    switch (result.getCheckType()) {
                        case ROOT:
                            msgs = mContext.getResources().getString(R.string.emm_securepolicy_is_root);
                            action = mContext.getResources().getString(R.string.emm_securepolicy_exit_application);
                            break;
                        case VERSION_NOT_ALLOW:
                            // Only entries whose iostype is "1" contribute; iallow "1" picks the
                            // allowed-range label and any other value the forbidden-range label,
                            // each followed by start~end and a comma.
                            for (SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity entity : mEntity) {
                                if ("1".equals(entity.iostype)) {
                                    if ("1".equals(entity.iallow)) {
                                        sb.append(mContext.getResources().getString(R.string.emm_securepolicy_allowe_login_range)).append(entity.strstartver).append("~" + entity.strendver).append(",");
                                    } else {
                                        sb.append(mContext.getResources().getString(R.string.emm_securepolicy_forbidden_login_range)).append(entity.strstartver).append("~" + entity.strendver).append(",");
                                    }
                                }
                            }
                            msgs = mContext.getResources().getString(R.string.emm_securepolicy_systemversion_not_within_securitypolicy);
                            action = mContext.getResources().getString(R.string.emm_securepolicy_exit_application);
                            break;
                    }
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getErrorLogType(), msgs, action);
                    // The trailing comma is cut off: two entries build
                    // "<label>1.0~2.0,<label>3.0~4.0," and pass "<label>1.0~2.0,<label>3.0~4.0";
                    // when no entry matched, the extra text is null.
                    callback.action(result.getCheckType(), result.getActionType(), (sb.length() > 0) ? sb.substring(0, sb.length() - 1) : null);
                    // Clearing here means results that come in before the next message form a new
                    // set.
                    mList.clear();
                    break;
                }
                case PolicyConstance.SECURE_SCAN_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "安全扫描处理...");
                    PolicyCheckResult result = mList.get(0);
                    // A scan hit always records the exit-application text as its action, whatever
                    // the result's action type is.
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_securityscan_finds_virus), mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                    callback.action(result.getCheckType(), result.getActionType(), null);
                    mList.clear();
                }
                break;
                case PolicyConstance.GEOENCLOSURE_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "地理围栏处理...");
                    // No log entry and no callback: geo-fence results are simply discarded.
                    mList.clear();
                }
                break;
                case PolicyConstance.SYSLOCK_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "锁屏密码强制修改操作...");
                    PolicyCheckResult result = mList.get(0);
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_equipmentsystem_lockscreen_notcompliant), mContext.getResources().getString(R.string.emm_securepolicy_remind));
                    // A result without an action type is still logged but triggers no callback.
                    if (result.getActionType() != null) {
                        callback.action(result.getCheckType(), result.getActionType(), result.getMsg());
                    }
                    mList.clear();
                }
                break;
                case PolicyConstance.EMMLOCK_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "EMM锁屏密码处理...");
                    PolicyCheckResult result = mList.get(0);
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_gesture_password_notcompliant), mContext.getResources().getString(R.string.emm_securepolicy_remind));
                    if (result.getActionType() != null) {
                        callback.action(result.getCheckType(), result.getActionType(), null);
                    }
                    mList.clear();
                }
                break;
                case PolicyConstance.SIM_CARD_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "SIM卡更换处理...");
                    PolicyCheckResult result = mList.get(0);
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_simcard_replacement), mContext.getResources().getString(R.string.emm_securepolicy_remind));
                    callback.action(result.getCheckType(), result.getActionType(), null);
                    mList.clear();
                }
                break;
                case PolicyConstance.APP_WHITE_LIST_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "应用白名单提示操作...");
                    PolicyCheckResult result = mList.get(0);
                    // Uses the overload that also records the app name; ONLY_LOG results record
                    // the recording text as the action, all other types the exit-application text.
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getAppName(), result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_install_unspecifiedapplication), result.getActionType() == PolicyActionType.ONLY_LOG ? mContext.getResources().getString(R.string.emm_securepolicy_recording) : mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                    callback.action(result.getCheckType(), result.getActionType(), result.getMsg());
                    mList.clear();
                }
                break;
                case PolicyConstance.APP_BLACK_LIST_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "应用黑名单提示操作...");
                    PolicyCheckResult result = mList.get(0);
                    // Same shape as the whitelist case, with the forbidden-install message
                    // instead.
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getAppName(), result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_check_forbidden_install_application), result.getActionType() == PolicyActionType.ONLY_LOG ? mContext.getResources().getString(R.string.emm_securepolicy_recording) : mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                    callback.action(result.getCheckType(), result.getActionType(), result.getMsg());
                    mList.clear();
                }
                break;
                case PolicyConstance.WIFI_LIST_CHECK: {
                    DebugLogger.log(Log.VERBOSE, TAG, "wifi黑白名单提示操作...");
                    PolicyCheckResult result = mList.get(0);
                    // Here TIP maps to the prompt text and any other action type to the sign-out
                    // text.
                    EMMPolicyUtil.setPolicyErrLog(mContext, result.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_wifi_black_white_list), result.getActionType() == PolicyActionType.TIP ? mContext.getResources().getString(R.string.emm_securepolicy_prompt) : mContext.getResources().getString(R.string.emm_securepolicy_sign_out));
                    callback.action(result.getCheckType(), result.getActionType(), result.getMsg());
                    mList.clear();
                }
                break;
                // Batch message sent by PolicyTaskExecutor when its queue runs empty; each pending
                // result is dispatched by its own sign rather than by msg.what.
                case 10: {
                    for (PolicyCheckResult results : mList) {
                        // A result whose sign matches none of these cases is neither logged nor
                        // added to the tips.
                        switch (results.getSign()) {
                            case PolicyConstance.SYSLOCK_CHECK:
                                DebugLogger.log(Log.VERBOSE, TAG, "锁屏密码统一处理操作...");
                                EMMPolicyUtil.setPolicyErrLog(mContext, results.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_equipmentsystem_lockscreen_notcompliant), mContext.getResources().getString(R.string.emm_securepolicy_remind));
                                if (mTips != null) {
                                    // Each item reads "n. text" and items are joined by CRLF, so
                                    // two hits give "1. A\r\n2. B"; policy_tip[2] is formatted
                                    // with the result message.
                                    mTips = mTips + "\r\n" + mAtomicInteger.incrementAndGet() + ". " + String.format(mContext.getResources().getStringArray(R.array.policy_tip)[2], results.getMsg());
                                } else {
                                    mTips = mAtomicInteger.incrementAndGet() + ". " + String.format(mContext.getResources().getStringArray(R.array.policy_tip)[2], results.getMsg());
                                }
                                DebugLogger.log(Log.VERBOSE, TAG, "提示内容：" + mTips);
                                break;
                            case PolicyConstance.EMMLOCK_CHECK:
                                DebugLogger.log(Log.VERBOSE, TAG, "EMM锁屏密码统一处理操作...");
                                EMMPolicyUtil.setPolicyErrLog(mContext, results.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_gesture_password_notcompliant), mContext.getResources().getString(R.string.emm_securepolicy_remind));
                                // Only one reason is reported: each later check fills state only
                                // while it is still empty, so the order lock type, minimum length,
                                // expiry, password legality sets the priority.
                                String state = "";
                                boolean isLegal1 = PINManager.getInstance(mContext).isLegalLockType(mContext);
                                if (!isLegal1) {
                                    state = mContext.getResources().getStringArray(R.array.policy_tip)[9];
                                }
                                boolean isLegal2 = PINManager.getInstance(mContext).isLessThanMinLenth();
                                if (isLegal2 && state.isEmpty()) {
                                    state = mContext.getResources().getStringArray(R.array.policy_tip)[3];
                                }
                                int isLegal3 = PINManager.getInstance(mContext).isOutOfDate();
                                // A negative expiry value selects policy_tip[5]; a positive one is
                                // inserted into policy_tip[4] as text, so 3 formats that template
                                // with "3".
                                if (isLegal3 != 0 && state.isEmpty()) {
                                    if (isLegal3 < 0) {
                                        state = mContext.getResources().getStringArray(R.array.policy_tip)[5];
                                    } else {
                                        state = String.format(mContext.getResources().getStringArray(R.array.policy_tip)[4], String.valueOf(isLegal3));
                                    }
                                }
                                boolean isLegal4 = PINManager.getInstance(mContext).isLegalPassword(mContext);
                                if (!isLegal4 && state.isEmpty()) {
                                    state = mContext.getResources().getStringArray(R.array.policy_tip)[10];
                                }
                                // When all four checks pass, state stays empty and the item is
                                // only its number, such as "2. ".
                                if (mTips != null) {
                                    mTips = mTips + "\r\n" + mAtomicInteger.incrementAndGet() + ". " + state;
                                } else {
                                    mTips = mAtomicInteger.incrementAndGet() + ". " + state;
                                }
                                DebugLogger.log(Log.VERBOSE, TAG, "提示内容：" + mTips);
                                break;
                            case PolicyConstance.APP_WHITE_LIST_CHECK:
                                DebugLogger.log(Log.VERBOSE, TAG, "应用白名单统一处理操作...");
                                EMMPolicyUtil.setPolicyErrLog(mContext, results.getAppName(), results.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_install_unspecifiedapplication), results.getActionType() == PolicyActionType.ONLY_LOG ? mContext.getResources().getString(R.string.emm_securepolicy_recording) : mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                                if (mTips != null) {
                                    mTips = mTips + "\r\n" + mAtomicInteger.incrementAndGet() + ". " + String.format(mContext.getResources().getStringArray(R.array.policy_tip)[6], results.getMsg());
                                } else {
                                    mTips = mAtomicInteger.incrementAndGet() + ". " + String.format(mContext.getResources().getStringArray(R.array.policy_tip)[6], results.getMsg());
                                }
                                DebugLogger.log(Log.VERBOSE, TAG, "提示内容：" + mTips);
                                break;
                            case PolicyConstance.APP_BLACK_LIST_CHECK:
                                DebugLogger.log(Log.VERBOSE, TAG, "应用黑名单统一处理操作...");
                                EMMPolicyUtil.setPolicyErrLog(mContext, results.getAppName(), results.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_check_forbidden_install_application), results.getActionType() == PolicyActionType.ONLY_LOG ? mContext.getResources().getString(R.string.emm_securepolicy_recording) : mContext.getResources().getString(R.string.emm_securepolicy_exit_application));
                                if (mTips != null) {
                                    mTips = mTips + "\r\n" + mAtomicInteger.incrementAndGet() + ". " + String.format(mContext.getResources().getStringArray(R.array.policy_tip)[7], results.getMsg());
                                } else {
                                    mTips = mAtomicInteger.incrementAndGet() + ". " + String.format(mContext.getResources().getStringArray(R.array.policy_tip)[7], results.getMsg());
                                }
                                DebugLogger.log(Log.VERBOSE, TAG, "提示内容：" + mTips);
                                break;
                            case PolicyConstance.WIFI_LIST_CHECK:
                                DebugLogger.log(Log.VERBOSE, TAG, "wifi黑白名单统一处理操作...");
                                EMMPolicyUtil.setPolicyErrLog(mContext, results.getErrorLogType(), mContext.getResources().getString(R.string.emm_securepolicy_wifi_black_white_list), results.getActionType() == PolicyActionType.TIP ? mContext.getResources().getString(R.string.emm_securepolicy_prompt) : mContext.getResources().getString(R.string.emm_securepolicy_sign_out));
                                if (mTips != null) {
                                    // The Wi-Fi item uses the fixed text policy_tip[8] and leaves
                                    // out the result message.
                                    mTips = mTips + "\r\n" + mAtomicInteger.incrementAndGet() + ". " + mContext.getResources().getStringArray(R.array.policy_tip)[8];
                                } else {
                                    mTips = mAtomicInteger.incrementAndGet() + ". " + mContext.getResources().getStringArray(R.array.policy_tip)[8];
                                }
                                DebugLogger.log(Log.VERBOSE, TAG, "提示内容：" + mTips);
                                break;
                        }
                    }
                    // Delivery and reset happen only when at least one item was built; otherwise
                    // the list and the queue are left as they are.
                    if (mTips != null) {
                        // All items go out in one ALL_POLICY_CHECK callback with action type TIP,
                        // whatever the action types of the individual results were.
                        callback.action(PolicyCheckType.ALL_POLICY_CHECK, PolicyActionType.TIP, mTips);
                        mQueue.stop();
                        // Resetting the counter and mTips makes the next batch number its items
                        // from 1 again.
                        mAtomicInteger.set(0);
                        mList.clear();
                        mTips = null;
                        DebugLogger.log(Log.VERBOSE, TAG, "所有提示信息统一处理完毕！");
                    }
                }
                break;
            }
        }
    }
}
