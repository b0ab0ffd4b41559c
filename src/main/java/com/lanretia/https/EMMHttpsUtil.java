/*
 * Starts HTTP work from one static entry point: most methods forward their arguments straight to
 * EMMNetWork, which builds a background task, starts it and returns it, and results arrive later
 * through the callback passed in. A few overloads fill in fixed arguments before forwarding, such
 * as empty user name and token or a null method. getRedirectUrl is the exception: it runs
 * synchronously on the calling thread, appends query parameters through setParam2Url and
 * encodeUrlParams, sends a POST with redirects turned off and returns the Location header.
 * getUrlParam is a standalone string helper that shares no state with the rest.
 */
package com.lanretia.https;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanretia.https.callback.DownloadCallback;
import com.lanretia.https.callback.DownloadCertCallback;
import com.lanretia.https.callback.DownloadOnlineFileCallback;
import com.lanretia.https.callback.ResponseByteCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.https.callback.UploadCallback;
import com.lanretia.https.task.DownloadCertTask;
import com.lanretia.https.task.DownloadFileTask;
import com.lanretia.https.task.DownloadOnlineFileTask;
import com.lanretia.https.task.DownloadTask;
import com.lanretia.https.task.UploadTask;
import com.lanretia.https.task.UploadThirdAppFileTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class EMMHttpsUtil {

    /**
     * get请求
     *
     * @param url
     * @param datas
     * @param resultCallback
     */
    public static AsyncTask<String, Integer, Boolean> get(Context context,
                                                          String url, Map<String, String> datas,
                                                          ResponseCallback resultCallback) {
        // The returned task has already been started; a null map is replaced by a new one, and a
        // non-null map gains a version entry in place before the request goes out.
        return EMMNetWork.get(context, url, datas, resultCallback);
    }

    /**
     * post请求
     *
     * @param url
     * @param datas
     * @param resultCallback
     */
    public static AsyncTask<String, Integer, Boolean> post(Context context,
                                                           String url, Map<String, String> datas,
                                                           ResponseCallback resultCallback) {
        // Same flow as get, but routed to the POST task that reports through a ResponseCallback.
        return EMMNetWork.post(context, url, datas, resultCallback);
    }

    /**
     * post请求
     *
     * @param url
     * @param datas
     * @param resultCallback
     */
    public static AsyncTask<String, Integer, Boolean> post(Context context,
                                                           String url, Map<String, String> datas,
                                                           ResponseByteCallback resultCallback) {
        // The overload is chosen by callback type: a ResponseByteCallback selects the byte-result
        // POST task instead of the text one.
        return EMMNetWork.post(context, url, datas, resultCallback);
    }

    /**
     * 上传文件
     *
     * @param url
     * @param datas
     * @param files
     * @param callback
     */
    public static UploadTask uploadFile(Context context, String url, Map<String, String> datas,
                                        Map<String, File> files, UploadCallback callback) {
        // Files are given as File objects keyed by name; uploadFileThirdAppFile is the variant for
        // contents already held in memory.
        return EMMNetWork.upload(context, url, datas, files, callback);
    }

    /**
     * 上传第三方文件
     *
     * @param url
     * @param datas
     * @param files
     * @param callback
     */
    public static UploadThirdAppFileTask uploadFileThirdAppFile(Context context, String url, Map<String, String> datas,
                                                                Map<String, byte[]> files, UploadCallback callback) {
        // File contents arrive as byte arrays keyed by name, so nothing needs to exist on disk.
        return EMMNetWork.uploadThirdAppFile(context, url, datas, files, callback);
    }


    public static DownloadFileTask downloadFileToPath(Context context, String url,
                                                      String userName, String tokenId, String destUrl,
                                                      DownloadCallback callback) {
        // destUrl is forwarded as the task's file name argument, which EMMNetWork documents as the
        // full save path.
        return EMMNetWork.downloadFile(context, url, userName, tokenId, destUrl, callback);
    }

    /**
     * 带头信息下载在线文件到指定路径
     * @param context
     * @param url
     * @param headerMap
     * @param destUrl
     * @param callback
     * @return
     */
    public static DownloadOnlineFileTask downloadOnlineFileToPath(Context context,String url,String destUrl,Map<String, String> headerMap,DownloadOnlineFileCallback callback){
        // Parameter order matches EMMNetWork here, destination path before header map, so
        // arguments pass through in place.
        return  EMMNetWork.downloadOnlineFile(context,url,destUrl,headerMap,callback);
    }

    public static DownloadTask downloadFile(Context context, String url,
                                            String userName, String tokenId,
                                            DownloadCallback callback) {
        // No file name is set on the task on this path, unlike the overloads below that call
        // setFileName.
        return EMMNetWork.download(context, url, userName, tokenId, callback);
    }

    public static DownloadTask downloadFile(Context context, String url, String userName, String tokenId,
                                            String fileName, DownloadCallback callback){
        return EMMNetWork.download(context, url, userName, tokenId, fileName,callback);
    }

    //没有userName,tokenId
    public static DownloadTask downloadFile(Context context, String url,
                                            String fileName, DownloadCallback callback) {
        // User name and token are passed as empty strings rather than null.
        return EMMNetWork.download(context, url, "", "", fileName, callback);
    }
    //没有userName,tokenId，有头信息
    public static DownloadTask downloadFile(Context context, String url,
                                            String fileName, Map<String, String> header,DownloadCallback callback) {
        // Same as the overload above, plus a header map set on the task before it starts.
        return EMMNetWork.download(context, url, "", "", fileName, header,callback);
    }

    /**
     * 支持分段下载
     * @param context
     * @param url
     * @param userName
     * @param tokenId
     * @param isSupportRange
     * @param startPosition
     * @param endPosition
     * @param callback
     * @return
     */
    public static DownloadTask downloadFile(Context context, String url,
                                            String userName, String tokenId,
                                            boolean isSupportRange, long startPosition, long endPosition,
                                            DownloadCallback callback) {
        // Range arguments are forwarded unchanged; how isSupportRange and the start and end
        // positions are applied is decided inside DownloadTask.
        return EMMNetWork.download(context, url, userName, tokenId, isSupportRange, startPosition, endPosition, callback);
    }

    /**
     * 下载证书
     *
     * @param context
     * @param url
     * @param datas
     * @param callback
     * @return
     */
    public static DownloadCertTask downloadCertFile(Context context, String url,
                                                    Map<String, String> datas, String filePath, String fileName,
                                                    DownloadCertCallback callback) {
        // Passes null as the method argument; the overload below lets the caller choose it.
        return EMMNetWork.downloadCert(context, url, null, datas, filePath, fileName, callback);
    }

    /**
     * 下载证书
     *
     * @param context
     * @param url
     * @param method
     * @param datas
     * @param filePath
     * @param fileName
     * @param callback
     * @return
     */
    public static DownloadCertTask downloadCertFile(Context context, String url,
                                                    String method, Map<String, String> datas, String filePath, String fileName,
                                                    DownloadCertCallback callback) {
        return EMMNetWork.downloadCert(context, url, method, datas, filePath, fileName, callback);
    }


    /**
     * 不跟随重定向，返回Location的url值
     *
     * @param url
     * @param aDatas
     * @return
     * @throws Exception
     */
    public static String getRedirectUrl(String url, Map<String, String> aDatas
    ) throws Exception {
        // A null or empty url yields null without opening a connection.
        if (null == url || url.length() == 0) {
            return null;
        }
        // Parameters travel in the query string even though the request is a POST, since nothing
        // is written to the request body.
        url = setParam2Url(url, aDatas);
        // 新建一个URL对象
        URL actionUrl = new URL(url);
        // 打开一个HttpURLConnection连接
        HttpURLConnection urlConn = (HttpURLConnection) actionUrl.openConnection();
        // 设置连接超时时间
        urlConn.setConnectTimeout(3 * 1000);
        // The three-second limit set above covers only connecting; no read timeout is set.
        urlConn.setRequestMethod("POST");
        urlConn.setRequestProperty("Content-type", "text/html");
        urlConn.setRequestProperty("Accept-Charset", "utf-8");
        urlConn.setRequestProperty("contentType", "utf-8");
        // With redirect following off for this connection, a 3xx reply comes back as is, so its
        // Location header can be read instead of the target being fetched.
        urlConn.setInstanceFollowRedirects(false);
        urlConn.connect();
        // getHeaderField returns null when no Location is sent, for example on a plain 200 reply,
        // so a non-redirect yields null. A malformed URL or a connection failure surfaces as an
        // exception from this method.
        String redirectUrl = urlConn.getHeaderField("Location");
        return redirectUrl;
    }

    private static String setParam2Url(String url, Map<String, String> aDatas
    ) throws Exception {
        String param = encodeUrlParams(aDatas);
        if (null != param && param.length() > 0) {
            if (url.contains("?")) {
                url += "&" + param;
            } else {
                url += "?" + param;
            }
        }
        return url;
    }

    /**
     * Keys are appended as-is and values are percent-encoded as UTF-8. A null or empty value becomes
     * "key=". Pair order follows the map's iteration order.
     */
    private static String encodeUrlParams(Map<String, String> aDatas
    ) throws UnsupportedEncodingException {
        // Each pair is written with a trailing "&", which the last step trims.
        StringBuilder bulider = new StringBuilder();
        if (null != aDatas) {
            Set<String> keySet = aDatas.keySet();
            for (String key : keySet) {
                if (TextUtils.isEmpty(aDatas.get(key))) {
                    bulider.append(key)
                            .append("=")
                            .append("")
                            .append("&");
                } else {
                    bulider.append(key)
                            .append("=")
                            .append(URLEncoder.encode(aDatas.get(key), "UTF-8"))
                            .append("&");
                }
            }
        }

        // Example: {a: "1", b: ""} builds "a=1&b=&", and dropping the last character gives
        // "a=1&b="; a null or empty map leaves the builder empty and returns "".
        String strUrlParam = bulider.length() > 0 ? bulider.substring(0,
                bulider.length() - 1)
                : bulider.toString();
        return strUrlParam;
    }

    /**
     * Looks for the literal text "naccip" anywhere in url, takes its first occurrence, cuts at the
     * next "&" and returns the part after the first "=". Example: "x?a=1&naccip=abc&b=2" gives
     * "abc". url must not be null.
     */
    public static String getUrlParam(String url, String naccip) {
        String result = "";
        if(url.indexOf("naccip")==-1) {
            result =  "";
        }else {
            String newUrl = url.substring(url.indexOf("naccip"));
            String[] urlsplit = newUrl.split("&");
            String[] nacciparray = urlsplit[0].split("=");
            // "naccip=" splits to a single element because split drops trailing empty strings, so
            // it returns "" just as when "=" is missing.
            if (nacciparray.length < 2) {
                result =  "";
            }else {
                // Only the piece between the first and second "=" is kept, so "naccip=a=b" returns
                // "a".
                result =  nacciparray[1];
            }
        }
        return result;
    }
}
