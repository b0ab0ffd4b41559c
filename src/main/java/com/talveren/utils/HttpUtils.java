package com.talveren.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 访问SSO、工作流(wfApi)和openaccess接口的网络工具。请求在OkHttp的线程里执行，
 * 结果通过HttpCallback在主线程返回。
 * SSO接口带设备号、设备名和Token头；wfApi接口带AppID、AppKey和Token头。
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient sClient;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpUtils(Context context) {
        mContext = context;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /**
     * 不带任何头的GET，失败时最多尝试tryTimes次
     */
    public void getTest(String url, int tryTimes, HttpCallback callback) {
        send(new Request.Builder().url(AllGreeUrl.server(url)).get().build(), tryTimes, callback);
    }

    /**
     * SSO接口的GET
     */
    public void get(String url, String dNum, String dName, String token, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(AllGreeUrl.server(url)).get();
        deviceHeaders(builder, dNum, dName, token);
        send(builder.build(), 1, callback);
    }

    /**
     * SSO接口的POST，提交JSON
     */
    public void postJson(String url, String json, String dNum, String dName, String token, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(AllGreeUrl.server(url)).post(RequestBody.create(JSON, json));
        deviceHeaders(builder, dNum, dName, token);
        send(builder.build(), 1, callback);
    }

    /**
     * 表单POST（openaccess接口）
     */
    public void post(String url, Map<String, Object> map, HttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        send(new Request.Builder().url(AllGreeUrl.server(url)).post(form.build()).build(), 1, callback);
    }

    /**
     * 工作流接口的GET，失败时最多尝试tryTimes次
     */
    public void getData(String url, int tryTimes, String appid, String appkey, String token, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(AllGreeUrl.server(url)).get();
        appHeaders(builder, appid, appkey, token);
        send(builder.build(), tryTimes, callback);
    }

    /**
     * 工作流接口的POST，提交JSON
     */
    public void postJsonGreeProposal(String url, String json, String appid, String appkey, String token, HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(AllGreeUrl.server(url)).post(RequestBody.create(JSON, json));
        appHeaders(builder, appid, appkey, token);
        send(builder.build(), 1, callback);
    }

    private static void deviceHeaders(Request.Builder builder, String dNum, String dName, String token) {
        if (dNum != null) {
            builder.header("DeviceNum", dNum);
        }
        if (dName != null) {
            builder.header("DeviceName", dName);
        }
        if (token != null) {
            builder.header("Token", token);
        }
    }

    private static void appHeaders(Request.Builder builder, String appid, String appkey, String token) {
        if (appid != null) {
            builder.header("AppID", appid);
        }
        if (appkey != null) {
            builder.header("AppKey", appkey);
        }
        if (token != null) {
            builder.header("Token", token);
        }
    }

    private void send(final Request request, final int tryTimes, final HttpCallback callback) {
        callback.onStart();
        client().newCall(request).enqueue(new Callback() {
            int tried = 1;

            @Override
            public void onFailure(Call call, IOException e) {
                if (tried < tryTimes) {
                    tried++;
                    client().newCall(request).enqueue(this);
                    return;
                }
                final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(msg);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() == null ? "" : response.body().string();
                response.close();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onSuccess(body);
                        } else {
                            callback.onError("服务器错误" + code + (body.length() > 0 ? "：" + body : ""));
                        }
                    }
                });
            }
        });
    }

    /**
     * 请求的回调，onStart在发起请求的线程，其余在主线程。
     */
    public static abstract class HttpCallback {

        public void onStart() {
        }

        public abstract void onSuccess(String data);

        public void onError(String msg) {
        }
    }
}
