package com.lanretia.secure.event.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.secure.event.entity.MobileEventAppInfo;
import com.lanretia.secure.event.entity.MobileEventEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 安全事件基类：check() 返回 false 表示本次检查上报了新的告警
 */
public abstract class BaseEvent {

    protected Context mContext;

    protected MobileEventEntity mData;

    public BaseEvent(Context context, MobileEventEntity data) {
        this.mContext = context;
        this.mData = data;
    }

    public abstract boolean check();

    public static String composeMessage(Context context, String strPattern, MobileEventEntity eventEntity) {
        return composeMessage(context, strPattern, eventEntity, null, null);
    }

    /**
     * 用当前用户、设备与时间填写告警模板中的 $(变量)：USER、REAL_NAME、DevName、DATE、TIME，
     * 以及违规应用 APPS（已安装的黑名单应用，或未安装的白名单应用）
     */
    public static String composeMessage(Context context, String strPattern, MobileEventEntity eventEntity,
                                        List<PackageInfo> isInstalledPackages, Map<String, MobileEventAppInfo> hashMapPackages) {
        if (strPattern == null) {
            return "";
        }
        Map<String, String> map = new HashMap<String, String>();
        Context app = context.getApplicationContext();
        map.put("USER", EMMInternalUtil.getUsername(app));
        map.put("REAL_NAME", EMMInternalUtil.getRealName(app));
        map.put("DevName", Build.MODEL);
        Date now = new Date();
        map.put("DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now));
        map.put("TIME", new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(now));
        StringBuilder apps = new StringBuilder();
        if (isInstalledPackages != null) {
            for (PackageInfo info : isInstalledPackages) {
                apps.append(apps.length() > 0 ? "," : "")
                        .append(info.applicationInfo.loadLabel(context.getPackageManager()));
            }
        }
        if (hashMapPackages != null) {
            for (MobileEventAppInfo info : hashMapPackages.values()) {
                apps.append(apps.length() > 0 ? "," : "").append(info.getStrappname());
            }
        }
        map.put("APPS", apps.toString());

        Matcher m = Pattern.compile("\\$\\((.+?)\\)").matcher(strPattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String value = map.get(m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
