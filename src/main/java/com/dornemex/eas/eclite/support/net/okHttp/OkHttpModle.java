package com.dornemex.eas.eclite.support.net.okHttp;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于OkHttp的请求发送。单例上登记的请求头会随之后的每次请求发出，直到clearHeads。
 */
public class OkHttpModle {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private static OkHttpModle singleton;

    private final OkHttpClient client;
    private final Map<String, String> heads = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public OkHttpModle() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpModle getSingleton() {
        if (singleton == null) {
            singleton = new OkHttpModle();
        }
        return singleton;
    }

    public void addHeads(String name, String value) {
        heads.put(name, value);
    }

    public void clearHeads() {
        heads.clear();
    }

    private Request.Builder builder(String url) {
        Request.Builder b = new Request.Builder().url(url);
        synchronized (heads) {
            for (Map.Entry<String, String> e : heads.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    b.header(e.getKey(), e.getValue());
                }
            }
        }
        return b;
    }

    private Request build(HttpRequest req) {
        if (req.getMethed() == HttpRequest.Methed.GET) {
            HttpUrl.Builder url = HttpUrl.parse(req.getUrl()).newBuilder();
            Map<String, String> form = req.getFormDate();
            if (form != null) {
                for (Map.Entry<String, String> e : form.entrySet()) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            return builder(url.build().toString()).get().build();
        }
        RequestBody body;
        if (req.getPostWay() == HttpRequest.FORM_JSON.JSON) {
            String json = req.getJsonDate();
            body = RequestBody.create(JSON, json == null ? "" : json);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            Map<String, String> data = req.getFormDate();
            if (data != null) {
                for (Map.Entry<String, String> e : data.entrySet()) {
                    if (e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            body = form.build();
        }
        return builder(req.getUrl()).post(body).build();
    }

    private static void readHeaders(Response response, HttpResponse out) {
        out.code = response.code();
        for (String name : response.headers().names()) {
            out.httpHeader.put(name, response.header(name));
        }
    }

    /**
     * 同步请求，阻塞到应答读完。
     */
    public void synchRequest(HttpRequest req, HttpResponse out) throws IOException {
        Response response = client.newCall(build(req)).execute();
        try {
            readHeaders(response, out);
            out.httpResponseBody = response.body() == null ? null : response.body().bytes();
        } finally {
            response.close();
        }
    }

    /**
     * 下载：应答体以流交给调用方，由调用方读完关闭。
     */
    public void downLoadFiel(HttpRequest req, HttpResponse out) throws IOException {
        Response response = client.newCall(build(req)).execute();
        readHeaders(response, out);
        if (response.body() != null) {
            out.contentLenght = response.body().contentLength();
            out.fileStream = response.body().byteStream();
        }
    }

    /**
     * 以multipart上传文件及参数。
     */
    public Response sendFile(String url, Map<String, String> headers, Map<String, String> params,
                             Map<String, File> files) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue().getName(), RequestBody.create(STREAM, e.getValue()));
            }
        }
        Request.Builder b = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) {
                    b.header(e.getKey(), e.getValue());
                }
            }
        }
        return client.newCall(b.post(body.build()).build()).execute();
    }
}
