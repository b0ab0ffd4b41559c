/*
 * Sends credentialed form posts to the EMM server to fetch security policies, report violations,
 * report policy execution status and fetch work plans. Each method reads the token, username and
 * device ID, returns null without posting when any is empty, and otherwise returns the AsyncTask
 * from EMMHttpsUtil.post. The three policy fetches all pass their JSON to dispose. dispose stores
 * each policy through EMMPolicyDataUtil, merging watermark policies by ID with the cached list,
 * and then either notifies the PolicyCheckCallback or hands the parsed bean to
 * EMMPolicyTaskManager. The saveFirst and refresh-callback flags written here are saved state that
 * later calls read. Work plans are kept as a map keyed by schedule ID through EMMWorkplanDataUtil.
 */
package com.lanretia.secure.policy;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.config.constant.Constants;
import com.lanretia.config.constant.ResponseStatus;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.util.RequestUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.callback.WorkplanCallback;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.entity.WorkplanInfo;
import com.lanretia.secure.policy.response.WorkplanResponse;
import com.lanretia.secure.policy.util.EMMPolicyCompareUtil;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.secure.policy.util.EMMWorkplanDataUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields besides the log tag, so all state lives in the stores it
 * writes through the data util classes.
 */
public class EMMPolicyRequest {

    private static final String TAG = "EMMPolicyRequest";

    /**
     * Fetches every policy for this device. Success stores false through saveFirst and error
     * stores true, so the saved value reflects the last attempt that reached a callback. When
     * credentials are missing it returns null and never calls the callback, so callers must handle
     * that case themselves.
     */
    protected static AsyncTask<String, Integer, Boolean> getSecpolicyContent(final Context context, final PolicyCheckCallback callback) {
        Map<String, String> params = new HashMap<>();
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        // The log line records only whether each value is non-null and never the token or username
        // itself.
        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(Log.INFO, TAG, "getSecpolicyContent params tokenid:" + (tokenid != null) + ",loginname:" + (loginname != null)
                    + ",uidmobiledevid:" + (uidmobiledevid != null));
            return null;
        }

