/*
 * Sends Request objects to one of several server endpoints through the shared OkHttpModle
 * singleton, and fills the matching Response synchronously. doRemote picks a remoter by request
 * type, creating it on first use. The static doRequest then builds the URL, headers and form or
 * JSON body, runs the call, copies the status and headers into the response, and decodes the body.
 * Endpoint URLs, host IPs, the open token, the customer number and a canRunning switch live in
 * static fields shared by every remoter. A reset connection is retried up to twice per request.
 * Failures reach the caller through raiseException on the response rather than as thrown
 * exceptions.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import ch.boye.httpclientandroidlib.HttpStatus;
import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.BasicHeader;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.http.HttpClientHelper;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.net.okHttp.HttpRequest;
import com.dornemex.eas.eclite.support.net.okHttp.HttpResponse;
import com.dornemex.eas.eclite.support.net.okHttp.OkHttpModle;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 处理网络请求的帮助类。该类负责将一个调用请求转发给服务器，并将处理结果解析成对应的回应消息。
 */
public abstract class HttpRemoter {

    public static final String TAG = "HttpRemoter";
    public static final int MAX_CONNS_PER_ROUTE = 10;
    /**
     * Both timeouts are in milliseconds: 60 * 1000 is 60 seconds.
     */
    public static final int CONNECTION_TIMEOUT = 60 * 1000;
    public static final int SOCKET_TIMEOUT = 60 * 1000;
    /**
     * Holds one instance per endpoint kind, created by initRemoters when still null and cleared by
     * resetRemoter or shutdownRemoters; each one supplies the base URL for relative action paths.
     */
    private static HttpRemoter cloudRemoter, empserverRemoter, cloudOpenRemoter, openRemoter;

    private static String cloudURL, empServerURL, openURL;
    /**
     * Optional literal IPs that getUrl puts into the matching endpoint URL; a blank value means
     * the stored URL is returned unchanged.
     */
    private static String cloudIp = "", empServerIp = "", openIp = "";

    public static String openToken = "",cust3gNo ="";
    /**
     * Global switch checked at the start of the static doRequest; while false, requests return at
     * once and leave the response untouched. resetRemoter turns it off, and only setCanRunning
     * turns it back on.
     */
    private static boolean canRunning = true;
    public static void setCanRunning(boolean canRunning) {
        HttpRemoter.canRunning = canRunning;
    }


    /**
     * Creates only the remoters that are still null, so repeated calls keep the existing
     * instances.
     */
    public static void initRemoters() {
        if (null == cloudRemoter) {
            LogUtil.i(TAG, "Creating CloudHttpRemoter...");
            cloudRemoter = new CloudHttpRemoter();
        }

        if (null == cloudOpenRemoter) {
            LogUtil.i(TAG, "Creating CloudOpenHttpRemoter...");
            cloudOpenRemoter = new CloudOpenHttpRemoter();
        }

        if (null == openRemoter) {
            LogUtil.i(TAG, "Creating OpenHttpRemoter...");
            openRemoter = new OpenHttpRemoter();
        }

        if (null == empserverRemoter) {
            LogUtil.i(TAG, "Creating EMPServerRemoter...");
            // The EMP endpoint, open token and customer number are reloaded from stored settings
            // only when a person id is known. With no person id the remoter is still created, but
            // it keeps whatever endpoint was set before.
            if (!StringUtils.isBlank(DfineAction.currentPersonId)) {
                ShellSPConfigModule shellSPConfigModule = ShellSPConfigModule.getInstance();
                String appServerUrl = shellSPConfigModule.fetchString(
                        ShellContextParamsModule.getInstance().getCurCust3gNo(), "empServerURL");
                setupEMPServerEndPoint(appServerUrl);
                regOpenToken(AppSPConfigModule.getInstance().getOpenToken());
                regCust3gNo(AppSPConfigModule.getInstance().getLastCust3gNo());
            }
            empserverRemoter = new EMPServerRemoter();
        }
    }

    public static void syncCookies(Activity context) {
    }

