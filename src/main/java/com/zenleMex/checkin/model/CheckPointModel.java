package com.zenleMex.checkin.model;

import android.content.Context;

import com.google.gson.Gson;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.client.R;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.SignPointInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * 签到点的保存：同一签到组里不能有两个同名（或同一地点）的签到点；服务器保存后给出签到点的id。
 */
public class CheckPointModel {

    public interface Callback {
        void onSaveCheckPoint(boolean success, String id, String errMsg);

        void onDelCheckPoint(boolean success);

        void onCheckPointGet(boolean success, List<CheckPointInfo> checkPointList);
    }

    private final Callback mCallback;

    public CheckPointModel(Callback callback) {
        mCallback = callback;
    }

    public void saveCheckPoint(CheckPointInfo pointInfo, List<SignPointInfo> usedPointList, Context context) {
        if (usedPointList != null) {
            for (SignPointInfo used : usedPointList) {
                boolean same = used.pointId != null && used.pointId.equals(pointInfo.id);
                if (!same && pointInfo.positionName != null && pointInfo.positionName.equals(used.pointName)) {
                    mCallback.onSaveCheckPoint(false, null, context.getString(R.string.checkin_point_used));
                    return;
                }
            }
        }
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket("/attendance/checkpoint/save.json");
        packet.setBranchType("");
        packet.setRemoveNetworkType(true);
        packet.mParams.put("point", new Gson().toJson(pointInfo));
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, context, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                JSONObject json = packet.mJsonObject;
                if (json != null && json.optBoolean("success")) {
                    mCallback.onSaveCheckPoint(true, json.optString("data"), null);
                } else {
                    mCallback.onSaveCheckPoint(false, null, json == null ? null : json.optString("errorMessage"));
                }
            }

            @Override
            public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                mCallback.onSaveCheckPoint(false, null, exception.getMessage());
            }
        });
    }
}
