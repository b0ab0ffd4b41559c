/*
 * Stores a list of EMMWifiInfo as one JSON string under a fixed key in a private container named
 * by PRIVATE_DATA, using Gson to convert in both directions. A shared instance comes from
 * getInstance.
 */
package com.lanretia.secure.policy.nac;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.tools.entity.EMMWifiInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class EMMWifiDataUtil {

    private SharedPreFile sp;

    public final static String PRIVATE_DATA = "emm_wifi";

    public final static String WIFI_LIST = "server_wifi_list";
    private static volatile EMMWifiDataUtil mDataUtil = null;

    public EMMWifiDataUtil(Context context) {
        sp = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), PRIVATE_DATA);
    }

    private EMMWifiDataUtil() {
    }

    /**
     * Double-checked locking on the volatile field builds the instance once; the first caller's
     * context is used and later contexts are ignored.
     */
    public static EMMWifiDataUtil getInstance(Context context) {
        if (mDataUtil == null) {
            synchronized (EMMWifiDataUtil.class) {
                if (mDataUtil == null) {
                    mDataUtil = new EMMWifiDataUtil(context);
                }
            }
        }
        return mDataUtil;
    }

    public List<EMMWifiInfo> getWifiInfoList() {
        String wifiStr = sp.getString(WIFI_LIST, "");
        Gson gson = new Gson();
        // With nothing stored, the "" default makes Gson return null, so callers get null rather
        // than an empty list.
        List<EMMWifiInfo> wifiInfoList = gson.fromJson(wifiStr, new TypeToken<List<EMMWifiInfo>>() {
        }.getType());

        return wifiInfoList;
    }

    public boolean saveWifiInfoList(List<EMMWifiInfo> wifiInfoList) {
        // A null list is saved as "", which getWifiInfoList then reads back as null.
        if (wifiInfoList == null) {
            return sp.edit().putString(WIFI_LIST, "");
        }
        Gson gson = new Gson();
        String wifiList = gson.toJson(wifiInfoList);
        return sp.edit().putString(WIFI_LIST, wifiList);
    }
}
