/*
 * Wraps one policy-by-id request as a RequestTask, storing the arguments from setConfig and
 * passing them unchanged to EMMPolicyRequest when run.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;

import com.lanretia.secure.policy.EMMPolicyRequest;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.velnevik.emm.sdk.pattern.util.RequestTask;

/**
 * 安全策略请求
 */
public class MDMPolicyRequestTask implements RequestTask {

    private Context context;
    private String policyId;
    private PolicyCheckCallback callback;
    private String operanttype;

    /**
     * Must be called before run(). Otherwise the request is made with null context, id, type and
     * callback.
     */
    public void setConfig(Context context, String policyId, String operanttype, PolicyCheckCallback callback) {
        this.context = context;
        this.policyId = policyId;
        this.operanttype = operanttype;
        this.callback = callback;
    }

    @Override
    public void run() {
        EMMPolicyRequest.requestPolicyById(context, policyId, operanttype, callback);
    }
}
