/*
 * Central entry point for security policies: it syncs them from the server, replays stored ones,
 * applies single-policy add and remove commands, picks watermarks and logs policy errors. A sync
 * first requests the work plan, then wipes the stored policies of each type and fetches them
 * again. updatePolicy either fetches one policy by id or removes it from every type slot whose
 * stored id matches, then reports the result to the server. The singleton holds the context and
 * the callback that init sets; request methods pass that callback along, so they pass null if init
 * has not run yet.
 */
package com.lanretia.secure.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.util.RootDetectorTool;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.screensaver.util.ScreenSaverDataUtil;
import com.lanretia.secure.R;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.callback.WorkplanCallback;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyLog;
import com.lanretia.secure.policy.entity.PolicyLogType;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.entity.SecpolicyBean.SecpolicylistEntity;
import com.lanretia.secure.policy.entity.SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity;
import com.lanretia.secure.policy.launcher.EMMLauncherUtil;
import com.lanretia.secure.policy.nac.EMMWifiManager;
import com.lanretia.secure.policy.task.MDMPolicyRequestTask;
import com.lanretia.secure.policy.util.EMMPolicyCompareUtil;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.secure.policy.util.EMMPolicyTools;
import com.lanretia.secure.policy.util.FormatPolicyInfo;
import com.lanretia.watermark.EMMWatermarkDataUtil;
import com.lanretia.watermark.EMMWatermarkUtil;
import com.lanretia.watermark.entity.Watermark;
import com.google.gson.Gson;
import com.velnevik.emm.sdk.pattern.util.RequestTaskQueue;
import com.velnevik.emm.sdk.pattern.util.SetDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 策略总管理工具类
 *
 */

public class EMMPolicyUtil {
    /**
     * The context given to the first getInstance call; contexts passed to later calls are ignored.
     */
    private Context mContext;
    /**
     * Listener set by init and passed to every policy request and to the task manager.
     */
    private PolicyCheckCallback mCallback;

    private static final String TAG = EMMPolicyUtil.class.getSimpleName();
    private static EMMPolicyUtil mInstance = null;

