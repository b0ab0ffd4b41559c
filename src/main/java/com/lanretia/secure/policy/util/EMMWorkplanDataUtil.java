package com.lanretia.secure.policy.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.secure.policy.entity.WorkplanInfo;

import java.util.Map;

/**
 * 工作计划缓存：以计划Id为键保存服务器下发的工作计划
 */
public class EMMWorkplanDataUtil {

    private static final String FILE_NAME = "workplan_container";
    private static final String KEY_WORKPLAN = "workplan_map";

    private EMMWorkplanDataUtil() {
    }

    /**
     * 保存工作计划，null 清除缓存
     */
    public static synchronized void saveWorkplanList(Context context, Map<String, WorkplanInfo> workplanMap) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), FILE_NAME);
        if (spf != null) {
            spf.edit().putString(KEY_WORKPLAN, workplanMap == null ? "" : new Gson().toJson(workplanMap));
        }
    }

    /**
     * 缓存的工作计划，没有时返回 null
     */
    public static synchronized Map<String, WorkplanInfo> getWorkplanInfo(Context context) {
        SharedPreFile spf = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), FILE_NAME);
        String json = spf == null ? null : spf.getString(KEY_WORKPLAN, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<Map<String, WorkplanInfo>>() {
        }.getType());
    }
}
