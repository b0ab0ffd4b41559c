package com.lanretia.sandbox.util;

import android.content.Context;

import com.lanretia.base.util.PackageUtil;
import com.lanretia.tools.EMMThirdAppOperateUploadUtil;

/**
 * Reports the last stored use of a third-party app (its login and logout times) to the EMM server.
 */
public class EMMThirdAppOperateSendUtil {

    public static void onThirdAppOperateSend(Context context, String appCode) {
        if (!EMMThirdAppOperateDataUtil.isHasLastOperateTime(context, appCode)) {
            return;
        }
        EMMThirdAppOperateUploadUtil.onUploadThirdAppOperateBehavior(context,
                PackageUtil.getApplicationNameByPackageName(context, appCode), appCode);
    }
}
