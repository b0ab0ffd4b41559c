package com.zenleMex.checkin.util;

import android.content.Context;

import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientAmendCheckInPacket;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.packet.task.HttpClientPhotoCheckInPacket;
import com.zenleMex.checkin.dao.SignDaoHelper;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.domain.Sign;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新发送离线保存的签到：先上传图片（图片打卡），再带着最初的签到时间发出签到请求。
 * 成功后服务器的签到记录替换本地那条离线签到，离线请求删除。
 */
public class OfflineSignUtil {

    /** 本地已没有这条离线签到 */
    public static final int ERROR_NO_OFFLINE_DATA = 101;
    /** 网络或服务器不可用 */
    public static final int ERROR_NETWORK = -1;

    public interface AutoSendOfflineListener {
        void OnSuccess(Sign successSign);

        void OnFail(int errorCode);
    }

    private final Context context;
    private final SignDaoHelper signDaoHelper = new SignDaoHelper("");
    private final SignOfflineDaoHelper signOfflineDaoHelper = new SignOfflineDaoHelper("");

    public OfflineSignUtil(Context context) {
        this.context = context;
    }

    /** 依次重发全部离线签到，每条的结果都报给listener */
    public void sendAllOfflineSigns(AutoSendOfflineListener listener) {
        sendNext(signOfflineDaoHelper.queryAll(), 0, listener);
    }

    private void sendNext(final List<DataSignInfoOffLine> list, final int index, final AutoSendOfflineListener listener) {
        if (index >= list.size()) {
            return;
        }
        sendOfflineSign(list.get(index), new AutoSendOfflineListener() {
            @Override
            public void OnSuccess(Sign successSign) {
                if (listener != null) {
                    listener.OnSuccess(successSign);
                }
                sendNext(list, index + 1, listener);
            }

            @Override
            public void OnFail(int errorCode) {
                // 网络不通时后面的也发不出去，留到下次
                if (listener != null) {
                    listener.OnFail(errorCode);
                }
                if (errorCode != ERROR_NETWORK) {
                    sendNext(list, index + 1, listener);
                }
            }
        });
    }

    public void sendOfflineSign(final DataSignInfoOffLine info, final AutoSendOfflineListener listener) {
        if (info == null || info.params == null) {
            listener.OnFail(ERROR_NO_OFFLINE_DATA);
            return;
        }
        if (info.attachment == null || info.attachment.isEmpty()) {
            sendSign(info, null, listener);
            return;
        }
        List<String> paths = new ArrayList<String>();
        for (StatusAttachment a : info.attachment) {
            paths.add(a.getThumbUrl());
        }
        HttpClientKDCommonPostPacket upload = CommonBusinessPacket.getSendShareLocalFilePacket(paths);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(upload, context, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                JSONArray files = packet.mJsonObject == null ? null : packet.mJsonObject.optJSONArray("data");
                if (files == null || files.length() == 0) {
                    listener.OnFail(ERROR_NETWORK);
                    return;
                }
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < files.length(); i++) {
                    ids.append(files.optJSONObject(i).optString("fileId")).append(",");
                }
                sendSign(info, ids.toString(), listener);
            }

            @Override
            public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                listener.OnFail(ERROR_NETWORK);
            }
        });
    }

    private void sendSign(final DataSignInfoOffLine info, String photoIds, final AutoSendOfflineListener listener) {
        HttpClientAmendCheckInPacket packet = "photo".equals(info.getClockInType())
                ? new HttpClientPhotoCheckInPacket() : new HttpClientAmendCheckInPacket();
        packet.setParams(info.params);
        if (photoIds != null) {
            packet.addPhotoIds(photoIds);
        }
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context, new GJHttpCallBack<HttpClientAmendCheckInPacket>() {
            @Override
            public void onSuccess(int id, HttpClientAmendCheckInPacket packet) {
                JSONObject json = packet.mJsonObject;
                if (json == null || !json.optBoolean("success")) {
                    listener.OnFail(json == null ? ERROR_NETWORK : json.optInt("errorCode"));
                    return;
                }
                try {
                    Sign sign = new Sign(json);
                    sign.statusAttachments = info.attachment;
                    signOfflineDaoHelper.deleteSign(info.id);
                    signDaoHelper.deleteSign(info.id);
                    signDaoHelper.insert(sign);
                    listener.OnSuccess(sign);
                } catch (WeiboException e) {
                    listener.OnFail(ERROR_NETWORK);
                }
            }

            @Override
            public void onFail(int id, HttpClientAmendCheckInPacket packet, AbsException exception) {
                listener.OnFail(ERROR_NETWORK);
            }
        });
    }
}