    /**
     * Closes expired connections on the EMP, cloud and open remoters before dropping them, so the
     * next getter call rebuilds them; cloudOpenRemoter is left as it is. Clearing canRunning stops
     * later requests until setCanRunning(true) is called.
     */
    public static void resetRemoter() {
        if (null != empserverRemoter) {
            empserverRemoter.reset();
        }
        empserverRemoter = null;
        if (null != cloudRemoter) {
            cloudRemoter.reset();
        }
        cloudRemoter = null;
        if (null != openRemoter) {
            openRemoter.reset();
        }
        openRemoter = null;
        // The token stays null until regOpenToken runs again.
        openToken = null;
        canRunning = false;
    }

    /**
     * initHead, initFormDate and initJsonDate read the token at send time, so a new value applies
     * to the next request.
     */
    public static void regOpenToken(String openToken) {
        HttpRemoter.openToken = openToken;
        LogUtil.i(TAG, "注册openToken");
    }

    public static void regCust3gNo(String cust3gNo) {
        HttpRemoter.cust3gNo = cust3gNo;
        LogUtil.i("HttpRemoter", "注册cust3gNo: " + HttpRemoter.cust3gNo);
    }

    /**
     * This base URL is used by the cloud and cloud-open remoters' getURL, and by getUrl for type
     * 2.
     */
    public static void setupCloudServerEndPoint(String onlineURL) {
        cloudURL = onlineURL;
    }

    /**
     * This URL is used by the open remoter, as the prefix of the EMP remoter's base, and by getUrl
     * for types 3 and 5.
     */
    public static void setupOpenServerEndPoint(String onlineURL) {
        openURL = onlineURL;
    }

    public static void setupEMPServerEndPoint(String easURL) {
        empServerURL = easURL;
    }

    /**
     * 远程请求服务器，并读取应答消息。<br/>
     * 该方法是一个同步调用，将一直阻塞到远程服务的返回。
     *
     * @param req
     *         待提交的请求信息
     * @param resp
     *         将要填充的响应消息
     */
    public static void doRemote(final Request req, final Response resp) {
        // Type 0 and every unlisted type, including 1, go to the EMP server remoter; 2 goes to the
        // cloud remoter, 3 to the open server and 5 to the cloud-open remoter.
        switch (req.getType()) {
            case 0:
                getEMPServerRemoter().doRequest(req, resp);
                break;
            case 2:
                getCloudRemoter().doRequest(req, resp);
                break;
            case 3:
                getOpenRemoter().doRequest(req, resp);
                break;
            case 5:
                getCloudOpenRemoter().doRequest(req, resp);
                break;
            default:
                getEMPServerRemoter().doRequest(req, resp);
                break;
        }
    }

    private static final int MAX_RESUME_TRY_COUNT = 2;
    /**
     * Counts sends per request object for "Connection reset by peer" failures; every access
     * synchronizes on the map itself.
     */
    static Map<Request, Integer> resumeMapper = new HashMap<Request, Integer>();

    /**
     * Decides whether a failed call is sent again, and if so sends it itself, returning true so
     * the caller skips its own error handling. Only a message containing "Connection reset by
     * peer" qualifies. A null exception or message, or any other message, drops the request from
     * the map and returns false.
     */
    private static boolean shouldTryToResumeFromException(Throwable e, Request req, Response resp, HttpRemoter remoter) {
        if (e == null || e.getMessage() == null)
        {
            synchronized (resumeMapper) {
                resumeMapper.remove(req); // 不再追踪该请求
            }
        } else if (e.getMessage().contains("Connection reset by peer")) {
            synchronized (resumeMapper) {
                Integer val = resumeMapper.get(req);
                // Trace: the first reset stores 1, finds 1 <= 2, stores 2 and retries. The second
                // finds 2, stores 3 and retries. The third finds 3 > 2, removes the entry and
                // gives up, so a request is sent at most three times.
                if (val == null) {
                    resumeMapper.put(req, 1);
                }
                val = resumeMapper.get(req);
                if (val > MAX_RESUME_TRY_COUNT)// 大于最大尝试次数，不再尝试
                {
                    resumeMapper.remove(req);
                    return false;
                }
                resumeMapper.put(req, val + 1);
            }
            LogUtil.i(TAG, "请求消息(" + req.getClass().getSimpleName() + ")：失败，符合重试条件,正在重试...");
            // The retry runs recursively inside the caller's catch block and fills the same
            // response; if it fails again, it comes back through this method with the raised
            // count.
            doRequest(req, resp, remoter);
            return true;
        } else {
            // 其它情况的异常，不再重试
            synchronized (resumeMapper) {
                resumeMapper.remove(req);
            }
        }
        return false;

    }

