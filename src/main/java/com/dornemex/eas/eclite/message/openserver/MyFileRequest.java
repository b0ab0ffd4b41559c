package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.melvenix.android.config.MelvenixConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 文档服务（docrest）的文件列表：最近、下载（type）、收藏，我的上传，会话中的全部文件……
 * 条件以 JSON 体发送，带上 openToken。文档服务在 MelvenixConfiguration 的主机上；设置了系统属性
 * doc.server.url 时发往该地址。
 */
public class MyFileRequest extends Request {

    /** 文档服务地址的设置（如 http://127.0.0.1:8080），未设置时用给出的主机 */
    public static final String DOC_SERVER_PROPERTY = "doc.server.url";

    private final JSONObject json = new JSONObject();

    public MyFileRequest(String path) {
        this(MelvenixConfiguration.ip, path);
    }

    public MyFileRequest(String ip, String path) {
        setTypeAndAction(0, docServiceUrl(ip, path));
    }

    /** 文档服务上 path 的完整地址 */
    public static String docServiceUrl(String path) {
        return docServiceUrl(MelvenixConfiguration.ip, path);
    }

    private static String docServiceUrl(String ip, String path) {
        String base = System.getProperty(DOC_SERVER_PROPERTY);
        return (base != null ? base : (MelvenixConfiguration.isHttps ? "https://" : "http://") + ip) + path;
    }

    @Override
    public void genMetaData() {
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public JSONObject getPureJSON() throws Exception {
        return new JSONObject(json.toString());
    }

    @Override
    public Pair[] getParams() {
        List<Pair> out = new ArrayList<Pair>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            out.add(new Pair(k, String.valueOf(json.opt(k))));
        }
        return out.toArray(new Pair[out.size()]);
    }

    public void setPageIndex(int pageIndex) throws JSONException {
        json.put("pageIndex", pageIndex);
    }

    public void setPageSize(int pageSize) throws JSONException {
        json.put("pageSize", pageSize);
    }

    public void setNetworkId(String networkId) throws JSONException {
        json.put("networkId", networkId);
    }

    /** recent 最近，download 下载，stow 收藏 */
    public void setType(String type) throws JSONException {
        json.put("type", type);
    }

    public void setDesc(boolean desc) throws JSONException {
        json.put("desc", desc);
    }

    public void setFileExt(String fileExt) throws JSONException {
        json.put("fileExt", fileExt);
    }

    /** 0 文档，1 图片，4 其他，-1 不限 */
    public void setQryType(int qryType) throws JSONException {
        json.put("qryType", qryType);
    }

    public void setDocBoxId(String docBoxId) throws JSONException {
        json.put("docBoxId", docBoxId);
    }

    public void setFilter(String filter) throws JSONException {
        json.put("filter", filter == null ? JSONObject.NULL : filter);
    }

    public void setSort(int sort) throws JSONException {
        json.put("sort", sort);
    }

    public void setThreadId(String threadId) throws JSONException {
        json.put("threadId", threadId);
    }

    public void setDedicatorId(String dedicatorId) throws JSONException {
        json.put("dedicatorId", dedicatorId);
    }
}
