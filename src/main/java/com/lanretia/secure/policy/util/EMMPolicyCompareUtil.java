package com.lanretia.secure.policy.util;

import com.lanretia.secure.policy.entity.SecpolicyBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 同一类（如水印）多个策略的比较：按策略级别从高到低排列，同级保持下发顺序，
 * 使用方取第一个匹配应用范围的策略
 */
public class EMMPolicyCompareUtil {

    private EMMPolicyCompareUtil() {
    }

    public static List<SecpolicyBean.SecpolicylistEntity> comparePolicy(List<SecpolicyBean.SecpolicylistEntity> policies) {
        if (policies == null) {
            return null;
        }
        List<SecpolicyBean.SecpolicylistEntity> sorted = new ArrayList<>(policies);
        Collections.sort(sorted, new Comparator<SecpolicyBean.SecpolicylistEntity>() {
            @Override
            public int compare(SecpolicyBean.SecpolicylistEntity a, SecpolicyBean.SecpolicylistEntity b) {
                return level(b) - level(a);
            }
        });
        return sorted;
    }

    private static int level(SecpolicyBean.SecpolicylistEntity entity) {
        try {
            return Integer.parseInt(entity.isecpolicylevel);
        } catch (Exception e) {
            return 0;
        }
    }
}