    /**
     * 初始化请求头
     *
     * @param req
     */
    private static void initHead(final Request req) {
        //spark的useragent
        OkHttpModle.getSingleton().addHeads("User-Agent", HttpRemoter.genUserAgentHeader());
        // openToken
        if (req.getType() == 0
                || req.getType() == 1
                || req.getType() == 5
                || req.getType() == 2) {
            // Types 0, 1, 2 and 5 carry the open token as a header here; other types get no token
            // header from this method.
            OkHttpModle.getSingleton().addHeads("openToken", openToken);
        }

        // Headers are set on the OkHttpModle singleton, not on the request object, which is why
        // initHead must run before synchRequest. Pairs with a null value are skipped.
        Pair[] h = req.getHeaderParams();
        if (h != null) {
            for (Pair header : h) {
                if (null != header.value) {
                    OkHttpModle.getSingleton().addHeads(header.name, header.value);
                }
            }
        }
    }

    /**
     * Builds the form body from the request params and drops null values; a later pair with the
     * same name overwrites an earlier one. Types 2 and 5 get the open token as a form field, and
     * every other type gets it as a header instead.
     */
    private static Map<String, String> initFormDate(final Request req) {
        Map<String, String> formDate = new HashMap<String, String>();
        Pair[] paramsh = req.getParams();
        for (Pair pair : paramsh) {
            if (null != pair.value) {
                formDate.put(pair.name, pair.value);
            }
        }

        if (req.getType() == 2 || req.getType() == 5) {
            formDate.put("openToken", openToken);
        } else {
            OkHttpModle.getSingleton().addHeads("openToken", openToken);
        }
        return formDate;
    }

    /**
     * For pure JSON requests, returns the request's JSON with the open token added for types 2 and
     * 5. An exception while building or adding is printed, and whatever was obtained is returned;
     * that is null if getPureJSON gave no object.
     */
    private static JSONObject initJsonDate(final Request req  ){
        JSONObject reqJSON = null;
        try {
            reqJSON = req.getPureJSON();

            if (req.getType() == 2 || req.getType() == 5) {
                reqJSON.put("openToken", openToken);
            }
            return reqJSON;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqJSON;
    }

    /**
     * Runs one synchronous call through OkHttpModle on the calling thread. The anonymous
     * HttpRequest computes the URL, method, body kind and body on demand. A non-200 status raises
     * an error with the status code, and an exception raises a no-network error unless it is
     * retried. Success sends a connection broadcast and decodes the body.
     */
    protected static void doRequest(final Request req, final Response resp, final HttpRemoter remoter) {
        if(canRunning) {

            byte[] b = null;
            HttpRequest httpRequest = new HttpRequest() {
                @Override
                public Map<String, String> getFormDate() {
                    return HttpRemoter.initFormDate(req);
                }

                @Override
                public String getUrl() {
                    //判断req请求url是否为绝对路径
                    String url = req.getActionPath();
                    Uri uri = Uri.parse(url);
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        url = remoter.getURL() + req.getActionPath();

                    }
                    return url;
                }

                @Override
                public HttpRequest.Methed getMethed() {
                    // Every request uses POST; getPostWay picks a JSON or form body from the
                    // request's mode.
                    return HttpRequest.Methed.POST;
                }

                @Override
                public HttpRequest.FORM_JSON getPostWay() {
                    if (req.isPureJSONRequestMode()) {
                        return HttpRequest.FORM_JSON.JSON;
                    } else
                    return HttpRequest.FORM_JSON.FORM;
                }

                @Override
                public String getJsonDate() {
                    JSONObject reqJSON = HttpRemoter.initJsonDate(req);
                    // When the JSON could not be built, the body text is empty.
                    return null != reqJSON ? reqJSON.toString() : "";
                }


            };

            int statusCode = 0;

            try {
                HttpRemoter.initHead(req);
                HttpResponse httpResponse = new HttpResponse();
                OkHttpModle.getSingleton().synchRequest(httpRequest, httpResponse);
                //获取到响应json串
                statusCode = httpResponse.code;
                Map<String,String> responseHeads = httpResponse.httpHeader;
                // The "__CURRENT_EID__" response header is stored on the response, or an empty
                // string when that header is absent.
                String current3gol = (null == responseHeads.get("__CURRENT_EID__")) ? "" : responseHeads.get("__CURRENT_EID__");
                resp.setCurrent3gol(current3gol);

                {
                    // Copies every response header into a BasicHeader array sized to the map, so
                    // the response exposes them as HttpClient header objects.
                    int i = 0;
                    BasicHeader[] basicHeader = new BasicHeader[responseHeads.size()];
                    for (Map.Entry<String, String> entry : responseHeads.entrySet()) {
                        String key = entry.getKey();
                        String val = entry.getValue();
                        basicHeader[i] = new BasicHeader(key,val);
                        i += 1;
                    }
                    resp.setHeaders(basicHeader);
                }
                b = httpResponse.httpResponseBody;
                // Headers from a non-200 response are still recorded above, but the body is not
                // decoded and no success broadcast is sent.
                if (statusCode != HttpStatus.SC_OK) {
                    resp.raiseException(AndroidUtils.s(R.string.request_server_error));
                    LogUtil.e(TAG, "服务端正常返回，但是HTTP状态码异常：" + statusCode);
                    resp.setExceptionStatusCode(statusCode);
                    return;
                }
            } catch (Throwable e) {
                // When the retry path took over, the retried call has already filled the response,
                // so this call only returns.
                if (!shouldTryToResumeFromException(e, req, resp, remoter)) {
                    //http请求没有网络
                    resp.raiseException(AndroidUtils.appCtx().getString(R.string.request_no_network));
                    LogUtil.e(TAG, "HTTP请求异常：" + e);
                    // A pool timeout calls setIP directly, while an unknown host starts a
                    // background DNS check that calls setIP if the lookup fails.
                    if (e instanceof ConnectionPoolTimeoutException) {
                        setIP();
                    } else if (e instanceof UnknownHostException) {
                        checkDns();
                    }
                }

                    return;
            }

            //网络请求成功，发送广播
            Context context = AndroidUtils.appCtx();
            // Sent for every call that reached status 200, before the body is decoded, so
            // receivers learn of connectivity even if decoding fails later.
            context.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
            String ss = resp.getClass().getSimpleName();
            // A null body is not decoded but is still logged as parsed; a decode exception becomes
            // a format error on the response.
            if (b != null) {
                try {
                    resp.decode(b);
                } catch (Exception e) {
                    resp.raiseException("服务器端返回错误的消息格式");
                    LogUtil.i(TAG, ss + "消息解析异常：" + e, e);
                    return;
                }
            }
            LogUtil.i(TAG, ss + "消息已解析成功！");
        }
    }