    private EMMPolicyUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 初始化策略工具类
     */
    public static EMMPolicyUtil getInstance(Context context) {
        // Double-checked locking creates the shared instance once; after that the context argument
        // has no effect.
        if (mInstance == null) {
            synchronized (EMMPolicyUtil.class) {
                if (mInstance == null) {
                    mInstance = new EMMPolicyUtil(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Stores the callback both here and in the task manager, so check results and request results
     * reach the same listener.
     */
    public void init(PolicyCheckCallback callback) {
        mCallback = callback;
        EMMPolicyTaskManager.getInstance(mContext).setCallback(callback);
    }

    public PolicyCheckCallback getCallback() {
        return mCallback;
    }

    /**
     * 同步策略
     */
    public void requestPolicy() {
        // Without an EMM login nothing is requested and only an info line is logged.
        if (EMMInternalUtil.isLoginEMM(mContext)) {
            // An empty policy id is sent. Success, failure and error of the work-plan request all
            // continue into the policy fetch, so a sync never stops at the work plan.
            EMMPolicyRequest.requestWorkplan(mContext, "", new WorkplanCallback() {
                @Override
                public void onSuccess() {
                    doRequestPolicy();
                }

                @Override
                public void onFailure(int statusCode, String error_msg) {
                    // 策略需要用到工作计划，工作计划请求失败跟策略请求失败是一样处理的
                    doRequestPolicy();
                }

                @Override
                public void onError(int e, String error) {
                    doRequestPolicy();
                }
            });
        } else {
            DebugLogger.log(Log.INFO, EMMPolicyUtil.class.getSimpleName(), "request policy,but not login!");
        }
    }

    /**
     * Stored data is wiped before the fetch, so the server response fully replaces what was
     * stored; the fetch goes through mCallback.
     */
    private void doRequestPolicy() {
        // 清空所有已保存的策略本地数据，缓存所有策略返回后再保存到本地
        EMMPolicyDataUtil.delPolicy(PolicyType.SECURE_CHECK, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.SECURE_CONTROL, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.WATERWARK, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.ACCESS_CHECK, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.FENCE_CHECK, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.SCREENSAVER, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.ANTIVIRUSSACN, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.SECURITY_AUDIT, null, mContext);

        // Fill-password policies are stored per policy id, so each id is deleted one by one; an
        // empty list skips the loop.
        List<String> fillInIdList = EMMPolicyDataUtil.getAllFillInPolicyId(mContext);
        if (fillInIdList.size() > 0) {
            for (String id : fillInIdList) {
                EMMPolicyDataUtil.delPolicy(PolicyType.FILL_PASSWORD, id, mContext);
            }
        }

        EMMPolicyDataUtil.delPolicy(PolicyType.SCREENSAVER, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.ANTIVIRUSSACN, null, mContext);
        EMMPolicyDataUtil.delPolicy(PolicyType.SECURITY_AUDIT, null, mContext);
        // 重新初始化EMMWifiManager
        EMMWifiManager.getInstance(mContext).init();

        // On the first sync the full policy content is fetched; later syncs fetch the content by
        // device instead.
        if (EMMPolicyDataUtil.isFirst(mContext)) {
            DebugLogger.log(Log.DEBUG, "EMMPolicyUtil", "first request policy");
            EMMPolicyRequest.getSecpolicyContent(mContext, mCallback);
        } else {
            DebugLogger.log(Log.DEBUG, "EMMPolicyUtil", "update request policy");
            EMMPolicyRequest.getSecpolicyContentByDevice(mContext, mCallback);
        }
    }

    /**
     * 检测本地是否存在策略，检测
     */
    public void checkLocalPolicy() {
        // 密码检测
        EMMPolicyUtil emmPolicyUtil = EMMPolicyUtil.getInstance(mContext);
        // Each type's currently stored policy is handed to the task manager in the fixed order
        // password, control, watermark, access, fence, screensaver, antivirus, audit.
        EMMPolicyTaskManager.getInstance(mContext).handleTask(emmPolicyUtil.getPolicy(PolicyType.SECURE_CHECK.getValue()));

        // 安全检测
        EMMPolicyTaskManager.getInstance(mContext).handleTask(emmPolicyUtil.getPolicy(PolicyType.SECURE_CONTROL.getValue()));

        // 水印
        List<SecpolicylistEntity> secpolicylistEntityList = emmPolicyUtil
                .getPolicyList(PolicyType.WATERWARK.getValue());
        // Only the first stored watermark policy is handled, and only when the list is not empty.
        if (secpolicylistEntityList != null && !secpolicylistEntityList.isEmpty()) {
            EMMPolicyTaskManager.getInstance(mContext).handleTask(secpolicylistEntityList.get(0));
        }

        // 应用访问检测，本地策略取第一个值
        EMMPolicyTaskManager.getInstance(mContext)
                .handleTask(emmPolicyUtil.getPolicy(PolicyType.ACCESS_CHECK.getValue()));
        // 围栏检测，取第一个值
        EMMPolicyTaskManager.getInstance(mContext)
                .handleTask(emmPolicyUtil.getPolicy(PolicyType.FENCE_CHECK.getValue()));
        // 加载屏保检测，本地策略取第一个值
        EMMPolicyTaskManager.getInstance(mContext)
                .handleTask(emmPolicyUtil.getPolicy(PolicyType.SCREENSAVER.getValue()));
        // 加载病毒扫描检测，本地策略取第一个值
        EMMPolicyTaskManager.getInstance(mContext)
                .handleTask(emmPolicyUtil.getPolicy(PolicyType.ANTIVIRUSSACN.getValue()));
        // 安全审计
        EMMPolicyTaskManager.getInstance(mContext)
                .handleTask(emmPolicyUtil.getPolicy(PolicyType.SECURITY_AUDIT.getValue()));
    }

    /**
     * 策略更新入口，请求策略，回复策略状态  action：1：某条策略  2：删除某条策略
     */
    public void updatePolicy(int action, String uniquelyid, String erroraction, String executiontype) {
        // 1 fetches one policy and 2 removes one. Any action, including other values, ends by
        // reporting the policy state to the server. The remove branch calls uniquelyid.equals, so
        // uniquelyid must not be null there.
        if (action == 1) {
            // During the first entry into EMM the fetch is queued as a task in RequestTaskQueue;
            // otherwise it is requested right away.
            if (SetDataUtil.isFirstInEMM(mContext)) {
                MDMPolicyRequestTask mdmPolicyTask = new MDMPolicyRequestTask();
                mdmPolicyTask.setConfig(mContext, uniquelyid, erroraction, mCallback);
                RequestTaskQueue.getInstance().add(mdmPolicyTask);
            } else {
                EMMPolicyRequest.requestPolicyById(mContext, uniquelyid, erroraction, mCallback);
            }
        } else if (action == 2) {
            // 安全电话，本地是否有该策略，有的话就删除该策略
            SecpolicylistEntity secureCheckPolicy = EMMPolicyDataUtil.getPolicy(mContext,
                    PolicyType.SECURE_CHECK.getValue());
            // A slot is cleared only when the id of its stored policy equals uniquelyid; other ids
            // leave it unchanged.
            if (secureCheckPolicy != null && uniquelyid.equals(secureCheckPolicy.uidsecpolicyid)) {
                EMMPolicyDataUtil.delPolicy(PolicyType.SECURE_CHECK, null, mContext);
            }

            // 安全检测，本地是否有该策略，有的话就删除该策略
            SecpolicylistEntity secureControlPolicy = EMMPolicyDataUtil.getPolicy(mContext,
                    PolicyType.SECURE_CONTROL.getValue());
            if (secureControlPolicy != null && uniquelyid.equals(secureControlPolicy.uidsecpolicyid)) {
                // Before the control policy is deleted, a screenshot-policy flag is saved as true.
                // The listener is then told CONTROL_CHECK with null arguments so it can react to
                // the removal.
                EMMPolicyDataUtil.saveScreenShotPolicyIssued(mContext, true);
                EMMPolicyDataUtil.delPolicy(PolicyType.SECURE_CONTROL, null, mContext);

                if (getCallback() != null) {
                    getCallback().action(PolicyCheckType.CONTROL_CHECK, null, null);
                }
            }

            // 水印，分两种情况，一种是：本地只有缓存下来的水印，直接清空数据重新保存一次
            // 还有一种情况是：本地可能有未缓存下来的水印
            EMMWatermarkDataUtil emmWatermarkDataUtil = EMMWatermarkDataUtil.getInstance(mContext);
            // The watermark cache is emptied first and rebuilt below from the remaining watermark
            // policies.
            emmWatermarkDataUtil.clear();

            List<SecpolicylistEntity> watermarkList = EMMPolicyDataUtil.getPolicyList(mContext,
                    PolicyType.WATERWARK.getValue());

            // 要全部解析的水印策略
            List<SecpolicylistEntity> allWatermarkList = EMMPolicyDataUtil.getAllWaterwarkPolicy(mContext);
            // A null list becomes an empty one, so the save further down still writes a list.
            if (allWatermarkList == null) {
                allWatermarkList = new ArrayList<SecpolicylistEntity>();
            }
            if (allWatermarkList != null && !allWatermarkList.isEmpty()) {
                // Only the first entry with a matching id is removed; the break also stops the
                // loop before the shifted indexes and the stale len are used.
                for (int i = 0, len = allWatermarkList.size(); i < len; i++) {
                    SecpolicylistEntity secpolicylistEntity = allWatermarkList.get(i);
                    if (secpolicylistEntity.uidsecpolicyid.equals(uniquelyid)) {
                        allWatermarkList.remove(i);
                        break;
                    }
                }
            }

            // When the id is among the applied watermark policies, the cached watermark data for
            // that id is cleaned as well.
            if (watermarkList != null && !watermarkList.isEmpty()) {
                for (int i = 0, len = watermarkList.size(); i < len; i++) {
                    SecpolicylistEntity watermarkPolicy = watermarkList.get(i);
                    if (watermarkPolicy.uidsecpolicyid.equals(uniquelyid)) {
                        watermarkList.remove(i);
                        EMMPolicyDataUtil.cleanWaterwarkCacheById(mContext, uniquelyid);
                        break;
                    }
                }
            }

            // 重新生成水印缓存
            String policyContent = "";
            // 根据匹配策略范围过滤得到的水印策略列表
            List<SecpolicylistEntity> matchPolicyList = EMMPolicyCompareUtil.comparePolicy(allWatermarkList);
            // comparePolicy keeps only the remaining policies whose scope matches. When none
            // match, an empty string is saved, which clears the stored watermark policy.
            if (matchPolicyList != null && !matchPolicyList.isEmpty()) {
                policyContent = new Gson().toJson(matchPolicyList);
            }

            // The filtered list is saved under the watermark type, then the full list without the
            // removed id. Example: if A, B and C are stored and B is removed with only A in scope,
            // [A] is saved as the filtered list and [A, C] as the full list.
            EMMPolicyDataUtil.savePolicy(mContext, PolicyType.WATERWARK.getValue(), policyContent);
            EMMPolicyDataUtil.saveAllWaterwarkPolicy(mContext, allWatermarkList);
            // 应用访问控制，本地是否有该策略，有的话就删除该策略
            SecpolicylistEntity accessCheckPolicy = EMMPolicyDataUtil.getPolicy(mContext,
                    PolicyType.ACCESS_CHECK.getValue());
            // When access control is removed, a local broadcast with action "emm_finish_activity"
            // is sent after the delete.
            if (accessCheckPolicy != null && uniquelyid.equals(accessCheckPolicy.uidsecpolicyid)) {
                EMMPolicyDataUtil.delPolicy(PolicyType.ACCESS_CHECK, null, mContext);
                // 发送广播结束界面
                Intent intent2 = new Intent("emm_finish_activity");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
            }

            // 围栏策略
            SecpolicylistEntity fencingPolicy = EMMPolicyDataUtil.getPolicy(mContext, PolicyType.FENCE_CHECK.getValue());
            // Removing the fence policy also turns off launcher control.
            if (fencingPolicy != null && uniquelyid.equals(fencingPolicy.uidsecpolicyid)) {
                EMMPolicyDataUtil.delPolicy(PolicyType.FENCE_CHECK, null, mContext);
                // 关闭策略时，关闭桌面管控
                EMMLauncherUtil.onOpenOrCloseLauncher(mContext, false);
            }

            // 加载屏保策略
            SecpolicylistEntity screensavePolicy = EMMPolicyDataUtil.getPolicy(mContext,
                    PolicyType.SCREENSAVER.getValue());
            if (screensavePolicy != null && uniquelyid.equals(screensavePolicy.uidsecpolicyid)) {
                // The screensaver is disabled before its policy is deleted.
                ScreenSaverDataUtil.enableScreenSaver(mContext, false);
                EMMPolicyDataUtil.delPolicy(PolicyType.SCREENSAVER, null, mContext);
            }

            // 加载病毒扫描策略
            SecpolicylistEntity antivirusPolicy = EMMPolicyDataUtil.getPolicy(mContext,
                    PolicyType.ANTIVIRUSSACN.getValue());
            if (antivirusPolicy != null && uniquelyid.equals(antivirusPolicy.uidsecpolicyid)) {
                EMMPolicyDataUtil.delPolicy(PolicyType.ANTIVIRUSSACN, null, mContext);
            }

            // 卸载自动填充策略
            SecpolicylistEntity policy = EMMPolicyDataUtil.getPolicy(mContext, uniquelyid);
            // Fill-password policies are looked up with the policy id itself as the key, because
            // they are stored one per id.
            if (policy != null) {
                EMMPolicyDataUtil.delPolicy(PolicyType.FILL_PASSWORD, uniquelyid, mContext);
            }

            // 安全审计
            SecpolicylistEntity securityAuditPolicy = EMMPolicyDataUtil.getPolicy(mContext,
                    PolicyType.SECURITY_AUDIT.getValue());
            // The audit slot is cleared in one call with a null id.
            if (securityAuditPolicy != null && uniquelyid.equals(securityAuditPolicy.uidsecpolicyid)) {
                // 删除本地所有的触发策略
                EMMPolicyDataUtil.delPolicy(PolicyType.SECURITY_AUDIT, null, mContext);
            }
        }

        // 回复更新状态
        EMMPolicyRequest.requestPolicyState(mContext, uniquelyid, erroraction, executiontype);
    }

    /**
     * 获取策略具体信息
     *
     * @param secpolicylistEntity 具体的某一条的策略内容
     * @return List 具体的策略信息组
     */
    public List<Map<String, Object>> getPolicyDeatail(SecpolicylistEntity secpolicylistEntity) {
        // Formatting is delegated to FormatPolicyInfo; one map per row of detail.
        return FormatPolicyInfo.getPolicyInfo(mContext, secpolicylistEntity);
    }

    /**
     * 策略检测获取策略，该获取策略，一次只获取当前最新策略
     *
     * @param securityType PolicyType枚举value值
     */
    public SecpolicylistEntity getPolicy(String securityType) {
        // Returns the single stored policy for the type value.
        return EMMPolicyDataUtil.getPolicy(mContext, securityType);
    }

    /**
     * 策略检测获取策略，该获取策略，返回列表策略
     *
     * @param securityType PolicyType枚举value值
     */
    public List<SecpolicylistEntity> getPolicyList(String securityType) {
        // Returns every stored policy for the type value, for types such as watermark that keep
        // several.
        return EMMPolicyDataUtil.getPolicyList(mContext, securityType);
    }

    /**
     * 获取对应app的水印数据
     * <p>
     * 1、优先级最高的appscope包含当前app包名的水印策略 2、优先级最高的appscope为空的水印策略 3、如果以上两种都没有，那么不加水印
     *
     * @param appCode 包名
     */
    public Watermark getWatermark(String appCode, String policyType) {
        // An empty or null package name never gets a watermark.
        if (TextUtils.isEmpty(appCode)) {
            return null;
        }
        // 根据appCode 从服务器缓存中查找，获取水印信息,并且进行策略匹配
        boolean isNeedSetWatermark = false;
        boolean isHasId = true;
        // 当前策略的水印数据
        SecpolicylistEntity secpolicylistEntity = null;
        Watermark markWatermark = null;
        // 返回匹配的水印策略列表集合
        List<SecpolicylistEntity> pageWatermarkList = EMMPolicyDataUtil.getPolicyList(mContext, policyType);
        // 水印缓存列表集合
        List<Watermark> cacheWatermarkList = EMMWatermarkDataUtil.getInstance(mContext).getWatermarkList();
        // Both the watermark cache and the stored policy list must be non-empty, otherwise null is
        // returned.
        if (cacheWatermarkList == null || cacheWatermarkList.isEmpty()) {
            return null;
        }
        if (pageWatermarkList == null || pageWatermarkList.isEmpty()) {
            return null;
        }

        // First pass: the first policy, in stored order, whose package scope contains appCode.
        for (SecpolicylistEntity tempPolicy : pageWatermarkList) {
            // 判断appscope是否包含的当前app的包名
            if (tempPolicy.appsPackagename != null && !tempPolicy.appsPackagename.isEmpty()
                    && tempPolicy.appsPackagename.contains(appCode)) {
                secpolicylistEntity = tempPolicy;
                isNeedSetWatermark = true;
                break;
            }
        }
        // 不包含，再判断appscope是否为空
        if (secpolicylistEntity == null) {
            // Second pass, used only when the first found nothing: the first policy with no
            // package scope, which covers every app.
            for (SecpolicylistEntity tempPolicy : pageWatermarkList) {
                if (tempPolicy.appsPackagename == null || tempPolicy.appsPackagename.isEmpty()) {
                    secpolicylistEntity = tempPolicy;
                    isNeedSetWatermark = true;
                    break;
                }
            }
        }
        // 在水印缓存中查找该策略对应的水印
        if (secpolicylistEntity != null && isNeedSetWatermark) {
            for (Watermark watermark : cacheWatermarkList) {
                if (watermark == null) {
                    continue;
                }
                // A missing or empty watermark id becomes "", so the comparison below never calls
                // a method on null.
                String uidsecpolicyid = !TextUtils.isEmpty(watermark.getUidsecpolicyid())
                        && watermark.getUidsecpolicyid() != null ? watermark.getUidsecpolicyid() : "";
                if (secpolicylistEntity.uidsecpolicyid.equals(uidsecpolicyid)) {
                    isHasId = false;
                    markWatermark = watermark;
                    break;
                }
            }
            // If no cached watermark carries the chosen policy id, the first cached one is used.
            // Example: policy A is chosen and the cache holds watermarks for B and C, so B's
            // watermark is returned.
            if (isHasId) {// 水印缓存列表集合中没有策略ID,就直接取第一项加水印即可
                markWatermark = cacheWatermarkList.get(0);
            }
        }
        // Null when neither pass found a policy.
        return markWatermark;
    }

    /**
     * 创建水印
     *
     * @param activity
     */
    public void createWatermark(Activity activity) {
        // The activity's own package name is used as the app code.
        String appCode = activity.getPackageName();
        createWatermark(activity, appCode);
    }

    /**
     * 用appCode创建水印
     *
     * @param activity
     * @param appCode
     */
    public void createWatermark(Activity activity, String appCode) {
        // For an activity class named EMMBrowserActivity, the app code of the opened plugin is
        // used instead of the given one.
        if (activity != null && "EMMBrowserActivity".equals(activity.getClass().getSimpleName())) {
            appCode = EMMPolicyDataUtil.getOpenPluginAppCode(activity);
        }
        Watermark watermark = getWatermark(appCode, PolicyType.WATERWARK.getValue());
        // Null is set explicitly when nothing matches, so a watermark from an earlier screen is
        // not drawn again.
        if (watermark != null) {
            EMMWatermarkDataUtil.getInstance(activity).setWatermark(watermark);
        } else {
            EMMWatermarkDataUtil.getInstance(activity).setWatermark(null);
        }
        // Draws from whatever watermark was just set on the data holder.
        EMMWatermarkUtil.getInstance().createWatermark(activity);
    }

    /**
     * 获取工作计划
     *
     * @param policyId 策略ID
     * @param callback
     */
    public void requestWorkplan(String policyId, WorkplanCallback callback) {
        // The request is sent only with an EMM login; otherwise a log line is the only result.
        if (EMMInternalUtil.isLoginEMM(mContext)) {
            EMMPolicyRequest.requestWorkplan(mContext, policyId, callback);
        } else {
            DebugLogger.log(Log.INFO, EMMPolicyUtil.class.getSimpleName(), "获取工作计划失败，EMM未登录!");
        }
    }

    /**
     * 上传客户端的错误操作日志到服务器
     */
    public static void setPolicyErrLog(Context context, PolicyLogType policyLogType, String msg, String action) {
        // The log is saved locally under this app's name from resources, then uploaded with the
        // type value, message and formatted time.
        PolicyLog errLog = new PolicyLog();
        errLog.appName = context.getString(R.string.emm_app_name);
        errLog.msg = msg;
        errLog.action = action;
        errLog.time = System.currentTimeMillis();

        if (errLog != null) {
            EMMPolicyDataUtil.insertPolicyErrLog(context, errLog);
        }

        // A new formatter is made on each call. The upload uses the same millisecond as the stored
        // record, formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = mSdf.format(new Date(errLog.time));
        EMMPolicyRequest.uploadPolicyErrLog(context, policyLogType.getValue(), msg, timeString);

    }

    /**
     * 上传其他应用的错误操作日志和操作日志到服务器
     */
    public static void setPolicyErrLog(Context context, String appName, PolicyLogType policyLogType, String msg,
                                       String action) {
        // Same steps as the overload above, but the caller supplies the app name, so logs of other
        // apps are stored under their own names.
        PolicyLog errLog = new PolicyLog();
        errLog.appName = appName;
        errLog.msg = msg;
        errLog.action = action;
        errLog.time = System.currentTimeMillis();

        if (errLog != null) {
            EMMPolicyDataUtil.insertPolicyErrLog(context, errLog);
        }

        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeString = mSdf.format(new Date(errLog.time));
        EMMPolicyRequest.uploadPolicyErrLog(context, policyLogType.getValue(), msg, timeString);
    }

    /**
     * 判断手机是否Root
     *
     * @return true 是root
     */
    public static boolean isRoot() {
        // Delegates to RootDetectorTool.
        return RootDetectorTool.isRooted();
    }

    /**
     * 是否版本号不匹配
     *
     * @param lists
     */
    public static boolean isNotSecureVersion(List<MobileSecurityOSScopeEntity> lists) {
        // Delegates the check of the OS version scope list to EMMPolicyTools.
        return EMMPolicyTools.isNotSecureVersion(lists);
    }

    /**
     * 是否全局策略 水印策略和自动填充策略 为全局策略
     *
     * @param isecpolicytype 策略类型
     */
    public static boolean isAllSecpolicyContentByType(String isecpolicytype) {
        // Only watermark and fill-password type values count as global; null, empty or any other
        // value gives false.
        boolean isAllSecpolicy = false;
        if (!TextUtils.isEmpty(isecpolicytype) && (isecpolicytype.equals(PolicyType.WATERWARK.getValue())
                || isecpolicytype.equals(PolicyType.FILL_PASSWORD.getValue()))) {
            isAllSecpolicy = true;
        }
        return isAllSecpolicy;
    }

}
