/*
 * Drives a local proxy tunnel through native calls. initialization stores the gateway host and
 * port, starts the native local proxy and opens an authentication proxy to the gateway. authTunnel
 * then posts a credential request through the loopback port bound for the gateway on a thread
 * pool, and records the outcome in authSuccess and appTunnelState. startProxyServer opens one
 * proxy per business name from configMap, gives the sandbox a mapping from the real server address
 * to its loopback port, and remembers the name so restartServer can re-authenticate and reopen it.
 * A Handler turns status codes into callback errors or into a new authentication with the last
 * stored path and parameters.
 */
package com.velnevik.apptunnel;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.log.util.EMMLogContants;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.velnevik.apptunnel.auth.AuthTunnelCallback;
import com.velnevik.apptunnel.auth.AuthTunnelTask;
import com.velnevik.apptunnel.entity.AppTunnelStatusCode;
import com.velnevik.apptunnel.entity.GatewayConfig;
import com.velnevik.apptunnel.jni.AppTunnelNative;
import com.seldarex.SandboxJNI.SandboxJNI;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Describe App隧道管理类
 */
public class AppTunnelManager {

    /**
     * The manager writes 0 on every auth or auth-proxy failure and 1 after a successful
     * authentication that has a caller callback; the field is public, so callers can also set it
     * directly.
     */
    public int appTunnelState = 0;//当前APP的隧道状态
    /**
     * Business name under which the authentication proxy is registered and its native server state
     * is queried.
     */
    private String authBusinessName = "TunnleAuthentication";
    /**
     * Last non-null callback given to authTunnel or updateCallback; the Handler reports gateway
     * errors to it and reuses it for re-authentication.
     */
    private AuthTunnelCallback authCallback;
    /**
     * Gateway address as "ip:port", built in initialization; the native layer maps it to the
     * loopback port that getAuthUrl uses.
     */
    private String tunnelAddress;
    private boolean authSuccess = false;
    private long lastAuthTime;

    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile AppTunnelManager instance = null;

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating one.
     */
    protected static AppTunnelManager getInstance() {
        if (instance == null) {
            synchronized (AppTunnelManager.class) {
                if (instance == null) {
                    instance = new AppTunnelManager();
                }
            }
        }
        return instance;
    }

    private int corePoolSize = 5;
    private int maximumPoolSize = 20;
    private int keepAliveTime = 1;
    /**
     * Holds at most 10 waiting tasks: ThreadPoolExecutor adds threads beyond the 5 core ones only
     * once this queue is full, up to 20, so with 20 running and 10 queued a further task is
     * rejected with RejectedExecutionException under the default policy.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
    /**
     * Runs the authentication AsyncTasks; idle threads above the core count end after 1 second.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
    private String tunnelIp;
    private int tunnelPort;

    /**
     * Private, so the only instance comes from getInstance; the collections start empty and are
     * filled by startProxyServer and setNeedRedirectIPPort.
     */
    private AppTunnelManager() {
        redirectMap = new HashMap<String, String>();
        configMap = new HashMap<String, GatewayConfig>();
        serverNames = new TreeSet<String>();
    }

    /**
     * 获取BusinesName对应的端口号
     */
    protected int getBusinessBindPort(String businessName) {
        return AppTunnelNative.getBusinessBindPort(businessName);
    }

