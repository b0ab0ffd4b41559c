/*
 * Connects the device to the management server through a TCP client and keeps retrying in the
 * background until a connection succeeds. execute configures the client from
 * SmartICEClient.sharedTCPClient with the device ID and the EMMConfig server address and port. It
 * calls reconnect and posts this task to the main-thread handler, so that mainThreadCallback can
 * report the result. On a non-zero result it starts a ReconnectMDMThread, which retries with
 * growing random delays and on success updates currentConnectionResult and posts this task again.
 * The task also acts as the connection callback, recording success or failure in
 * MDMConnectStateUtil.state and broadcasting a state-change intent.
 */
package com.lanretia.mdm.task.impl;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanretia.config.EMMConfig;
import com.lanretia.log.DebugLogger;
import com.lanretia.mdm.MDMConnectState;
import com.lanretia.mdm.MDMConnectStateUtil;
import com.lanretia.mdm.callback.IMDMConnectionCallback;
import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.mdm.net.client.SmartICEClient;
import com.lanretia.mdm.net.client.TCPClientCallback;
import com.lanretia.mdm.net.client.impl.MDMSocketClient;
import com.lanretia.mdm.task.ITask;
import com.seldarex.JBlowSnow.SITCUserParam;
import com.seldarex.JBlowSnow.SITcpClient;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接设备管理系统任务，设备要想使用设备管理功能需要首先需要连接自有设备管理服务器
 */
public class ConnectToMDMServerTask implements ITask, Serializable, IMDMConnectionCallback {

    private static final long serialVersionUID = 7435924341630592017L;
    private SITcpClient tcpClient = null;
    private Context context = null;
    private IMDMStateCallback mdmStateCallback = null;
    /**
     * 0 means connected; any other value is the client's error code. Written by execute and by the
     * reconnect thread, read in mainThreadCallback.
     */
    private int currentConnectionResult = 0;
    private Handler mainThreadHandler = null;
    private TCPClientCallback tcpClientCallback = null;
    private IMDMConnectionCallback mdmConnectionCallback;
    /**
     * Alive only while retries run; close interrupts it.
     */
    private Thread reconnectThread;

    public ConnectToMDMServerTask(Context context, IMDMStateCallback mdmConnectionCallback) {
        this.context = context;
        this.mdmStateCallback = mdmConnectionCallback;
    }

    public ConnectToMDMServerTask(Context context, IMDMStateCallback mdmConnectionCallback, Handler mainThreadHandler) {
        this.context = context;
        this.mdmStateCallback = mdmConnectionCallback;
        this.mainThreadHandler = mainThreadHandler;
    }

    @Override
    public void execute() {
        currentConnectionResult = connectToMDMServer();
        if (currentConnectionResult == 0) {
            DebugLogger.log(Log.INFO, ConnectToMDMServerTask.class.getName(), "connect success");
        } else {
            DebugLogger.log(Log.INFO, ConnectToMDMServerTask.class.getName(), "connect failed," + "result=" + currentConnectionResult);
        }
        if (mainThreadHandler != null) {
            Message msg = new Message();
            Bundle taskCallbackBundle = new Bundle();
            taskCallbackBundle.putSerializable("TaskCallbackHandlerMessage", this);
            msg.setData(taskCallbackBundle);
            mainThreadHandler.sendMessage(msg);
        }
        // Retries start after the first message is posted, so the failure is reported once before
        // any retry, and a later success posts a second message.
        if (currentConnectionResult != 0) {
            Log.i("ConnectToMDMServerTask", "reconnectThread create");
            reconnectThread = new ReconnectMDMThread();
            reconnectThread.start();
        } else {
            Log.i("ConnectToMDMServerTask", "not need reconnect MDM");
        }
    }

    @Override
    public void mainThreadCallback() {
        // 0 maps to (true, false, 0); any other value maps to (false, true, code).
        if (mdmStateCallback != null) {
            if (currentConnectionResult == 0) {
                mdmStateCallback.onConnectionCompleted(true, false, 0);
            } else {
                mdmStateCallback.onConnectionCompleted(false, true, currentConnectionResult);
            }
        }
    }

    private int connectToMDMServer() {
        int iRetCode;
        DebugLogger.log(Log.INFO, ConnectToMDMServerTask.class.getName(), "connectToMDMServer");
        // Every attempt, including those from the reconnect thread, rewrites the user parameters
        // and callback on this client before calling reconnect.
        this.tcpClient = SmartICEClient.sharedTCPClient();
        tcpClient.m_user_param = new SITCUserParam();
        tcpClient.m_user_param.mstr_app_id = DeviceManager.getDeviceID(context);
        tcpClient.m_user_param.mstr_server_ip = EMMConfig.getConfig(context, "serverip");
        // A missing or non-numeric port setting makes parseInt throw NumberFormatException out of
        // the caller. The retry loop catches only InterruptedException.
        tcpClient.m_user_param.mi_server_port = Integer.parseInt(EMMConfig.getConfig(context, "mdmserverport"));
        tcpClient.mi_version = 2;
        // This task is passed as the IMDMConnectionCallback argument.
        tcpClientCallback = TCPClientCallback.getInstance(this.context, new MDMSocketClient(), this);
        tcpClient.mp_callback = tcpClientCallback;
        iRetCode = tcpClient.reconnect();
        DebugLogger.log(Log.INFO, ConnectToMDMServerTask.class.getName(), "connect result:" + iRetCode);
        return iRetCode;
    }

