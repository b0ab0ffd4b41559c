/*
 * Runs gateway authentication as an AsyncTask. doInBackground POSTs the form-encoded params to the
 * url and turns a 200 JSON body into an AuthTunnelResponse. onPostExecute then runs on the main
 * thread, publishes the domain and gateway maps through AppTunnelUtil and invokes the callback.
 * Failures are caught and recorded in the response instead of being thrown, so onPostExecute can
 * choose the error code. Success needs both HTTP 200 and a non-empty GatewayConfig list. Domain
 * mappings are applied on any 200 reply that has them, even when that list is empty.
 */
package com.velnevik.apptunnel.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.velnevik.apptunnel.AppTunnelUtil;
import com.velnevik.apptunnel.R;
import com.velnevik.apptunnel.entity.AppTunnelStatusCode;
import com.velnevik.apptunnel.entity.DomainConfig;
import com.velnevik.apptunnel.entity.GatewayConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网关认证
 */
public class AuthTunnelTask extends AsyncTask<String, Integer, AuthTunnelResponse> {
    private static String TAG = "AuthTunnelTask";
    //回调函数
    private AuthTunnelCallback callback;
    private String url;
    /**
     * Sent as the POST body; it is built again in the catch block only for logging.
     */
    private Map<String, String> params;
    /**
     * Used only to resolve the gateway-disabled message text.
     */
    private Context context;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DebugLogger.log(Log.VERBOSE, TAG, "onPreExecute url:" + url);
    }

    public AuthTunnelTask(Context context, String url, Map<String, String> datas, AuthTunnelCallback callback) {
        this.callback = callback;
        this.context = context;
        this.url = url;
        this.params = datas;
    }

    @Override
    protected AuthTunnelResponse doInBackground(String... aobjects) {
        return requestAuth(aobjects);
    }

    /**
     * Synchronous exchange. Each path through try and catch leaves response non-null: parsed on
     * 200, status-only on other codes, or carrying the exception.
     */
    protected AuthTunnelResponse requestAuth(String... aobjects) {
        OutputStream outStream = null;
        InputStream instream = null;
        HttpURLConnection conn = null;
        String paramsStr = null;
        AuthTunnelResponse response = null;
        // 1.判断是网络请求方式是https还是http
        try {

            // HTTPS and HTTP urls go through separate HttpUtil openers, both asked for POST.
            if (HttpUtil.isHttps(url)) {
                conn = HttpUtil.openHttpsConnection(url,
                        "POST", null);
            } else {
                conn = HttpUtil.openHttpConnection(url,
                        "POST", null);
            }

            // 拼接请求参数
            paramsStr = HttpUtil
                    .buildParams(params, "UTF-8");
            DebugLogger.log(Log.VERBOSE, TAG, "doInBackground url:" + url + " paramsStr:"
                    + paramsStr);

            // 4.打开请求通道
            outStream = conn.getOutputStream();

            // 5.向服务器发送参数
            outStream.write(paramsStr.getBytes("UTF-8"));
            // The body must be fully written and closed before getResponseCode, which sends the
            // request and blocks until the status line arrives.
            outStream.flush();
            outStream.close();
            int responseCode = conn.getResponseCode();
            DebugLogger.log(Log.DEBUG, TAG, "doInBackground url:" + url + " responseCode:" + responseCode);
            //6.通过返回码判断请求是否成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The body is read only on 200; other statuses are not read.
                InputStream in = conn.getInputStream();
                String result = HttpUtil.readStream(in);
                response = new AuthTunnelResponse();
                response.setRawData(result);
                response.setHttpCode(responseCode);
                // A non-JSON body throws here, and the catch keeps this object, so httpCode stays
                // 200 while exception is set.
                JSONObject jsonObject = new JSONObject(result);
                // Each top-level key is optional; a missing one leaves its int at 0 or its list
                // null.
                if (jsonObject.has("ErrorCode")) {
                    response.setErrorCode(jsonObject.getInt("ErrorCode"));
                }
                if (jsonObject.has("Type")) {
                    response.setType(jsonObject.getInt("Type"));
                }
                if (jsonObject.has("GatewayConfig")) {
                    JSONArray configArrays = jsonObject.getJSONArray("GatewayConfig");
                    if (configArrays != null) {
                        List<GatewayConfig> serverConfigs = new ArrayList<>();
                        for (int i = 0; i < configArrays.length(); i++) {
                            GatewayConfig serverConfig = new GatewayConfig();
                            // Every item key is required: a missing one makes getString or getInt
                            // throw, which ends the parse in the catch before the partial list is
                            // attached.
                            JSONObject configJSONObject = configArrays.getJSONObject(i);
                            serverConfig.setServerName(configJSONObject.getString("serverName"));
                            serverConfig.setAppName(configJSONObject.getString("appName"));
                            serverConfig.setServerID(configJSONObject.getInt("serverID"));
                            serverConfig.setServerIP(configJSONObject.getString("serverIP"));
                            serverConfig.setServerPort(configJSONObject.getInt("serverPort"));
                            serverConfig.setServerRunstarte(configJSONObject.getInt("serverRunstarte"));
                            serverConfigs.add(serverConfig);
                        }
                        response.setGatewayConfigs(serverConfigs);
                    }
                }


                // DomainIp becomes the domain's address; onPostExecute turns these pairs into the
                // map for AppTunnelUtil.setDomainConfig.
                if (jsonObject.has("EMMDomain")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("EMMDomain");
                    if (jsonArray != null) {
                        List<DomainConfig> domainConfigs = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DomainConfig domainConfig = new DomainConfig();
                            JSONObject configJSONObject = jsonArray.getJSONObject(i);
                            domainConfig.setDomain(configJSONObject.getString("Domain"));
                            domainConfig.setAddress(configJSONObject.getString("DomainIp"));
                            domainConfigs.add(domainConfig);
                        }
                        response.setDomainConfigs(domainConfigs);
                    }
                }

                DebugLogger.log(Log.VERBOSE, TAG, "doInBackground url:" + url + " jsonObject:" + jsonObject);
            } else {
                Log.e(TAG, "responseCode:" + responseCode);
            }
            // Non-200 statuses arrive here with response still null, so only the status is kept
            // and msg stays null.
            if (response == null) {
                response = new AuthTunnelResponse();
                response.setHttpCode(responseCode);
            }
            DebugLogger.log(Log.VERBOSE, TAG, "url:" + url + " response:" + response);
        } catch (Exception e) {
            if (response == null) {
                response = new AuthTunnelResponse();
            }
            response.setException(e);
            paramsStr = HttpUtil.buildParams(params,
                    "UTF-8");
            DebugLogger.log(Log.INFO, "auth_task", "url:" + url + " params:" + paramsStr);
            // This text reaches onError when httpCode is not 200, for example when the connection
            // fails and httpCode is 0.
            response.setMsg("exception e.getMessage: " + e.getMessage() + "e.tostring: " + e.toString());
            e.printStackTrace();
        } finally {
            // Close failures are only logged, so they cannot replace the response being returned.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e1) {
                    Log.w(TAG, "e1:" + e1.getMessage());
                }
            }
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception e2) {
                    Log.w(TAG, "e2:" + e2.getMessage());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /**
     * 认证请求完成后的回调
     */
    @Override
    protected void onPostExecute(AuthTunnelResponse response) {
        // Runs on the main thread with whatever requestAuth returned.
        DebugLogger.log(Log.VERBOSE, TAG, "onPostExecute url:" + url + " response:" + response);
        super.onPostExecute(response);
        if (response != null) {
            Log.i(TAG, response.getHttpCode() + response.getRawData());
        }
        // HTTP 200 alone isn't success; the presence of a gateway list decides.
        if (response.getHttpCode() == HttpURLConnection.HTTP_OK) {
            List<DomainConfig> domainConfigs = response.getDomainConfigs();
            Map<String, String> domainConfigMap = new HashMap<>();
            DebugLogger.log(Log.VERBOSE, TAG, "onPostExecute url:" + url + " domainConfigs:" + domainConfigs);
            if (domainConfigs != null && !domainConfigs.isEmpty()) {
                for (DomainConfig domainConfig : domainConfigs) {
                    Log.i(TAG, "setDomainConfig " + domainConfig.getDomain() + "-->" + domainConfig.getAddress());
                    // When a domain appears twice, HashMap.put keeps its last address.
                    domainConfigMap.put(domainConfig.getDomain(), domainConfig.getAddress());
                }
                // Applied before the gateway check, so a 200 reply with domains but no gateways
                // still updates the domain map.
                AppTunnelUtil.setDomainConfig(domainConfigMap);
            }
            //服务器配置信息
            List<GatewayConfig> configs = response.getGatewayConfigs();
            DebugLogger.log(Log.VERBOSE, TAG, "onPostExecute url:" + url + " configs:" + configs);
            Log.i(TAG, response.toString());
            if (configs != null && !configs.isEmpty()) {
                Map<String, GatewayConfig> configMap = new HashMap<String, GatewayConfig>();
                for (GatewayConfig serverConfig : configs) {
                    // Keyed by serverName, so entries with the same name collapse to the last one.
                    configMap.put(serverConfig.getServerName(), serverConfig);
                }
                // The map is set before onSuccess, so it is in place when the callback runs.
                AppTunnelUtil.setConfigMap(configMap);
                Log.i(TAG, "callback " + (callback != null));
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                DebugLogger.log(Log.VERBOSE, TAG, "onPostExecute url:" + url + " callback:" + callback);
                Log.e(TAG, response.toString());
                if (callback != null) {
                    Log.i(TAG, "response.getErrorCode" + response.getErrorCode());
                    // A 200 reply without gateways: the server Type chooses the error, and 6004 or
                    // 6001 is passed straight through as the code.
                    if (response.getType() == AppTunnelStatusCode.TYPE_APP_CLOSE) {
                        callback.onError(response.getType(), context.getString(R.string.gateway_disenable));
                    } else if (response.getType() == AppTunnelStatusCode.TYPE_SESSION_AUTH_FAIL) {
                        callback.onError(response.getType(), "session认证失败");
                    } else {
                        // An exception here means the 200 body failed to parse and is reported as
                        // ERROR_CONNECT_SERVER (10006). Otherwise the code is 200 with a message
                        // saying the configuration is empty.
                        if (response.getException() != null) {
                            callback.onError(AppTunnelStatusCode.ERROR_CONNECT_SERVER, "连接服务器异常");
                        } else {
                            callback.onError(response.getHttpCode(), "配置文件为空");
                        }
                    }
                }
            }

        } else {
            // Covers any non-200 status and failures before the status was read. A 404, for
            // example, reaches onError(404, null), and a connection failure reaches onError(0,
            // exception text).
            Log.e(TAG, response.toString());
            if (callback != null) {
                callback.onError(response.getHttpCode(), response.getMsg());
            }
        }
    }

}
