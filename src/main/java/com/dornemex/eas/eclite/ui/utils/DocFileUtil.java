package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.widget.Toast;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件服务器上的文件：收藏到"我的文件"
 */
public class DocFileUtil {

    public static void collectionFile(String fileId, final Activity activity) throws JSONException {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/docrest/file/stow.json");
        packet.mParams.put("params", new JSONObject().put("fileIds", new JSONArray().put(fileId)).toString());
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, activity,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket p) {
                        Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket p, AbsException exception) {
                        Toast.makeText(activity, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
