/*
 * Runs a loopback-only listener on a random port so local clients can reach a configured gateway.
 * init reads the stored HTTP token, binds the socket, normalizes the path prefix, reads the
 * gateway host and port from configuration, and starts an accept thread. That thread hands each
 * accepted connection to its own HttpLocalProxyWorker, along with the prefix and token, and sets
 * isRunning once a client has been accepted. init can be called again to restart, because it first
 * stops the previous thread and socket. destroy tears everything down, stores an empty token for
 * appcode and drops the context that init relies on.
 */
package com.lanretia.local.proxy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanretia.config.util.ConfigInfoUtils;
import com.lanretia.gateway.util.GatewayDataUtil;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class EMMHttpLocalProxyServer {

    private final String TAG = EMMHttpLocalProxyServer.class.getSimpleName();

    private Context context;

    /**
     * Gateway host and port, read from configuration in init. The port stays a string and is
     * parsed for each connection with Integer.valueOf.
     */
    private String server, serverPort;

    /**
     * Path prefix from the constructor. init rewrites it to either an empty string or a trimmed
     * value starting with '/'.
     */
    private String prefix;

    private ServerSocket ssock;

    /**
     * Port chosen by bindPort; destroy resets it to 0.
     */
    private int localPort;

    /**
     * Token read from gateway data in init, which workers inject as the authtoken header. It is
     * empty after destroy.
     */
    private String verifyCode;

    private ProxyAcceptThread serverThread;

    private String appcode;

    /**
     * Becomes true only after the accept thread has taken a connection. It is cleared on init
     * failure, when accepting stops with a closed socket, on interrupt of the accept thread, and
     * on destroy.
     */
    private boolean isRunning ;

    /**
     * Uses this app's own package name as appcode, the key under which the token is looked up and
     * later cleared.
     */
    public EMMHttpLocalProxyServer(Context context, String key) {
        this.context = context;
        this.prefix = key;
        this.appcode = context.getPackageName();
    }

    
    /**
     * Same as above, but the token is looked up under the given appcode.
     */
    public EMMHttpLocalProxyServer(Context context, String appcode,
    		String key) {
    	this.context = context;
        this.prefix = key;
        this.appcode = appcode;
	}


    /**
     * Returns true only when a token exists, the socket is bound and the accept thread has
     * started. Every failure is logged and yields false instead of throwing.
     */
    public boolean init() {
        // close server, clear some data
        boolean initSuccessFlag = false;
        // Interrupting the old thread closes the client sockets it accepted; the old listening
        // socket is closed separately below.
        if (serverThread != null) {
            serverThread.interrupt();
            serverThread = null;
        }
        if (ssock != null) {
            try {
                ssock.close();
            } catch (Exception e) {
            }
        }

        verifyCode =GatewayDataUtil.getHttpToken(context, appcode);
        Log.i(HttpLocalProxyWorker.class.getSimpleName(), "------ "+verifyCode);
        // Without a token no socket is opened and init returns false.
        if(TextUtils.isEmpty(verifyCode)){
            //  查询token失败,不进行初始化
            //	如果返回空,则表示本地保存的verifyCode值为空,这个时候不进行初始化动作.
        	DebugLogger.log(Log.INFO,HttpLocalProxyWorker.class.getSimpleName(), "未初始化网关,本地代理初始化失败,包名："+context.getPackageName());
            isRunning = false;
        } else {

            try {
                // Created unbound so that address reuse can be set before binding.
                ServerSocket ssock = new ServerSocket();
                ssock.setReuseAddress(true);
                bindPort(ssock);
                // bindPort swallows bind errors, so an unbound socket here means binding the
                // random port failed. No other port is tried.
                if (!ssock.isBound()) {
                    ssock.close();
                    throw new BindException("bindPort");
                }
                // Must be assigned before the accept thread is constructed, because that thread
                // copies ssock into its own final field at construction.
                this.ssock = ssock;

                // preprocess prefix

                if (this.prefix == null) {
                    this.prefix = "";
                } else {
                    this.prefix = this.prefix.trim();
                }

                // Example: a key of ' gw ' becomes 'gw' after trimming and '/gw' here. A null or
                // blank key stays empty, and workers then add no prefix.
                if (!"".equals(this.prefix)
                        && this.prefix.startsWith("/") == false) {
                    this.prefix = "/" + this.prefix;
                }

                /*
                 * setup socket parameters
                 */

                server = ConfigInfoUtils.getConfigValue(context,"serverip");
                serverPort = ConfigInfoUtils.getConfigValue(context,"gateway_server_port");


                // The version name is that of the package returned by
                // EMMInternalUtil.getEMMPackageName(), not of this app, and is empty if that
                // package is not installed.
                this.serverThread = new ProxyAcceptThread(
                        server,
                        prefix,
                        serverPort,
                        verifyCode,
                        EMMHttpLocalProxyServer.getVersionName(
                                context,
                                EMMInternalUtil.getEMMPackageName()),
                        getScreenDisplayMetrics(context));

                this.serverThread.start();

                initSuccessFlag = true;
            } catch (Exception e) {
                // Any exception, including a failed bind, ends here.
                isRunning = false;
                if (context != null) {
                	DebugLogger.log(Log.INFO, TAG, "本地代理初始化失败,包名："+context.getPackageName(), e);
                }
            }
        }

        return initSuccessFlag;
    }

    

    private void bindPort(ServerSocket ssock) {
        try {
            localPort = getRandomPort();
            
            ssock.bind(new InetSocketAddress("127.0.0.1", localPort));
        } catch (BindException e) {
        	DebugLogger.log(Log.INFO, HttpLocalProxyWorker.class.getSimpleName(), "bindPort", e);
        } catch (Exception e) {
        	DebugLogger.log(Log.INFO, HttpLocalProxyWorker.class.getSimpleName(), "bindPort", e);
        }
    }

    /**
     * Math.random() lies in [0,1), so the result lies in [1000, 10000). For example, 0.5 gives
     * (4.5 + 1) * 1000 = 5500.
     */
    private int getRandomPort() {
        return (int) ((Math.random() * 9 + 1) * 1000);
    }

    

    public int getLocalPort() {
        return localPort;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Accepts connections on the listening socket that existed when the thread was built and
     * starts one worker per client. Every client socket is kept so that interrupt can close them.
     */
    private class ProxyAcceptThread extends Thread {
        private String serverHost, prefix, serverPort, verifyCode;
        private List<Socket> socketList;
        private final ServerSocket serverSocket = ssock;

        public ProxyAcceptThread(String server, String key, String port,
                                 String verifyCode, String versionNum, String screenResolution) {
            this.serverHost = server;
            this.prefix = key;
            this.serverPort = port;
            this.verifyCode = verifyCode;
            socketList = new ArrayList<>();
        }

        public void run() {
            try {
                while (true) {
                    try {
                        // An interrupt alone does not unblock a pending accept(). The loop
                        // actually ends when the listening socket is closed, which makes accept
                        // throw.
                        if (this.isInterrupted()) {
                            break;
                        }
                        Socket socketServer = serverSocket.accept();
                        socketList.add(socketServer);
                        Log.i(TAG, "socketList size " + socketList.size());
                        Log.i(TAG, "a client accept on " + socketServer.getLocalPort());

                        new HttpLocalProxyWorker(context, serverHost, prefix,Integer.valueOf( serverPort),
                        		socketServer, verifyCode, "127.0.0.1", localPort).start();
                        isRunning = true;
                    } catch (Exception e) {
                        Log.i(TAG, "running on exception " + e.getMessage());
                        // Any failure ends the loop, but isRunning is cleared only when the
                        // listening socket is closed.
                        if (serverSocket == null || serverSocket.isClosed()) {
                        	isRunning = false;
                        }
                        break;
                    }
                }
            } finally {
                // stop listening once accepting ends
                try {
                    // Once the loop exits for any reason, no further clients can connect.
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                } catch (Exception e) {
                }
            }
        }


        @Override
        public void interrupt() {
            super.interrupt();
            for (Socket socket : this.socketList) {
                if (socket == null && socket.isClosed()) {
                    continue;
                }

                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            this.socketList.clear();
            this.socketList = null;
            isRunning = false;
        }
    }

    /**
     * Order: clear the flag and stored token, stop the accept thread and its clients, then close
     * the listening socket so a blocked accept() returns. Exceptions are swallowed, so destroy
     * never throws.
     */
    public void destroy() {
        Log.i(EMMHttpLocalProxyServer.class.getSimpleName(), "destory");
        try {
            isRunning = false;
            GatewayDataUtil.setHttpToken(context,appcode, "");
            if (serverThread != null) {
                serverThread.interrupt();
            }
            localPort = 0;
            verifyCode = "";

            if (ssock != null) {
                ssock.close();
            }

            ssock = null;
            context = null;
            serverThread = null;
        } catch (Exception e) {
        }
    }

    /**
     * Returns width*height in pixels, for example '1080*1920', or an empty string when there is no
     * context.
     */
    protected static String getScreenDisplayMetrics(Context context) {
        if (context == null) {
            return "";
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            StringBuilder sb = new StringBuilder();
            sb.append(dm.widthPixels);
            sb.append("*");
            sb.append(dm.heightPixels);
            return sb.toString();
        }
    }

    /**
     * 获取包信息
     *
     * @param context
     * @param packageName 包名
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo pinfo = null;

        // A package that is not installed yields null instead of an exception.
        try {
            pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pinfo;
    }

    
    /**
     * 获取应用的版本名
     *
     * @param context
     * @param packageName
     * @return 版本名,找不到包时为空字符串
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo == null) {
            return "";
        } else {
            return packageInfo.versionName;
        }
    }

    /**
     * Returns the prefix as normalized by init, or the raw key before init has run.
     */
    public String getKey() {
        return prefix;
    }
    
    /**
     * 获取IP地址
     *
     * @return 总是返回空字符串
     */
    public String getLocalHostIp() {
        String ipaddress = "";
        return ipaddress;
    }
    
    public boolean isRunning(){
    	return isRunning;
    }

}
