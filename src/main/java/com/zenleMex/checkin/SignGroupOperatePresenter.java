package com.zenleMex.checkin;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.zenleMex.checkin.domain.CheckPointInfo;
import com.zenleMex.checkin.domain.SignGroupInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到组的管理：分页取组、新建或修改组（有id为修改）、删除组、检查部门和人员是否已在别的组、
 * 取签到点的设置。结果从各自的回调（主线程）报告。
 */
public class SignGroupOperatePresenter {

    public interface GetCallback {
        void onSignGroupListGet(boolean success, List<SignGroupInfo> signGroupInfoList);
    }

    public interface DelCallback {
        void onSignGroupDel(boolean success, SignGroupInfo info);
    }

    public interface EditCallback {
        void onEditSignGroup(boolean success, SignGroupInfo data);
    }

    public interface DeptCheckCallback {
        /** moveTo...：已在别的签到组、保存后会移到本组的部门id和人员id */
        void onDeptCheck(boolean success, List<String> moveToDepotList, List<String> moveToUserList);
    }

    public interface CheckPointCallback {
        void onCheckPointGet(boolean success, List<CheckPointInfo> signPointInfos);
    }

    private final Context mContext;
    private final Gson mGson = new Gson();
    private GetCallback mGetCallback;
    private DelCallback mDelCallback;
    private EditCallback mEditCallback;
    private DeptCheckCallback mDeptCheckCallback;
    private CheckPointCallback mCheckPointCallback;

    public SignGroupOperatePresenter(Context context) {
        mContext = context;
    }

    public void setGetCallback(GetCallback callback) {
        mGetCallback = callback;
    }

    public void setDelCallback(DelCallback callback) {
        mDelCallback = callback;
    }

    public void setEditCallback(EditCallback callback) {
        mEditCallback = callback;
    }

    public void setDeptCheckCallback(DeptCheckCallback callback) {
        mDeptCheckCallback = callback;
    }

    public void setCheckPointCallback(CheckPointCallback callback) {
        mCheckPointCallback = callback;
    }

    private static HttpClientKDCommonPostPacket post(String path) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket(path);
        packet.setBranchType("");
        packet.setRemoveNetworkType(true);
        return packet;
    }

    private static HttpClientKDCommonGetPacket get(String path) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket(path);
        packet.setBranchType("");
        packet.setRemoveNetworkType(true);
        return packet;
    }

    private interface Answer {
        void on(JSONObject json);
    }

    /** 应答success为true时交给ok，否则（含网络失败）给fail */
    private <T extends GJHttpBasePacket> void send(final T packet, final Answer ok,
                                                                                       final Runnable fail) {
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mContext, new GJHttpCallBack<T>() {
            @Override
            public void onSuccess(int id, T p) {
                JSONObject json = p instanceof HttpClientKDCommonPostPacket ? ((HttpClientKDCommonPostPacket) p).mJsonObject
                        : ((HttpClientKDCommonGetPacket) p).mJsonObject;
                if (json != null && json.optBoolean("success")) {
                    ok.on(json);
                } else {
                    fail.run();
                }
            }

            @Override
            public void onFail(int id, T p, AbsException exception) {
                fail.run();
            }
        });
    }

    public void getSignGroup(int index, int size, Context context) {
        HttpClientKDCommonGetPacket packet = get("/attendance/group/list.json");
        packet.mParams.put("page", String.valueOf(index));
        packet.mParams.put("size", String.valueOf(size));
        send(packet, new Answer() {
            @Override
            public void on(JSONObject json) {
                JSONArray data = json.optJSONArray("data");
                List<SignGroupInfo> list = data == null ? new ArrayList<SignGroupInfo>()
                        : mGson.<List<SignGroupInfo>>fromJson(data.toString(), new TypeToken<List<SignGroupInfo>>() {
                }.getType());
                if (mGetCallback != null) {
                    mGetCallback.onSignGroupListGet(true, list);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mGetCallback != null) {
                    mGetCallback.onSignGroupListGet(false, null);
                }
            }
        });
    }

    /** 新建（没有id）或修改签到组 */
    public void addSignGroup(final SignGroupInfo info) {
        HttpClientKDCommonPostPacket packet = post("/attendance/group/save.json");
        packet.mParams.put("group", mGson.toJson(info));
        send(packet, new Answer() {
            @Override
            public void on(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (mEditCallback != null) {
                    mEditCallback.onEditSignGroup(true, data == null ? info : mGson.fromJson(data.toString(), SignGroupInfo.class));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mEditCallback != null) {
                    mEditCallback.onEditSignGroup(false, info);
                }
            }
        });
    }

    public void delSignGroup(final SignGroupInfo info, Context context) {
        HttpClientKDCommonPostPacket packet = post("/attendance/group/delete.json");
        packet.mParams.put("id", info.getId());
        send(packet, new Answer() {
            @Override
            public void on(JSONObject json) {
                if (mDelCallback != null) {
                    mDelCallback.onSignGroupDel(true, info);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mDelCallback != null) {
                    mDelCallback.onSignGroupDel(false, info);
                }
            }
        });
    }

    /** 组里的部门和人员有没有已在别的签到组的 */
    public void signDeptCheck(SignGroupInfo info) {
        HttpClientKDCommonPostPacket packet = post("/attendance/group/dept_check.json");
        packet.mParams.put("group", mGson.toJson(info));
        send(packet, new Answer() {
            @Override
            public void on(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (mDeptCheckCallback != null) {
                    mDeptCheckCallback.onDeptCheck(true, strings(data == null ? null : data.optJSONArray("moveToDeptList")),
                            strings(data == null ? null : data.optJSONArray("moveToUserList")));
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mDeptCheckCallback != null) {
                    mDeptCheckCallback.onDeptCheck(false, null, null);
                }
            }
        });
    }

    public void getCheckPointInfo(String pointId) {
        HttpClientKDCommonGetPacket packet = get("/attendance/checkpoint/get.json");
        packet.mParams.put("id", pointId);
        send(packet, new Answer() {
            @Override
            public void on(JSONObject json) {
                JSONArray data = json.optJSONArray("data");
                List<CheckPointInfo> list = data == null ? new ArrayList<CheckPointInfo>()
                        : mGson.<List<CheckPointInfo>>fromJson(data.toString(), new TypeToken<List<CheckPointInfo>>() {
                }.getType());
                if (mCheckPointCallback != null) {
                    mCheckPointCallback.onCheckPointGet(true, list);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (mCheckPointCallback != null) {
                    mCheckPointCallback.onCheckPointGet(false, null);
                }
            }
        });
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