    public int getAppTunnelState() {
        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "AppTunnel appTunnelState get value：" + appTunnelState);
        return appTunnelState;
    }

    /**
     * 设置当前APP的隧道状态
     */
    public void setAppTunnelState(int appTunnelState) {
        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "AppTunnel appTunnelState reset value：" + appTunnelState);
        this.appTunnelState = appTunnelState;
    }

    /**
     * 获取serverName对应的端口号
     */
    protected int getBusinessBindPortByUrl(String serverName) {
        return AppTunnelNative.getBusinessBindPortByUrl(serverName);
    }

    /**
     * 设置native隧道的日志路径
     */
    protected void setNativeLogPath(Context context) {
        // Builds base path + package name + EMMLog + native, joined with the platform separator.
        String nativeLogPath = EMMLogContants.PATH_LOG_BASE + context.getPackageName() + File.separator + "EMMLog" + File.separator + "native";
        File nativefile = new File(nativeLogPath);
        // mkdirs also creates missing parent folders; its result is not checked, so a failure only
        // shows up later in the native layer.
        if (!nativefile.exists()) {
            nativefile.mkdirs();
        }
        DebugLogger.log(EMMLogLevel.INFO, "AuthTunnel", "setNativeLogPath nativeLogPath:" + nativeLogPath);
        AppTunnelNative.setLogPath(nativeLogPath);
    }

    /**
     * 获取BusinesName对应的URL
     */
    protected String getUrlForBusinessName(String businessName) {
        int businessNameBindPort = AppTunnelNative.getBusinessBindPort(businessName);
        return "http://127.0.0.1:" + businessNameBindPort;
    }

    /**
     * 初始化隧道
     *
     * @param context    上下文
     * @param serverIP   - 服务器远程IP
     * @param serverPort - 服务器远程Port
     */
    protected int initialization(Context context, String serverIP, int serverPort) {
        // The method returns the native localProxyInit result; the auth-proxy outcome below does
        // not change it and only logs and resets appTunnelState.
        int ret = 0;
        // Stored before startProxyServerForAuth, which refuses to start when tunnelIp is empty or
        // tunnelPort is 0.
        this.tunnelIp = serverIP;
        this.tunnelPort = serverPort;
        // Runs before localProxyInit, so the native log folder exists when the proxy starts.
        setNativeLogPath(context);
        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** initialization：" + tunnelIp + ":" + tunnelPort);
        tunnelAddress = new StringBuilder(serverIP).append(":").append(serverPort).toString();
        this.context = context;
        ret = AppTunnelNative.localProxyInit();// 本地代理隧道初始化
        setProxyAddr(serverIP, serverPort); // 设置代理隧道地址
        // Opens the authentication proxy to the gateway itself, keyed by authBusinessName with
        // server ID 0.
        int state = startProxyServerForAuth(authBusinessName, "auth", tunnelAddress, 0);
        if (state == AppTunnelStatusCode.START_PROXY_SERVER_SUCCESS) {
            DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "隧道认证代理启动");
        } else {
            DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "隧道认证代理启动失败");
            setAppTunnelState(0);
        }
        return ret;
    }

    /**
     * 隧道认证，使用用户名，token做验证
     */
    protected void authTunnelByIdentity(Context context, AuthTunnelCallback callback) {
        // All three values are required; if any is empty the call ends with PARAMS_NULL and no
        // request is sent.
        String strusername = EMMSandboxUtil.getUsername();
        String tokenId = EMMInternalUtil.getToken(context);
        String uidmobiledevid = EMMInternalUtil.getDeviceID(context);
        if (TextUtils.isEmpty(strusername) || TextUtils.isEmpty(tokenId) || TextUtils.isEmpty(uidmobiledevid)) {
            if (callback != null) {
                callback.onError(AppTunnelStatusCode.PARAMS_NULL, "必要参数为空");
            }
            return;
        }
        // Keeps only the text before the first "@", so "abc@xyz" becomes "abc". For a token that
        // is just "@", split returns an empty array, indexing throws, the exception is swallowed
        // and the token stays "@".
        if (tokenId.contains("@")) {
            try {
                tokenId = tokenId.split("@")[0];
            } catch (Exception e) {
            }
        }
        // The user name is sent twice, under strusername and loginname.
        Map<String, String> params = new HashMap<String, String>();
        params.put("strusername", strusername);
        params.put("tokenId", tokenId);
        params.put("loginname", strusername);
        params.put("uidmobiledevid", uidmobiledevid);
        // The facade lands in authTunnel, so this path and these parameters are stored for later
        // re-authentication.
        AppTunnelUtil.authTunnel(context, "/emm-core/securityController/validateIdentityReturnInfo.json", params, callback);
    }

    /**
     * 获得认证的URL
     */
    protected String getAuthUrl(String servername) {
        StringBuilder aBuilder = new StringBuilder();
        aBuilder.append("http://127.0.0.1:");
        aBuilder.append(getBusinessBindPortByUrl(tunnelAddress));
        aBuilder.append(servername);
        return aBuilder.toString();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 单个隧道开启
     */
    protected int startProxyServer(String businessName) {
        int state;
        // Configs are looked up by business name; an unknown name yields CONFIG_NULL without any
        // native call.
        GatewayConfig config = configMap.get(businessName);
        if (config != null) {
            // Real application server address as "ip:port", used as the proxy target and as the
            // redirect key.
            String serverUrl = new StringBuilder(config.getServerIP()).append(":").append(config.getServerPort()).toString();
            DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "businessName:" + businessName + " appName" + config.getAppName() + " serverName mTunnelIp:"
                    + tunnelIp + " serverUrl:" + serverUrl + " mTunnelport:" + tunnelPort + "  config.getServerID():" + config.getServerID());

            // The native call returns 1 on success; any other value is logged and mapped to
            // START_PROXY_SERVER_FAIL.
            state = AppTunnelNative.LGWSendConfigInfo(businessName, config.getAppName(), tunnelIp, serverUrl, config.getServerIP(),
                    config.getServerPort(), tunnelPort, 0, config.getServerID());

            if (state == 1) {
                // Only after a successful start does the sandbox learn the redirect and the name
                // get remembered for restartServer.
                setNeedRedirectIPPort(businessName);
                serverNames.add(businessName);
                state = AppTunnelStatusCode.START_PROXY_SERVER_SUCCESS;
            } else {
                DebugLogger.log(EMMLogLevel.ERROR, "AppTunnel", "businessName:" + businessName + " start failed state:" + state);
                state = AppTunnelStatusCode.START_PROXY_SERVER_FAIL;
            }
        } else {
            // 根据指定的businessName去匹配不到配置信息
            state = AppTunnelStatusCode.CONFIG_NULL;
        }
        return state;
    }

    /**
     * 为多隧道设置需要被代理的IP-PORT
     */
    protected boolean setNeedRedirectIPPort(String... serverName) {
        // true means a non-empty config map was processed, even if none of the names matched a
        // config.
        boolean flag = false;
        if (serverName == null) {
            return flag;
        }
        // Reads the singleton's configMap through the facade, the same map startProxyServer uses.
        Map<String, GatewayConfig> configMaps = AppTunnelUtil.getConfigMap();
        if (!configMaps.isEmpty()) {
            int port = 0;
            for (int i = 0; i < serverName.length; i++) {
                GatewayConfig config = configMaps.get(serverName[i]);
                if (config != null) {
                    StringBuilder serverUrl = new StringBuilder(config.getServerIP()).append(":")
                            .append(config.getServerPort());
                    port = AppTunnelUtil.getBusinessBindPortByUrl(serverUrl.toString());
                    // redirectMap is static and not cleared here, so entries from earlier calls
                    // stay and are sent again; a repeated server address overwrites its older
                    // local port.
                    redirectMap.put(serverUrl.toString(), "127.0.0.1" + ":" + port);
                }
            }
            StringBuilder redirectStr = new StringBuilder();
            for (String ip : redirectMap.keySet()) {
                redirectStr.append(ip).append("@")
                        .append(redirectMap.get(ip)).append(";");
            }
            // Skips the sandbox call when the map is empty, since then nothing was appended.
            if (redirectStr.length() > 1) {
                String needSetIPPort = redirectStr.substring(0, redirectStr.length() - 1);
                DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** hook setNeedRedirectIPPort：" + needSetIPPort);
                SandboxJNI.setNeedRedirectIPPort(needSetIPPort);
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 开启认证隧道
     */
    protected int startProxyServerForAuth(String businessName, String appName, String serverName, int serverID) {
        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "businessName:" + businessName + " appName:" + appName + " mTunnelIp:"
                + tunnelIp + " serverUrl:" + serverName + " mTunnelport:" + tunnelPort + "  config.getServerID():" + serverID);
        int state = AppTunnelStatusCode.START_PROXY_SERVER_FAIL;//默认为启动失败
        // Needs initialization to have stored a gateway address; otherwise native code is not
        // called and FAIL is returned.
        if (!TextUtils.isEmpty(businessName) && !TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(tunnelIp) && tunnelPort != 0) {
            // Target address and port are the gateway's own, so this proxy carries traffic to the
            // tunnel gateway; tunnelPort is passed twice.
            state = AppTunnelNative.LGWSendConfigInfo(businessName, appName, tunnelIp, serverName, tunnelIp, tunnelPort, tunnelPort, 0, serverID);
            DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "startProxyServer state" + state);
            if (state == 1) {//判断启动是否成功
                state = AppTunnelStatusCode.START_PROXY_SERVER_SUCCESS;
            } else {//隧道启动失败
                DebugLogger.log(EMMLogLevel.ERROR, "AppTunnel", "state:" + state + " startProxyServerForAuth LGWSendConfigInfo=" + state + " businessName:" + businessName + " serverUrl:" + serverName + "mTunnelIp:" + tunnelIp + " mTunnelport:" + tunnelPort + " serverID:" + serverID);
                state = AppTunnelStatusCode.START_PROXY_SERVER_FAIL;
            }
        } else {// 参数错误
            state = AppTunnelStatusCode.START_PROXY_SERVER_FAIL;
            DebugLogger.log(EMMLogLevel.ERROR, "AppTunnel", "startProxyServerForAuth businessName:" + businessName + " serverUrl:" + serverName + "mTunnelIp:" + tunnelIp + " mTunnelport:" + tunnelPort + " serverID:" + serverID);
        }
        return state;
    }

    /**
     * 关闭所有隧道
     */
    protected void closeServer() {
        AppTunnelNative.closeServer();
    }

    /**
     * 重启所有隧道
     */
    protected void restartServer() {
        // serverNames is set in the constructor and never reassigned, so this branch always runs.
        if (serverNames != null) {
            DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** restartServer");
            // authTunnel replaces authCallback with the restart callback below; the caller's
            // callback is saved here and restored after the call.
            AuthTunnelCallback appCallback = authCallback;
            // Re-authenticates with the last stored path and parameters before any business proxy
            // is reopened.
            authTunnel(context, authUrl, authParams, new AuthTunnelCallback() {
                @Override
                public void onSuccess() {
                    lastAuthTime = System.currentTimeMillis();
                    authSuccess = true;
                    DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** restartServer authTunnel:success");
                    DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** restartServer authTunnel mServerNameSet:" + serverNames.toString());
                    DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** restartServer authTunnel mConfigMap:" + configMap.size());
                    // startProxyServer adds each name again during iteration; adding an element
                    // already in a TreeSet changes nothing, so the iterator stays valid.
                    Iterator it = serverNames.iterator();
                    int state = -1;
                    String serverName = null;
                    while (it.hasNext()) {
                        serverName = (String) it.next();
                        state = startProxyServer(serverName);
                        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", " *********** restartServer " + serverName + ":state:" + state);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    DebugLogger.log(EMMLogLevel.ERROR, "AppTunnel", " *********** restartServer authTunnel:fail");
                    // On failure no proxy is reopened; only authSuccess is cleared.
                    authSuccess = false;
                }
            });
            // Runs right after the request is queued, not after it finishes, so later Handler
            // errors go to the caller's callback again.
            authCallback = appCallback;
        }
    }

    /**
     * 隧道认证
     */
    protected void authTunnel(Context context, String methodName, Map<String, String> params, AuthTunnelCallback callback) {
        // A null callback keeps the earlier one, so Handler-triggered retries still report to the
        // original listener.
        if (callback != null) {
            this.authCallback = callback;
        }
        // Saved so the Handler and restartServer can repeat this exact request.
        this.authUrl = methodName;
        this.authParams = params;
        // A state of 0 makes the code rebuild the native proxy with localProxyInit and restart the
        // auth proxy before sending.
        int serverstate = getServerStateType(authBusinessName);
        // 只记录参数名，避免令牌写入日志
        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "隧道认证代理启动" + authUrl + " mAuthParams:" + (authParams == null ? null : authParams.keySet()) + ",serverstate:" + serverstate);
        String url = null;
        if (serverstate == 0) {
            AppTunnelNative.localProxyInit();
            int startState = startProxyServerForAuth(authBusinessName, "auth", tunnelAddress, 0);
            if (startState == AppTunnelStatusCode.START_PROXY_SERVER_SUCCESS) {
                DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "隧道认证代理启动");
                url = getAuthUrl(methodName);
            } else {
                setAppTunnelState(0);
                DebugLogger.log(EMMLogLevel.WARNING, "AppTunnel", "隧道认证代理启动:false");
                if (callback != null) {
                    callback.onError(AppTunnelStatusCode.START_AUTH_PROXY_SERVER_FAIL, "隧道认证代理启动失败");
                }
                // Returning here skips the request, so url is never used while still null.
                return;
            }
        } else {
            url = getAuthUrl(methodName);
        }
        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "url:" + url.toString());
        AuthTunnelTask asyncTask = new AuthTunnelTask(context, url.toString(), params,
                new AuthTunnelCallback() {
                    @Override
                    public void onSuccess() {
                        lastAuthTime = System.currentTimeMillis();
                        authSuccess = true;

                        // appTunnelState becomes 1 only when a callback was given; with a null
                        // callback only authSuccess and lastAuthTime change.
                        if (callback != null) {
                            setAppTunnelState(1);
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        setAppTunnelState(0);
                        authSuccess = false;
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
        // From API 11 AsyncTask.execute runs tasks one at a time on a shared serial executor, so
        // the task is given the manager's own pool instead; older versions use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(executor, new String[0]);
        } else {
            asyncTask.execute(new String[0]);
        }
    }

    /**
     * Handler() without a Looper binds to the Looper of the thread that first creates the
     * singleton, and messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries a status code: app-closed, app-limit and session-limit are only
            // reported to authCallback, while session timeout and any other code start a new
            // authentication.
            switch (msg.what) {
                // The message text is read from app resources through the context stored in
                // initialization.
                case AppTunnelStatusCode.TYPE_APP_CLOSE:
                    if (authCallback != null)
                        authCallback.onError(AppTunnelStatusCode.TYPE_APP_CLOSE, context.getString(R.string.gateway_disenable));
                    break;
                case AppTunnelStatusCode.ERROR_APP_LIMIT:
                    if (authCallback != null) authCallback.onError(AppTunnelStatusCode.ERROR_APP_LIMIT, "");
                    break;
                case AppTunnelStatusCode.ERROR_SESSION_LIMIT:
                    if (authCallback != null) authCallback.onError(AppTunnelStatusCode.ERROR_SESSION_LIMIT, "");
                    break;
                case AppTunnelStatusCode.TYPE_SESSION_OUTSATE:// session 超时
                    DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "handleMessage TYPE_SESSION_OUTSATE:1100 need reauth tunnel");
                    // Needs an earlier authTunnel; without a stored path and parameters it only
                    // logs. getInstance() is this same object.
                    if (!TextUtils.isEmpty(getInstance().authUrl)
                            && null != getInstance().authParams) {
                        authTunnel(context, getInstance().authUrl, getInstance().authParams,
                                getInstance().authCallback);
                    } else {
                        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "handleMessage fail mAuthUrl:" + getInstance().authUrl + " mAuthParams" + (getInstance().authParams == null ? null : getInstance().authParams.keySet()));
                    }
                    break;
                default:
                    if (!TextUtils.isEmpty(getInstance().authUrl)
                            && null != getInstance().authParams) {// else 其他异常也重连
                        authTunnel(context, getInstance().authUrl, getInstance().authParams,
                                getInstance().authCallback);
                    } else {
                        DebugLogger.log(EMMLogLevel.INFO, "AppTunnel", "handleMessage fail mAuthUrl:" + getInstance().authUrl + " mAuthParams" + (getInstance().authParams == null ? null : getInstance().authParams.keySet()));
                    }
                    break;
            }
        }
    };

    /**
     * Last path and parameters passed to authTunnel, reused by the Handler and restartServer.
     */
    private String authUrl;
    private Map<String, String> authParams;

    /**
     * 网关应用服务器配置集合（以业务名称为键）
     */
    private Map<String, GatewayConfig> configMap;

    /**
     * 域名配置
     */
    private Map<String, String> domainConfigMap;

    /**
     * 应用服务器地址与本地代理地址的映射
     */
    private static volatile Map<String, String> redirectMap;

    /**
     * 保存隧道已经成功启动的隧道名称（服务名称）
     */
    private Set<String> serverNames;

    /**
     * Returns the live map, not a copy, so changes by callers are seen by startProxyServer.
     */
    protected Map<String, GatewayConfig> getConfigMap() {
        return configMap;
    }

    protected void setConfigMap(Map<String, GatewayConfig> mConfigMap) {
        // Replaces the map reference on the singleton, which is this same object.
        AppTunnelManager.getInstance().configMap = mConfigMap;
    }

    protected Map<String, String> getDomainConfig() {
        return domainConfigMap;
    }

    protected void setDomainConfig(
            Map<String, String> domainConfigMap) {
        this.domainConfigMap = domainConfigMap;
    }

    /**
     * 上下文
     */
    private Context context;

    /**
     * 获取应用服务器状态
     */
    protected int getServerStateType(String businessName) {
        // authTunnel reads 0 as the proxy for this name not running.
        return AppTunnelNative.getServerStateType(businessName);
    }

    /**
     * 配置隧道服务器地址
     *
     * @param proxyIP   代理服务器IP
     * @param proxyPort 代理服务器端口
     */
    public static void setProxyAddr(String proxyIP, int proxyPort) {
        AppTunnelNative.setProxyAddr(proxyIP, proxyPort);
    }

    /**
     * 断线重连
     */
    protected int localProxyRecreate() {
        return AppTunnelNative.localProxyRecreate();
    }

    /**
     * 获取TCP隧道连接类型
     */
    protected int getTCPTunnleType() {
        return AppTunnelNative.getTCPTunnleType();
    }

    /**
     * 更改隧道回调地址
     */
    protected void updateCallback(AuthTunnelCallback callback) {
        // Swaps the listener without starting a request; the Handler then reports to it.
        this.authCallback = callback;
    }

    /**
     * 获取认证隧道是否认证成功
     */
    protected boolean isAuthSuccess() {
        // Result of the latest finished authentication; false until one succeeds.
        return authSuccess;
    }

    public boolean isServerIpEmpty() {
        return TextUtils.isEmpty(tunnelIp);
    }

    public boolean isServerPortEmpty() {
        return tunnelPort == 0;
    }
}