        params.put("tokenid", tokenid);
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        // The device type comes from a shared constant, while requestPolicyState and
        // requestWorkplan send a literal.
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);

        String url = URLBuilder.buildURL(context);
        url += "/emm-api/secpolicy/getSecpolicyContent.json";

        // The anonymous callback reads context and callback after this method has returned, which
        // is why both parameters are final.
        AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
            @Override
            public void onStart() {
                DebugLogger.log(Log.VERBOSE, "getSecpolicyContent", "开始第一次获取策略");
            }

            @Override
            public void onSuccess(String result) {
                // The flag is written before dispose runs, so it is stored even if Gson throws on
                // a malformed body.
                EMMPolicyDataUtil.saveFirst(context, false);
                dispose(context, result, callback);
            }

            @Override
            public void onError(int errorNo) {
                if (callback != null) {
                    // Even a failed fetch reports checkSuccess, so the caller's check flow always
                    // moves on once a request has been sent.
                    callback.checkSuccess();
                }
                EMMPolicyDataUtil.saveFirst(context, true);
                DebugLogger.log(Log.INFO, "getSecpolicyContent", "获取策略失败!");
            }
        });
        return task;
    }

    /**
     * Fetches one policy by ID. It sends the same parameters as the full fetch plus the policy ID
     * and operant type. Its success path shares dispose, and it is the only fetch that writes
     * neither saved flag.
     */
    public static AsyncTask<String, Integer, Boolean> requestPolicyById(final Context context, String policyId, String operanttype, final PolicyCheckCallback callback) {
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(Log.INFO, TAG, "requestPolicyById params tokenid:" + (tokenid != null) + ",loginname:" + (loginname != null)
                    + ",uidmobiledevid:" + (uidmobiledevid != null));
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenid", tokenid);
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);
        // Both values go into the map as given; a HashMap accepts null values, so the caller must
        // check them.
        params.put("uidsecpolicyid", policyId);
        params.put("operanttype", operanttype);

        String url = URLBuilder.buildURL(context);
        url += "/emm-api/secpolicy/getSecpolicyContentByID.json";

        AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {

            @Override
            public void onSuccess(String result) {
                dispose(context, result, callback);
            }

            @Override
            public void onStart() {
                DebugLogger.log(Log.VERBOSE, EMMInternalUtil.class.getSimpleName(), "获取策略根据ID!");
            }

            @Override
            public void onError(int errorCode) {
                // Like the other fetches, an error here notifies the callback, but it changes no
                // saved flag.
                if (callback != null) {
                    callback.checkSuccess();
                }
                DebugLogger.log(Log.INFO, EMMInternalUtil.class.getSimpleName(), "根据ID获取策略失败!");
            }
        });

        return task;
    }

    /**
     * Fetches the policies assigned to this device. On error it also clears the refresh-callback
     * flag that dispose reads.
     */
    public static AsyncTask<String, Integer, Boolean> getSecpolicyContentByDevice(final Context context, final PolicyCheckCallback callback) {
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(Log.INFO, TAG, "getSecpolicyContentByDevice params tokenid:" + (tokenid != null) + ",loginname:" + (loginname != null)
                    + ",uidmobiledevid:" + (uidmobiledevid != null));
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenid", tokenid);
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        params.put("devicetype", Constants.EMMPhoneType.PHONE_TYPE);

        String url = URLBuilder.buildURL(context);
        url += "/emm-api/secpolicy/getSecpolicyContentByDevice.json";

        AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
            @Override
            public void onStart() {
                DebugLogger.log(Log.VERBOSE, "getPolicy", "根据设备获取策略");
            }

            @Override
            public void onSuccess(String result) {
                dispose(context, result, callback);
            }

            @Override
            public void onError(int errorNo) {
                if (callback != null) {
                    callback.checkSuccess();
                }
                // After this, the next successful dispose hands its bean to EMMPolicyTaskManager
                // instead of the callback, unless other code sets the flag again.
                EMMPolicyDataUtil.setRefreshCallBack(context, false);
                DebugLogger.log(Log.INFO, "getpolicyByDevice", "onError：" + errorNo);
            }
        });

        return task;
    }

    /**
     * Reports one policy violation. No devicetype is sent, no callback is taken, and the result is
     * only logged.
     */
    protected static AsyncTask<String, Integer, Boolean> uploadPolicyErrLog(Context context, int icheckitem, String msg, String time) {
        Map<String, String> params = new HashMap<String, String>();
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(Log.INFO, TAG, "uploadPolicyErrLog params tokenid:" + (tokenid != null) + ",loginname:" + (loginname != null)
                    + ",uidmobiledevid:" + (uidmobiledevid != null));
            return null;
        }

        params.put("tokenid", tokenid);
        // The check item number is sent as its decimal text, for example 3 becomes "3".
        params.put("icheckitem", String.valueOf(icheckitem));
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        // The time string is sent exactly as the caller formatted it.
        params.put("dttime", time);
        // String.valueOf turns a null message into the text "null" instead of leaving the value
        // out.
        params.put("strdesc", String.valueOf(msg));

        String url = URLBuilder.buildURL(context);
        url += "/emm-api/mobileillegalInfo/uploadInfo.json";

        AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                DebugLogger.log(Log.VERBOSE, "uploadPolicyErrLog", "上传违规日志成功");
            }

            @Override
            public void onError(int errorNo) {
                DebugLogger.log(Log.INFO, "uploadPolicyErrLog", "上传违规日志失败");
            }
        });
        return task;
    }

    /**
     * Tells the server how applying a policy turned out. Both outcomes are only written to the
     * plain Android log, not DebugLogger, and nothing is stored.
     */
    protected static AsyncTask<String, Integer, Boolean> requestPolicyState(Context context, String id, String operanttype,
                                                                            String excutetype) {
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(Log.INFO, TAG, "requstPolicyState params tokenid:" + (tokenid != null) + ",loginname:" + (loginname != null)
                    + ",uidmobiledevid:" + (uidmobiledevid != null));
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("tokenid", tokenid);
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        params.put("devicetype", "android_phone");
        params.put("uidsecpolicyid", id);
        params.put("operanttype", operanttype);
        params.put("excutetype", excutetype);

        String url = URLBuilder.buildURL(context);
        url = url + "/emm-api/secpolicy/notifySecpolicySuccess.json";

        AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "requstPolicyState:" + result);
            }

            @Override
            public void onError(int errorNo) {
                Log.i(TAG, "requstPolicyState onError:" + errorNo);
            }
        });
        return task;
    }

    /**
     * Stores a policy response and decides who handles it next. A null bean, an empty list or a
     * status other than SUCCESS only triggers callback.checkSuccess and leaves every cache
     * untouched. A successful response saves each policy, rewrites the watermark and fill-password
     * caches, then goes either to the callback or to the task manager.
     */
    private static void dispose(Context context, String json, PolicyCheckCallback callback) {
        Gson gson = new Gson();
        // Gson returns null for null input and throws on malformed JSON; a thrown exception leaves
        // this method before any store is written.
        SecpolicyBean bean = gson.fromJson(json, SecpolicyBean.class);
        if (bean != null && bean.secpolicylist != null && !bean.secpolicylist.isEmpty()) {
            Log.v("disponse", "policy count:" + bean.secpolicylist.size());
            if (bean.status == ResponseStatus.SUCCESS) {
                List<SecpolicyBean.SecpolicylistEntity> waterMarkList = null;
                //获取缓存中的水印列表
                List<SecpolicyBean.SecpolicylistEntity> allWaterwarkPolicyList = EMMPolicyDataUtil.getAllWaterwarkPolicy(context);
                if (allWaterwarkPolicyList == null) {
                    allWaterwarkPolicyList = new ArrayList<>();
                }

                //获取缓存中的填充密码列表
                List<String> allFillInPolicyIdList = EMMPolicyDataUtil.getAllFillInPolicyId(context);
                if (null == allFillInPolicyIdList) {
                    allFillInPolicyIdList = new ArrayList<>();
                }
                // The copy starts with every cached fill-password ID. IDs are only added here and
                // never removed, so the saved list grows across responses.
                List<String> updateList = new ArrayList<>(allFillInPolicyIdList);

                for (SecpolicyBean.SecpolicylistEntity entity : bean.secpolicylist) {

                    //对同一个kpi的多个策略进行比较单独处理
                    if (TextUtils.equals(entity.isecpolicytype, PolicyType.WATERWARK.getValue())) {
                        if (null == waterMarkList) {
                            waterMarkList = new ArrayList<>();
                        }
                        waterMarkList.add(entity);
                    } else {

                        // Every non-watermark entity is serialized once here, and the JSON is
                        // stored under either its ID or its type below.
                        String entityJson = gson.toJson(entity, SecpolicyBean.SecpolicylistEntity.class);

                        //填充密码
                        if (TextUtils.equals(entity.isecpolicytype, PolicyType.FILL_PASSWORD.getValue())) {
                            //以策略Id保存填充密码策略
                            EMMPolicyDataUtil.savePolicy(context, entity.uidsecpolicyid, entityJson);
                            // The contains check keeps the ID list unique when an ID is already
                            // cached or arrives twice in one response.
                            if (!updateList.contains(entity.uidsecpolicyid)) {
                                updateList.add(entity.uidsecpolicyid);
                            }

                            //保存策略Id对应的应用
                            if (null != entity.appsPackagename && entity.appsPackagename.size() > 0) {
                                // Only the first package name is linked to the policy ID; any
                                // further packages in the list get no mapping here.
                                EMMPolicyDataUtil.savePolicyIdByAppCode(context, entity.appsPackagename.get(0), entity.uidsecpolicyid);

                            }
                        } else {
                            // Other types are keyed by their type value, so when one response
                            // holds two entities of the same type, the later one overwrites the
                            // earlier.
                            EMMPolicyDataUtil.savePolicy(context, entity.isecpolicytype, entityJson);
                        }
                    }
                }

                //对水印进行单独处理
                if (null != waterMarkList && !waterMarkList.isEmpty()) {

                    // With an empty cache the whole batch is appended as is, including any entries
                    // that share an ID.
                    if (allWaterwarkPolicyList.isEmpty()) {
                        allWaterwarkPolicyList.addAll(waterMarkList);
                    } else {
                        // cacheSize is read once, so entries appended during this loop are never
                        // searched. For example, cache [A] and response [A2, B, B2], where A2 has
                        // A's ID and B2 has B's, ends as [A2, B, B2].
                        int tempSize = waterMarkList.size();
                        int cacheSize = allWaterwarkPolicyList.size();
                        for (int i = 0; i < tempSize; i++) {
                            SecpolicyBean.SecpolicylistEntity tempEntity = waterMarkList.get(i);
                            boolean isRequest = false;
                            // A match replaces the cached entry at the same position, which keeps
                            // the cache order, and the loop stops at the first match.
                            for (int j = 0; j < cacheSize; j++) {
                                SecpolicyBean.SecpolicylistEntity cacheEntity = allWaterwarkPolicyList.get(j);
                                // equals is called on the incoming ID, so each watermark entity
                                // needs a non-null uidsecpolicyid or this throws.
                                if (tempEntity.uidsecpolicyid.equals(cacheEntity.uidsecpolicyid)) {
                                    allWaterwarkPolicyList.set(j, tempEntity);
                                    isRequest = true;
                                }

                                if (isRequest) {
                                    break;
                                }
                            }

                            if (!isRequest) {
                                allWaterwarkPolicyList.add(tempEntity);
                            }

                        }
                    }

                    // The comparison runs over the whole merged cache, not just this response.
                    // When it yields nothing, the earlier value under the watermark key is left as
                    // it was.
                    List<SecpolicyBean.SecpolicylistEntity> tempList = EMMPolicyCompareUtil.comparePolicy(allWaterwarkPolicyList);

                    if (null != tempList && !tempList.isEmpty()) {
                        String entityJson = gson.toJson(tempList);

                        EMMPolicyDataUtil.savePolicy(context, PolicyType.WATERWARK.getValue(), entityJson);
                    }

                }

                // Both caches are written back even when the response had no watermark or
                // fill-password entries, in which case the stored lists come back unchanged.
                EMMPolicyDataUtil.saveAllWaterwarkPolicy(context, allWaterwarkPolicyList);
                EMMPolicyDataUtil.saveAllFillInPolicyId(context, updateList);

                // The callback is used only when it is non-null and the refresh flag is set. With
                // a null callback the bean always goes to EMMPolicyTaskManager.handleTasks.
                if(null != callback && EMMPolicyDataUtil.isRefreshCallBack(context)) {
                    callback.checkSuccess();
                }else{
                    EMMPolicyTaskManager.getInstance(context).handleTasks(bean);
                }

            } else {
                //获取策略回调
                if(null != callback) {
                    callback.checkSuccess();
                }
            }
        } else {
            //获取策略回调
            if(null != callback) {
                callback.checkSuccess();
            }
        }
    }

    /**
     * Fetches work plans, either one schedule when an ID is given or all schedules when it is
     * empty. One schedule is merged into the stored map, while the full set replaces it. The
     * callback gets onSuccess only after the store is written.
     */
    protected static AsyncTask<String, Integer, Boolean> requestWorkplan(final Context context, final String uidscheduleid, final WorkplanCallback callback) {
        String tokenid = EMMInternalUtil.getToken(context);
        String loginname = EMMInternalUtil.getUsername(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);

        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(loginname) || TextUtils.isEmpty(uidmobiledevid)) {
            DebugLogger.log(Log.INFO, TAG, "requestWorkplan params tokenid:" + (tokenid != null) + ",loginname:" + (loginname != null)
                    + ",uidmobiledevid:" + (uidmobiledevid != null));
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("tokenid", tokenid);
        params.put("loginname", loginname);
        params.put("uidmobiledevid", uidmobiledevid);
        params.put("devicetype", "android_phone");

        // An empty or null ID is left out of the request, and the success path then treats the
        // response as the full set.
        if (!TextUtils.isEmpty(uidscheduleid)) {
            params.put("uidscheduleid", uidscheduleid);
        }

        String url = URLBuilder.buildURL(context);
        url = url + "/emm-api/IssuedConfig/getWorkPlan.json";

        AsyncTask<String, Integer, Boolean> task = EMMHttpsUtil.post(context, url, params, new ResponseCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String content) {
                Log.i(TAG, "requestWorkplan:" + content);

                // RequestUtil.parseData returns an Object, so the cast assumes it built the
                // requested WorkplanResponse or returned null.
                WorkplanResponse response = (WorkplanResponse) RequestUtil.parseData(WorkplanResponse.class, content);
                if (response != null && response.status == ResponseStatus.SUCCESS) {
                    List<WorkplanInfo> workplanInfoList = response.getWorkPlanInfo();
                    if (!TextUtils.isEmpty(uidscheduleid)) {
                        // 获取指定Id的工作计划
                        Map<String, WorkplanInfo> workplanMap = EMMWorkplanDataUtil.getWorkplanInfo(context);
                        if (workplanMap == null) {
                            workplanMap = new HashMap<>();
                        }
                        if (workplanInfoList != null && !workplanInfoList.isEmpty()) {
                            // Only the first returned plan is merged, under its own schedule ID,
                            // which may differ from the ID that was requested.
                            WorkplanInfo workplanInfo = response.getWorkPlanInfo().get(0);
                            workplanMap.put(workplanInfo.getUidscheduleid(), workplanInfo);
                        }
                        // The map is saved even when nothing came back, which writes the cached
                        // plans back unchanged.
                        EMMWorkplanDataUtil.saveWorkplanList(context, workplanMap);
                    } else {
                        // 获取全部的工作计划
                        if (workplanInfoList != null && !workplanInfoList.isEmpty()) {
                            Map<String, WorkplanInfo> workplanMap = new HashMap<>();
                            for (WorkplanInfo workplan : workplanInfoList) {
                                // When two plans share a schedule ID, the later one in the list
                                // wins.
                                workplanMap.put(workplan.getUidscheduleid(), workplan);
                            }
                            EMMWorkplanDataUtil.saveWorkplanList(context, workplanMap);
                        } else {
                            // An empty full set stores null rather than an empty map, which clears
                            // the stored plans.
                            EMMWorkplanDataUtil.saveWorkplanList(context, null);
                        }
                    }

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // A parsed response with a failure status passes its own status and message
                    // on, while an unparsable body reports -1 with an empty message.
                    if (callback != null) {
                        // 无法解析的响应没有状态码和消息
                        callback.onFailure(response != null ? response.getStatus() : -1,
                                response != null ? response.getMsg() : "");
                    }
                    DebugLogger.log(Log.INFO, "EMMPolicyRequest onFailure", "requestWorkplan content:" + content);
                }
            }

            @Override
            public void onError(int errorNo) {
                if (callback != null) {
                    // Network errors reuse onFailure with the error number as the code, so callers
                    // get transport codes and server status values through the same method.
                    callback.onFailure(errorNo, "");
                }
                Log.i(TAG, "requestWorkplan onError:" + errorNo);
            }
        });
        return task;
    }
}
