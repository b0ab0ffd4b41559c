package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;

/**
 * 登录状态相关的工具
 */
public class ECUtils {

    /**
     * 已登录：有当前人员且保存了openToken
     */
    public static boolean isLogin() {
        return !StringUtils.isBlank(Me.get().id)
                && !StringUtils.isBlank(AppSPConfigModule.getInstance().getOpenToken());
    }

    /**
     * 清除当前企业的登录数据：openToken、当前人员、最后登录人，关闭本地库。
     */
    public static void clreanEnterprise() {
        AppSPConfigModule.getInstance().setOpenToken("");
        HttpRemoter.regOpenToken("");
        Me.clear();
        Cache.cacheLastLoginUserName("");
        DfineAction.currentPersonId = "";
        DfineAction.currentOpenId = "";
        StoreManager.reset();
    }

    /**
     * 退出登录时清除数据
     */
    public static void clreanData(Activity ctx) {
        clreanEnterprise();
    }

    /**
     * 清除人员索引（最后一次人员信息更新时间），下次重新拉取
     */
    public static void clearPersonIndex() {
        Cache.saveLastUpdatePersonInfoUpdateTime("");
    }
}