    /**
     * Each getter calls initRemoters when its remoter is null, which also creates any other
     * remoters that are missing.
     */
    public static HttpRemoter getCloudRemoter() {
        if (null == cloudRemoter)
            initRemoters();
        return cloudRemoter;
    }

    public static HttpRemoter getEMPServerRemoter() {
        if (null == empserverRemoter)
            initRemoters();
        return empserverRemoter;
    }

    public static HttpRemoter getOpenRemoter() {
        if (null == openRemoter)
            initRemoters();
        return openRemoter;
    }

    public static HttpRemoter getCloudOpenRemoter() {
        if (null == cloudOpenRemoter)
            initRemoters();
        return cloudOpenRemoter;
    }

    /**
     * Returns the endpoint URL for a request type, using replaceFirst to put the configured IP in
     * place of HOST_NAME when an IP is set. Types 3 and 5 both use the open endpoint, and unknown
     * types fall back to the EMP server like type 0.
     */
    public static String getUrl(int requestType) {
        String url;
        switch (requestType) {
            case 2:
                url = StringUtils.isBlank(cloudIp) ? cloudURL : cloudURL.replaceFirst(
                        HOST_NAME, cloudIp);
                break;
            case 0:
                url = StringUtils.isBlank(empServerIp) ? empServerURL : empServerURL.replaceFirst(
                        HOST_NAME, empServerIp);
                break;
            case 3:
            case 5:
                url = StringUtils.isBlank(openIp) ? openURL : openURL.replaceFirst(HOST_NAME,
                        openIp);
                break;
            // Type 6 is built only from MelvenixConfiguration, with no path, and ignores the stored
            // endpoints.
            case 6:
                url = (MelvenixConfiguration.isHttps ? "https://" : "http://")
                        + MelvenixConfiguration.ip;
                break;
            default:
                url = StringUtils.isBlank(empServerIp) ? empServerURL : empServerURL.replaceFirst(
                        HOST_NAME, empServerIp);
        }
        return url;
    }

