package com.melvenix.android.util;

import android.app.Activity;
import android.widget.Toast;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;

/** Posts to the colleagues' status feed. */
public class StatusUtil {

    /** Shares a page to the status feed: its title and its link as the status text. */
    public static void sendNewsToStatus(final Activity activity, String title, String url) {
        sendStatus(activity, (title == null ? "" : title + " ") + (url == null ? "" : url));
    }

    public static void sendStatus(final Activity activity, String text) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/statuses/update.json");
        packet.mParams.put("status", text);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, activity,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket p) {
                        Toast.makeText(activity, "已分享到动态", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket p, AbsException exception) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
