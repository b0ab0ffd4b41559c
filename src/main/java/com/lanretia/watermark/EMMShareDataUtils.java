/*
 * Keeps one Share as a JSON string under the key "share" in the "share_container" SharedPreFile
 * obtained from EMMInternalUtil, through a lazily created singleton. The container is held in a
 * static field, and each method treats a null container as failure: writes return false and reads
 * return null.
 */
package com.lanretia.watermark;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.watermark.entity.Share;

public class EMMShareDataUtils {

    private static final String SHARE = "share";
    private static final String CONTAINER = "share_container";
    private static EMMShareDataUtils mInstance;

    private static SharedPreFile mSharePreFile;


    public static EMMShareDataUtils getInstance(Context context) {

        if (mInstance == null) {
            synchronized (EMMShareDataUtils.class) {
                if (mInstance == null) {
                    mInstance = new EMMShareDataUtils(context);
                }
            }
        } else {
            // On later calls, getInstance tries again to obtain the container while it is still
            // null, so one failed lookup does not leave the singleton without storage for good.
            if (mSharePreFile == null) {
                mSharePreFile = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), CONTAINER);
            }
        }
        return mInstance;
    }

    private EMMShareDataUtils(Context context) {
        mSharePreFile = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), CONTAINER);
    }

    public boolean setShareEntity(Share share) {
        // A null share or a missing container returns false without writing. Otherwise the result
        // is whatever putString on the container's editor reports.
        if (share == null || mSharePreFile == null) {
            return false;
        }
        if (share == null) {
            return mSharePreFile.edit().putString(SHARE, "");
        }
        return mSharePreFile.edit().putString(SHARE, EMMShare.formateShare(share));
    }

    public Share getShareEntity() {
        if (mSharePreFile != null) {
            String strShare = mSharePreFile.getString(SHARE, "");
            // An empty stored value, for example when nothing was saved or after clear (getString
            // then returns the "" default), yields null rather than an empty Share.
            if (!TextUtils.isEmpty(strShare)) {
                Share mShare = EMMShare.getFormateShare(strShare);
                return mShare;
            }
        }
        Share mShare = null;
        return mShare;
    }

    public boolean clear() {
        return mSharePreFile != null ? mSharePreFile.edit().clear() : false;
    }


}
