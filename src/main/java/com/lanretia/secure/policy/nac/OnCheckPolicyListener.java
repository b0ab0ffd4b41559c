package com.lanretia.secure.policy.nac;

import android.content.Context;

import com.lanretia.secure.policy.entity.SecpolicyBean;

import java.util.List;

/**
 * @ClassName: OnCheckPolicyListener
 * @Description: 检查回调
 */
public interface OnCheckPolicyListener {
    /**
     * @param context
     * @param targetApp
     * @param entity
     */
    void onCompleted(Context context, int targetApp, List<String> entity);

    /**
     * @param secpolicyBean
     */
    void showToView(SecpolicyBean.MobileaccessappcontrolEntity secpolicyBean);

    /**
     * Called when the policy check fails, without details.
     */
    void onError();
}
