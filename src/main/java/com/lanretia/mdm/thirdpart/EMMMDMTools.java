/*
 * Gives third-party apps one static entry point that passes the context and state callback to
 * MDMUtils.initThirdMDM.
 */
package com.lanretia.mdm.thirdpart;

import android.content.Context;

import com.lanretia.mdm.MDMUtils;
import com.lanretia.mdm.callback.IMDMStateCallback;

/**
 * 类说明：第三方MDM接入工具类
 */
public class EMMMDMTools {

    /**
     * 初始化EMM MDM
     *
     * @param context
     * @param mdmStateCallback
     */
    public static void initMDM(Context context, IMDMStateCallback mdmStateCallback) {
        MDMUtils.initThirdMDM(context, mdmStateCallback);
    }
}