    @Override
    public void close() {
        if (tcpClientCallback != null) {
            // Clearing the connecting flag and interrupting the thread stop further retries. An
            // interrupt during sleep raises InterruptedException, which breaks the loop.
            tcpClientCallback.isMDMConnecting = false;
        }
        if (reconnectThread != null && reconnectThread.isAlive()) {
            reconnectThread.interrupt();
            DebugLogger.log(Log.INFO, "ConnectToMDMServerTask", "close reconnectThread interrupt()");
        }
    }

    @Override
    public void onMDMConnectionSuccess() {
        // The broadcast carries no extras, so receivers read the outcome from
        // MDMConnectStateUtil.state, which is set first.
        MDMConnectStateUtil.state = MDMConnectState.SUCCESS;
        if (context != null) {
            Intent intent = new Intent("com.seldarex.emm.mdm.MDM_STATE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onMDMConnectionFailed(int errorCode) {
        MDMConnectStateUtil.state = MDMConnectState.FAIL;
        if (context != null) {
            Intent intent = new Intent("com.seldarex.emm.mdm.MDM_STATE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when there is no
     * ConnectivityManager or none is connected.
     */
    public static Boolean isNetOk(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo[] = manager.getAllNetworkInfo();
            for (int i = 0; i < networkinfo.length; i++) {
                NetworkInfo.State mState = networkinfo[i].getState();
                if (NetworkInfo.State.CONNECTED == mState) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onMDMConnectionTimeout() {
        // Unlike the failure path, a timeout updates the shared state without broadcasting.
        MDMConnectStateUtil.state = MDMConnectState.FAIL;
    }

    private class ReconnectMDMThread extends Thread {
        /**
         * Starts at -1 so the loop runs at least once; only a zero from connectToMDMServer ends it
         * normally.
         */
        int result = -1;
        float connectTaskPeriod;
        /**
         * Exponent t for the delay range. It grows by one per attempt until the delay reaches the
         * 20-minute cap, and is reset to 0 after a success.
         */
        AtomicInteger connectPeriodTag = new AtomicInteger(0);

        public void run() {
            while (result != 0 && !interrupted()) {
                try {
                    randomConnectPeriod();
                    sleep((long) connectTaskPeriod);
                    result = connectToMDMServer();
                    if (result == 0) {
                        // Stored before posting, so mainThreadCallback reports success with code
                        // 0.
                        currentConnectionResult = result;
                        //MDM连接成功后将连接次数标记从新开始
                        connectPeriodTag = new AtomicInteger(0);
                        onMDMConnectionSuccess();
                        if (mainThreadHandler != null) {
                            Message msg = new Message();
                            Bundle taskCallbackBundle = new Bundle();
                            taskCallbackBundle.putSerializable("TaskCallbackHandlerMessage", ConnectToMDMServerTask.this);
                            msg.setData(taskCallbackBundle);
                            mainThreadHandler.sendMessage(msg);
                        }
                    }
                    DebugLogger.log(Log.INFO, "ConnectToMDMServerTask", "reconnectThread result:" + result);
                } catch (InterruptedException e) {
                    DebugLogger.log(Log.INFO, ConnectToMDMServerTask.class.getName(), "reconnect", e);
                    break;
                }
            }
            DebugLogger.log(Log.INFO, "ConnectToMDMServerTask", "run interrupt:" + interrupted());
        }

        /**
         * 随机连接周期，t为连接次数标记
         * min = Math.pow(2,t)秒
         * max = Math.pow(2,t+1)秒
         * <p>
         * 周期在[min,max)之间随机取值，达到20分钟后固定为20分钟
         */
        private void randomConnectPeriod() {
            float min, max;
            // Example: t = 0 gives a delay in [1000, 2000) ms and t becomes 1. At t = 10 the range
            // is [1024000, 2048000) ms: a draw at or above 1200000 is capped and t stays 10, while
            // a lower draw moves t to 11. From t = 11, min alone exceeds the cap, so every later
            // delay is 1200000 ms.
            min = (int) (Math.pow(2, connectPeriodTag.get()) * 1000);
            max = (int) (Math.pow(2, connectPeriodTag.get() + 1) * 1000);
            connectTaskPeriod = getRandom((int) min, (int) max);
            if (connectTaskPeriod >= 20 * 60 * 1000) {
                //周期达到上限
                connectTaskPeriod = 20 * 60 * 1000;
            } else {
                //寻址次数+1
                connectPeriodTag.incrementAndGet();
            }
            DebugLogger.log(Log.INFO, "ConnectToMDMServerTask", "reconnect MDM：" + format((long) connectTaskPeriod));
        }

        /**
         * 求[min,max)范围内的随机数
         */
        public float getRandom(int min, int max) {
            Random randomTemp = new Random();
            // nextDouble lies in [0, 1), so the value runs from min up toward max; a new Random is
            // created on each call.
            return (float) (randomTemp.nextDouble() * (max - min) + min);
        }

        public String format(long time) {
            // Delays under one second are shown as one second.
            if (time < 1000) {
                time = 1000;
            }
            Date date = new Date(time - 28800000);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            return formatter.format(date);
        }

        @Override
        public void interrupt() {
            DebugLogger.log(Log.INFO, "ConnectToMDMServerTask", "ReconnectMDMThread interrupt");
            super.interrupt();
        }
    }

}
