/*
 * Handles MDM command broadcasts: when the extras' RESULT_TYPE is SECURITY_CHECK_POLICY, it parses
 * the RESULT_PARAM JSON string into a string map with Gson and passes its action value (parsed as
 * an int), policyid, operanttype and excutetype to the shared EMMPolicyUtil's updatePolicy.
 */
package com.lanretia.secure.policy.thirdpart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanretia.secure.policy.EMMPolicyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 第三方Receiver
 *
 */

public class EMMThirdReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action != null) {
            if ("com.seldarex.emm.mdm.MDM_COMMANDS".equals(action)) {
                Bundle bundle = intent.getExtras();
                String resultType = bundle.getString("RESULT_TYPE");
                if ("SECURITY_CHECK_POLICY".equals(resultType)) {
                    Map<String, String> map = null;
                    String resultString = intent.getStringExtra("RESULT_PARAM");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic Map<String, String> type,
                    // which a plain Map.class would lose to erasure.
                    map = gson.fromJson(resultString, new TypeToken<Map<String, String>>() {
                    }.getType());
                    EMMPolicyUtil emmPolicyUtil = EMMPolicyUtil.getInstance(context);
                    emmPolicyUtil.updatePolicy(Integer.parseInt(map.get("action")), map.get("policyid"), map.get("operanttype"), map.get("excutetype"));
                }
            }
        }
    }
}
