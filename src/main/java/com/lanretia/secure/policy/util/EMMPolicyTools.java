package com.lanretia.secure.policy.util;

import android.os.Build;
import android.text.TextUtils;

import com.lanretia.secure.policy.entity.SecpolicyBean.SecpolicylistEntity.MobileSecurityOSScopeEntity;

import java.util.List;

/**
 * 策略工具：系统版本范围检查
 */
public class EMMPolicyTools {

    private EMMPolicyTools() {
    }

    /**
     * 当前系统版本是否不在策略允许的范围内。只看 Android（iostype 为 "1"）的范围：
     * 落在任一禁止范围(iallow 非 "1")内，或存在允许范围却不落在任何一个内，即为不安全版本
     */
    public static boolean isNotSecureVersion(List<MobileSecurityOSScopeEntity> scopes) {
        String version = Build.VERSION.RELEASE;
        boolean hasAllow = false;
        boolean inAllow = false;
        for (MobileSecurityOSScopeEntity scope : scopes) {
            if (!"1".equals(scope.iostype)) {
                continue;
            }
            boolean inRange = compareVersion(version, scope.strstartver) >= 0
                    && (TextUtils.isEmpty(scope.strendver) || compareVersion(version, scope.strendver) <= 0);
            if ("1".equals(scope.iallow)) {
                hasAllow = true;
                inAllow |= inRange;
            } else if (inRange) {
                return true;
            }
        }
        return hasAllow && !inAllow;
    }

    /**
     * 按点分数字比较版本号，缺少的段按 0 计
     */
    static int compareVersion(String a, String b) {
        if (TextUtils.isEmpty(b)) {
            return 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
