package com.lanretia.mdm.net.client.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.MDMBroadcastConsts;
import com.lanretia.mdm.net.client.IMDMSocketClient;
import com.seldarex.JBlowSnow.SIMsg1;
import com.seldarex.JBlowSnow.SIMsgBasic;

import org.json.JSONObject;

/**
 * MDM命令处理：服务器下发的命令以本地广播 MDM_COMMANDS 转发，
 * 命令名作为 RESULT_TYPE，命令参数(ms)以JSON字符串作为 RESULT_PARAM
 */
public class MDMSocketClient implements IMDMSocketClient {

    @Override
    public SIMsg1 receiveMDMCommand(Context context, SIMsg1 callbackInMessage) {
        SIMsgBasic command = callbackInMessage.m.m1;
        JSONObject params = command.ms == null ? new JSONObject() : new JSONObject(command.ms);
        DebugLogger.log(Log.INFO, "MDMSocketClient", "receive command:" + command.str_name);
        Intent intent = new Intent(MDMBroadcastConsts.EMM_MDM_COMMANDS);
        intent.putExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_TYPE, command.str_name);
        intent.putExtra(MDMBroadcastConsts.EMM_MDM_BROADCAST_RESULT_PARAM_KEY, params.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // 回执：i5 为 0 表示命令已处理
        command.i5 = 0;
        return callbackInMessage;
    }
}