    /**
     * Base URL that the static doRequest prepends to relative action paths.
     */
    public abstract String getURL();

    public abstract HttpClient getHttpClient();

    /**
     * 获取Cookie.
     *
     * @return
     */
    public abstract List<Cookie> getCookie();

    /**
     * 同步请求.
     *
     * @param req
     *         请求参数.
     * @param resp
     *         返回参数.
     */
    public abstract void doRequest(Request req, Response resp);

    public abstract void shutdown();

    public abstract void clearCookie();

    public abstract void reset();


    private static final String HOST_NAME ="";


    /**
     * Builds the User-Agent as clientId/version;Android<release>;brand;model;rooted;deviceId:<id>.
     * The version is trimmed first: "5.2.1.test" loses its five-character ".test" suffix to give
     * "5.2.1". "5.2.1-beta" loses its last dot segment, because that segment holds a dash, giving
     * "5.2".
     */
    public static String genUserAgentHeader() {

        StringBuilder buff = new StringBuilder();
        String versionName = AndroidUtils.System.getVersionName();
        if (versionName.toLowerCase(Locale.US).endsWith(".test")) {
            versionName = versionName.substring(0, versionName.length() - 5);
        }
        String[] tmp = versionName.split("[.]");
        // indexOf("-") > 0 means a dash at the very start of the segment does not trigger the
        // trim, so "5.2.-1" stays whole.
        if (tmp[tmp.length - 1].indexOf("-") > 0) {
            versionName = versionName.substring(0, versionName.length() - tmp[tmp.length - 1].length() - 1);
        }

        buff.append(ShellContextParamsModule.getInstance().getAppClientID()).append("/").append(versionName);
        buff.append(";").append("Android").append(Build.VERSION.RELEASE);
        buff.append(";").append(Build.BRAND);
        buff.append(";").append(Build.MODEL);
        buff.append(";").append(DeviceTool.isDeviceRooted());
        buff.append(";").append("deviceId:" + ShellContextParamsModule.getInstance().getDeviceID());
        return buff.toString();
    }

    /**
     * 构造函数。
     */
    private HttpRemoter() {
    }

    /**
     * 目前default的实现
     *
     */
    static class CloudHttpRemoter extends HttpRemoter {

        /**
         * Every remoter's field gets the same client from createHttpClient, so cookies and the
         * connection manager are shared across all of them.
         */
        private HttpClient httpClient = createHttpClient();

        /**
         * Cloud requests use the cloud endpoint as their base.
         */
        @Override
        public String getURL() {
            return cloudURL;
        }

        @Override
        public void doRequest(Request req, Response resp) {
            doRequest(req, resp, this);
        }

        @Override
        public HttpClient getHttpClient() {
            return httpClient;
        }

        @Override
        public List<Cookie> getCookie() {
            // Reading cookies needs the shared client to be a DefaultHttpClient; any other type
            // makes this cast throw ClassCastException.
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            return cookieStore.getCookies();
        }

        @Override
        public void shutdown() {
            // Shutting down the connection manager affects every remoter, since they all hold the
            // same client.
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.shutdown();

        }

        @Override
        public void clearCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            cookieStore.clear();

        }

