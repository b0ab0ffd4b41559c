/*
 * Contract for handling a received MDM command: the implementation gets the incoming message and
 * returns the message that TCPClientCallback.call passes back.
 */
package com.lanretia.mdm.net.client;

import android.content.Context;

import com.seldarex.JBlowSnow.SIMsg1;

/**
 * 处理TCPClientCallback收到的MDM命令
 */
public interface IMDMSocketClient {

    SIMsg1 receiveMDMCommand(Context context, SIMsg1 callbackInMessage);

}
