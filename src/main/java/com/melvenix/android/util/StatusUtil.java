package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.client.R;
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

    /** Told when the favourite mark of a status changed on the server. */
    public interface StatusItemFavoriteOrNotListener {
        void onFavoriteOrNot(Status status, boolean favorited);
    }

    /** Told when a status was deleted on the server. */
    public interface StatusItemDeleteListener {
        void onDeleted(Status status);
    }

    /** Marks the status as a favourite, or takes the mark away when it has one. */
    public static void commitFavoriteOrNot(final Context context, final Status status,
                                           final StatusItemFavoriteOrNotListener listener,
                                           final AbstractDataHelper<Status> dataHelper) {
        final boolean favorite = !status.isFavorited();
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(
                favorite ? "/favorites/create.json" : "/favorites/destroy.json");
        packet.mParams.put("id", status.getId());
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket p) {
                        status.updateFavorite(favorite);
                        if (listener != null) {
                            listener.onFavoriteOrNot(status, favorite);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket p, AbsException exception) {
                        Toast.makeText(context, R.string.timeline_operation_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** Deletes the status on the server, then from the shared cache. */
    public static void deleteStatus(final Context context, final Status status, final StatusItemDeleteListener listener,
                                    final AbstractDataHelper<Status> dataHelper) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/statuses/destroy.json");
        packet.mParams.put("id", status.getId());
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context,
                new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket p) {
                        Status.removeFromCache(status.getId());
                        if (dataHelper != null) {
                            dataHelper.delelteItem(status);
                        }
                        if (listener != null) {
                            listener.onDeleted(status);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket p, AbsException exception) {
                        Toast.makeText(context, R.string.timeline_operation_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