        @Override
        public void reset() {
            // Only expired connections are closed, so the client stays usable; resetRemoter calls
            // this before dropping the instance.
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.closeExpiredConnections();
        }
    }

    /**
     * 目前default的实现
     *
     */
    static class CloudOpenHttpRemoter extends HttpRemoter {
        private HttpClient httpClient = createHttpClient();

        @Override
        public String getURL() {
            // The cloud-open remoter uses the same base as the cloud remoter.
            return cloudURL;
        }

        @Override
        public void doRequest(Request req, Response resp) {
            doRequest(req, resp, this);
        }

        @Override
        public HttpClient getHttpClient() {
            return httpClient;
        }

        @Override
        public List<Cookie> getCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            return cookieStore.getCookies();
        }

        @Override
        public void shutdown() {
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.shutdown();

        }

        @Override
        public void clearCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            cookieStore.clear();

        }

        @Override
        public void reset() {
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.closeExpiredConnections();
        }
    }

    /**
     * 目前default的实现
     *
     */
    static class EMPServerRemoter extends HttpRemoter {
        private HttpClient httpClient = createHttpClient();

        @Override
        public String getURL() {
            // The EMP base is the open endpoint plus a fixed path, so setupOpenServerEndPoint also
            // moves EMP relative requests. The URL given to setupEMPServerEndPoint is read here
            // only through getUrl.
            return openURL + "/xuntong/empeclite/EAyNNmlALgk=";
        }

        @Override
        public void doRequest(Request req, Response resp) {
            doRequest(req, resp, this);
        }

        @Override
        public HttpClient getHttpClient() {
            return httpClient;
        }

        @Override
        public List<Cookie> getCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            return cookieStore.getCookies();
        }

        @Override
        public void shutdown() {
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.shutdown();

        }

        @Override
        public void clearCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            cookieStore.clear();

        }

        @Override
        public void reset() {
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.closeExpiredConnections();
        }
    }

    /**
     * 目前default的实现
     *
     */
    static class OpenHttpRemoter extends HttpRemoter {
        private HttpClient httpClient = createHttpClient();

        @Override
        public String getURL() {
            // Open requests use the open endpoint as their base.
            return openURL;
        }

        @Override
        public void doRequest(Request req, Response resp) {
            doRequest(req, resp, this);
        }

        @Override
        public HttpClient getHttpClient() {
            return httpClient;
        }

        @Override
        public List<Cookie> getCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            return cookieStore.getCookies();
        }

        @Override
        public void shutdown() {
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.shutdown();

        }

        @Override
        public void clearCookie() {
            CookieStore cookieStore = ((DefaultHttpClient) httpClient).getCookieStore();
            cookieStore.clear();
        }

        @Override
        public void reset() {
            ClientConnectionManager manager = httpClient.getConnectionManager();
            manager.closeExpiredConnections();
        }
    }

    /**
     * Created once under the class lock in createHttpClient and never cleared in this class, so
     * remoters rebuilt after resetRemoter or shutdownRemoters get this same instance back.
     */
    private static HttpClient defaultHttpClient = null;

    private static synchronized HttpClient createHttpClient() {
        if (defaultHttpClient == null) {
            // The User-Agent is captured once when the client is created, while initHead adds a
            // freshly built one to the OkHttp path on each request.
            defaultHttpClient = HttpClientHelper.createCloseableHttpClient(genUserAgentHeader(), false);
        }
        return defaultHttpClient;
    }

    /**
     * Shuts down and drops the EMP, cloud and open remoters, then clears the WebView cookie store;
     * cloudOpenRemoter is not touched. Any Exception is swallowed, so the cleanup does not pass it
     * to the caller.
     */
    public static void shutdownRemoters() {
        try {
            if (null != empserverRemoter) {
                empserverRemoter.shutdown();
                empserverRemoter = null;
            }

            if (null != cloudRemoter) {
                cloudRemoter.shutdown();
                cloudRemoter = null;
            }

            if (null != openRemoter) {
                openRemoter.shutdown();
                openRemoter = null;
            }
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
        }
    }

    public static void setCloudIp(String cloudIp) {
        HttpRemoter.cloudIp = cloudIp;
    }

    public static void setEmpServerIp(String empServerIp) {
        HttpRemoter.empServerIp = empServerIp;
    }

    public static String getCloudIp() {
        return cloudIp;
    }

    public static String getEmpServerIp() {
        return empServerIp;
    }

    /**
     * Set while a background lookup runs, so checkDns starts no new thread while the flag is true.
     */
    private static AtomicBoolean isChecking = new AtomicBoolean(false);

    /**
     * Resolves "api.example" on a new thread and calls setIP if the lookup throws. The flag is
     * cleared in finally, so a failed check does not block later ones.
     */
    public static void checkDns() {
        if (!isChecking.get()) {
            Thread dnsCheck = new Thread() {
                @Override
                public void run() {
                    isChecking.set(true);
                    LogUtil.i(TAG, "dns check api.example");
                    InetAddress ia = null;
                    try {
                        ia = InetAddress.getByName("api.example");
                        LogUtil.i(TAG, "dns check ok! " + ia);
                    } catch (Throwable e) {
                        setIP();
                    } finally {
                        isChecking.set(false);
                    }
                }
            };
            dnsCheck.start();
        }
    }

    private static void setIP() {
        LogUtil.i(TAG, "set api.example ip to 203.0.113.37");

    }
}
