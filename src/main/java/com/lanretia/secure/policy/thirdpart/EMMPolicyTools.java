/*
 * Registers, through init, a new EMMThirdReceiver on the app-local broadcast bus for the MDM
 * command action, so only broadcasts sent inside this process reach it; each call registers one
 * more receiver.
 */
package com.lanretia.secure.policy.thirdpart;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 第三方集成工具类
 *
 */
public class EMMPolicyTools {

    public static void init(Context context) {
        registerMDMReceiver(context);
    }

    /**
     * 注册MDM广播接收器
     *
     * @param context Context
     */
    protected static void registerMDMReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seldarex.emm.mdm.MDM_COMMANDS");
        LocalBroadcastManager.getInstance(context).registerReceiver(new EMMThirdReceiver(), intentFilter);
    }

}
