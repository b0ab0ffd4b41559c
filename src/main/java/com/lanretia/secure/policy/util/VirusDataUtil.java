package com.lanretia.secure.policy.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.secure.policy.entity.VirusBaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 病毒扫描数据：本地软件库、检出的病毒特征码、扫描与更新病毒库的时间
 */
public class VirusDataUtil {

    private static final String FILE_NAME = "virus_container";
    private static final String KEY_SOFTWARE = "virus_base_info_list";
    private static final String KEY_VIRUS_CODES = "virus_code_list";
    private static final String KEY_SCAN_DAY = "virus_scan_day_time";
    private static final String KEY_SCAN_MONTH = "virus_scan_month_time";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long MONTH = 30 * DAY;

    private VirusDataUtil() {
    }

    private static SharedPreFile container(Context context) {
        return EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), FILE_NAME);
    }

    public static synchronized List<VirusBaseInfo> getVirusBaseInfoList(Context context) {
        SharedPreFile spf = container(context);
        String json = spf == null ? null : spf.getString(KEY_SOFTWARE, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<VirusBaseInfo>>() {
        }.getType());
    }

    public static synchronized void saveVirusBaseInfoList(Context context, List<VirusBaseInfo> list) {
        SharedPreFile spf = container(context);
        if (spf != null) {
            spf.edit().putString(KEY_SOFTWARE, list == null ? "" : new Gson().toJson(list));
        }
    }

    /**
     * 按特征码和包名查询（任一为空则不作为条件）
     */
    public static synchronized List<VirusBaseInfo> selectVirusBaseInfoList(Context context, String strFeatureCode, String strapppackage) {
        List<VirusBaseInfo> result = new ArrayList<VirusBaseInfo>();
        List<VirusBaseInfo> all = getVirusBaseInfoList(context);
        if (all != null) {
            for (VirusBaseInfo info : all) {
                if ((TextUtils.isEmpty(strFeatureCode) || strFeatureCode.equals(info.getStrFeatureCode()))
                        && (TextUtils.isEmpty(strapppackage) || strapppackage.equals(info.getStrAppPackage()))) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public static synchronized void insertVirusBaseInfoList(Context context, VirusBaseInfo params) {
        List<VirusBaseInfo> all = getVirusBaseInfoList(context);
        if (all == null) {
            all = new ArrayList<VirusBaseInfo>();
        }
        all.add(params);
        saveVirusBaseInfoList(context, all);
    }

    /**
     * 按特征码与包名找到记录并替换
     */
    public static synchronized void updateVirusBaseInfoList(Context context, VirusBaseInfo params) {
        List<VirusBaseInfo> all = getVirusBaseInfoList(context);
        if (all == null) {
            return;
        }
        for (int i = 0; i < all.size(); i++) {
            VirusBaseInfo info = all.get(i);
            if (TextUtils.equals(info.getStrFeatureCode(), params.getStrFeatureCode())
                    && TextUtils.equals(info.getStrAppPackage(), params.getStrAppPackage())) {
                all.set(i, params);
            }
        }
        saveVirusBaseInfoList(context, all);
    }

    public static synchronized List<String> getVirusCodeList(Context context) {
        SharedPreFile spf = container(context);
        String json = spf == null ? null : spf.getString(KEY_VIRUS_CODES, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public static synchronized void saveVirusCodeList(Context context, List<String> codes) {
        SharedPreFile spf = container(context);
        if (spf != null) {
            spf.edit().putString(KEY_VIRUS_CODES, codes == null ? "" : new Gson().toJson(codes));
        }
    }

    public static void saveScanDayTime(Context context, long time) {
        SharedPreFile spf = container(context);
        if (spf != null) {
            spf.edit().putLong(KEY_SCAN_DAY, time);
        }
    }

    public static void saveScanMonthTime(Context context, long time) {
        SharedPreFile spf = container(context);
        if (spf != null) {
            spf.edit().putLong(KEY_SCAN_MONTH, time);
        }
    }

    /**
     * 距上次扫描是否已超过一天
     */
    public static boolean isPassLimitDay(Context context) {
        SharedPreFile spf = container(context);
        return spf == null || System.currentTimeMillis() - spf.getLong(KEY_SCAN_DAY, 0) > DAY;
    }

    /**
     * 距上次更新病毒库是否已超过一个月（30天）
     */
    public static boolean isPassLimitMonth(Context context) {
        SharedPreFile spf = container(context);
        return spf == null || System.currentTimeMillis() - spf.getLong(KEY_SCAN_MONTH, 0) > MONTH;
    }
}
