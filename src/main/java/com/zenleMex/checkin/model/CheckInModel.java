/*
 * Sends attendance check-in requests to the server and reports each outcome to registered
 * listeners. Callers register an ICheckInCallback, then start a location check-in, an amend of the
 * last returned sign, or a photo check-in. Each request is queued on the shared HTTP engine
 * manager, and its id is kept so that cancelCheckIn can cancel the latest one. Server replies
 * become Sign objects, which are written through the sign DAO and sent out by notifyAllClients.
 * The picture flows first upload attachment thumbnails and then send the returned file ids in a
 * second request; when that fails, the request is queued in the offline DAO and a placeholder
 * offline Sign is broadcast instead.
 */
package com.zenleMex.checkin.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenleMex.checkin.dao.SignDaoHelper;
import com.zenleMex.checkin.dao.SignOfflineDaoHelper;
import com.zenleMex.checkin.domain.KDLocation;
import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.domain.Sign;
import com.zenleMex.checkin.exception.NetworkException;
import com.zenleMex.checkin.exception.ParseException;
import com.zenleMex.checkin.exception.ServerException;
import com.zenleMex.checkin.presfs.TeamPrefs;
import com.zenleMex.checkin.util.DeviceUtil;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.DataSignInfoOffLine;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDBaseGetPacket;
import com.melvenix.android.network.HttpClientKDBasePostPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientAmendCheckInPacket;
import com.melvenix.android.packet.HttpClientgetCheckTypePacket;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.packet.task.HttpClientPhotoCheckInPacket;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each new request overwrites the instance fields below: the last sign, the pending picture
 * parameters, the attachments and the latest request id. Flows started on one instance therefore
 * share this state.
 */
public class CheckInModel {
    /**
     * These strings are sent as clockInType. Overloads that take no type use CLOCK_MANUAL_TYPE,
     * and photoCheckIn passes the literal "photo", which matches CLOCK_PHOTO_TYPE.
     */
    public static final String CLOCK_AUTO_TYPE = "auto";
    public static final String CLOCK_MANUAL_TYPE = "manual";
    public static final String CLOCK_PHOTO_TYPE = "photo";
    public static final String CLOCK_SESSION_TYPE = "session";

    /**
     * Listener contract driven by notifyAllClients, where each UpdateType is delivered to exactly
     * one of these methods.
     */
    public static interface ICheckInCallback {
        /**
         * 照片打卡成功
         *
         * @param sign 打卡信息
         */
        public void photoCheckInSuccess(Sign sign);

        /**
         * 修改打卡成功
         */
        public void amendCheckInSuccess(boolean isOffLine, Sign sign);

        /**
         * 自动打卡或手动打卡成功
         *
         * @param sign 打卡信息
         */
        public void checkInSuccess(boolean isOffLine, Sign sign);

        /**
         * 打卡失败
         *
         * @param canRetry 是否需要重新打卡
         */
        public void checkInFail(boolean canRetry);

        /**
         * 打卡失败，且数据保存到本地
         *
         * @param sign 打卡信息
         */
        public void checkInFailDataSave(Sign sign);

        /**
         * 获取打卡类型
         *
         * @param attendanceLabel 服务器返回的打卡类型标记
         */
        public void checkInTypeGet(int attendanceLabel);
    }

    /**
     * Picks which callback method notifyAllClients calls, and so how many values its datas
     * argument must hold and in what order.
     */
    public static enum UpdateType {
        PHOTO_CHECK_IN_SUCCESS, AMEND_CHECK_IN_SUCCESS, CHECK_IN_SUCCESS, CHECK_IN_FAIL, CHECK_IN_FAIL_DATA_SAVE, CHECK_IN_TYPE_GET
    }

    /**
     * Every request method takes its own Context parameter, which shadows this field inside those
     * methods.
     */
    private Context mContext;
    /**
     * Listeners are held through weak references so the model does not keep them alive. Cleared
     * entries are pruned in register, unregister and notifyAllClients.
     */
    private ArrayList<WeakReference<ICheckInCallback>> mClients = new ArrayList<WeakReference<ICheckInCallback>>();

    /**
     * Set by successful check-in, amend and photo check-in replies. Its id is the target of later
     * amendCheckIn calls, which do nothing while it is null.
     */
    private Sign mNewSign;
    private SignDaoHelper mSignDaoHelper;
    private SignOfflineDaoHelper mSignOfflineDaoHelper;

    /**
     * Only the most recent request id is kept. In the picture flows the upload id is replaced by
     * the follow-up request's id once the upload succeeds.
     */
    private int mSignNetworkId = -1; // 打卡、修改打卡时向服务器发起网络请求返回的id
    private String mCurrentPicCheckInTag = "";

    public CheckInModel(Context context) {
        mContext = context;
        mSignDaoHelper = new SignDaoHelper("");
        mSignOfflineDaoHelper = new SignOfflineDaoHelper("");
    }

    /**
     * The iterator is used so cleared references can be removed during the walk. Each event casts
     * datas by position, so callers must pass the right types in order; for example,
     * CHECK_IN_SUCCESS expects (Boolean isOffLine, Sign). If datas is too short, that event is
     * skipped silently.
     */
    private void notifyAllClients(UpdateType type, Object... datas) {
        Iterator<WeakReference<ICheckInCallback>> iter = mClients.iterator();
        while (iter.hasNext()) {
            WeakReference<ICheckInCallback> ref = iter.next();
            ICheckInCallback c = ref.get();

            if (c == null) {
                iter.remove();
                continue;
            }

            switch (type) {
                case PHOTO_CHECK_IN_SUCCESS:
                    if (datas != null && datas.length >= 1) {
                        c.photoCheckInSuccess((Sign) datas[0]);
                    }
                    break;
                case AMEND_CHECK_IN_SUCCESS:
                    if (datas != null && datas.length >= 2) {
                        c.amendCheckInSuccess((Boolean) datas[0], (Sign) datas[1]);
                    }
                    break;
                case CHECK_IN_SUCCESS:
                    if (datas != null && datas.length >= 2) {
                        c.checkInSuccess((Boolean) datas[0], (Sign) datas[1]);
                    }
                    break;
                case CHECK_IN_FAIL:
                    if (datas != null && datas.length > 0) {
                        c.checkInFail((Boolean) datas[0]);
                    }
                    break;
                case CHECK_IN_FAIL_DATA_SAVE:
                    if (datas != null && datas.length > 0) {
                        c.checkInFailDataSave((Sign) datas[0]);
                    }
                    break;
                case CHECK_IN_TYPE_GET:
                    if (datas != null && datas.length > 0) {
                        c.checkInTypeGet((Integer) datas[0]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 注册打卡监听者
     *
     * @param client ICheckInCallback
     */
    public void register(ICheckInCallback client) {
        // Null is ignored. The list is scanned from the end so remove(i) does not shift entries
        // not yet visited. Identity comparison keeps one entry per listener, and the early return
        // leaves cleared entries at lower indices for a later pass.
        if (client != null) {
            for (int i = mClients.size() - 1; i >= 0; i--) {
                WeakReference<ICheckInCallback> ref = mClients.get(i);
                ICheckInCallback clientTemp = ref.get();
                if (clientTemp == null) {
                    mClients.remove(i);
                } else if (clientTemp == client) {
                    return;
                }
            }
            mClients.add(new WeakReference<ICheckInCallback>(client));
        }
    }

    /**
     * 取消注册打卡监听者
     *
     * @param client ICheckInCallback
     */
    public void unregister(ICheckInCallback client) {
        // There is no early return, so every entry holding this listener is removed, along with
        // any cleared references met on the way.
        for (int i = mClients.size() - 1; i >= 0; i--) {
            WeakReference<ICheckInCallback> ref = mClients.get(i);
            ICheckInCallback clientTemp = ref.get();
            if (clientTemp == null) {
                mClients.remove(i);
            } else if (clientTemp == client) {
                mClients.remove(i);
            }
        }
    }

    /**
     * Asks the server for the attendance label at this position and broadcasts it as an int. If
     * "attendanceLabel" is missing, only a stack trace is printed and no listener is told; a
     * transport failure is only logged. The id also goes into mSignNetworkId, so cancelCheckIn can
     * cancel this lookup.
     */
    public void getCheckInType(double lat, double lng, final Context mContext) {
        HttpClientKDBaseGetPacket httpClientgetCheckTypePacket = new HttpClientgetCheckTypePacket(lat, lng);

        mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(httpClientgetCheckTypePacket, mContext, new GJHttpCallBack<HttpClientKDBaseGetPacket>() {

            @Override
            public void onSuccess(int id, HttpClientKDBaseGetPacket packet) {
                JSONObject checkInfo = packet.mJsonObject;
                try {
                    notifyAllClients(UpdateType.CHECK_IN_TYPE_GET, checkInfo.getInt("attendanceLabel"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int id, HttpClientKDBaseGetPacket packet, AbsException exception) {
                Log.e("error", "error");
            }

        });
    }

    public void cancelCheckIn() {
        // Cancels only the last queued request. Before any request has been made, the id passed
        // here is -1.
        HttpManager.getInstance().getConcurrentEngineManager().cancelById(mSignNetworkId, true);
    }

    /**
     * 定位打卡
     */
    public void checkIn(double lat, double lng, boolean isScanAuthorize,
                        final Context mContext) {
        // Location check-in with CLOCK_MANUAL_TYPE.
        checkIn(lat, lng, CLOCK_MANUAL_TYPE, isScanAuthorize, mContext);
    }

    /**
     * 指定打卡类型打卡
     */
    public void checkIn(double lat, double lng, String clockInType, final Context mContext) {
        // Typed check-in with isScanAuthorize set to false.
        checkIn(lat, lng, clockInType, false, mContext);
    }

    /**
     * The packet carries position, type, scan flag and device info. The reply is checked for
     * "success" before it is parsed into a Sign.
     */
    public void checkIn(double lat, double lng, String clockInType, boolean isScanAuthorize, final Context mContext) {
        HttpClientKDCommonPostPacket packet = CommonBusinessPacket.getCheckInPacket(lat, lng, clockInType, isScanAuthorize, DeviceUtil.getDeviceInfo());
        mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mContext, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                try {
                    JSONObject object = packet.mJsonObject;
                    boolean success = object.getBoolean("success");
                    Object code = object.opt("errorCode");
                    // An absent errorCode, JSON null or an empty string maps to 0; otherwise the
                    // code is parsed from its text, so "1003" or 1003 both give 1003. Non-numeric
                    // text throws NumberFormatException, which the catch below reports as a
                    // retryable failure.
                    int errorCode = code == null || code == JSONObject.NULL || (code instanceof String && ((String) code).isEmpty()) ? 0 : Integer.valueOf(code.toString());
                    String errorMsg = null;

                    if (object.has("errorMessage")) {
                        errorMsg = object.getString("errorMessage");
                    }

                    // A failed reply with a blank message gets a localized default text, so the
                    // exception thrown next always carries a message.
                    if (!success && StringUtils.isStickBlank(errorMsg)) {
                        errorMsg = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.ext_265);
                    }

                    if (!success) {
                        // Throwing sends a server-reported failure into the catch below, which
                        // decides the canRetry flag.
                        throw new ServerException(errorCode, errorMsg);
                    }

                    // The Sign is built from the whole reply text. A parse failure here is also
                    // handled by the catch below.
                    mNewSign = new Sign(object.toString());
                    // 只保存正常的打卡信息
                    if (1 == mNewSign.status) {
                        mSignDaoHelper.insert(mNewSign);
                    }
                    // 保存打卡时间
                    TeamPrefs.setLastCheckinTimeInLocal(new Date().getTime());

                    // The first argument is true whenever status is not 1. For example, status 1
                    // gives false and a saved sign, while status 0 gives true and the sign is
                    // broadcast but not stored.
                    notifyAllClients(UpdateType.CHECK_IN_SUCCESS, 1 != mNewSign.status, mNewSign);
                } catch (Exception exception) {
                    // Only a NetworkException with code 401 shows the local-time toast and reports
                    // canRetry false. Every other exception reports canRetry true.
                    if (exception instanceof NetworkException && ((NetworkException) exception).getErrorCode() == 401) {
                        ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.toast_local_time_invalid);
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                    } else {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, true);
                    }
                }
            }

            @Override
            public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                // Transport failures follow the same rule, using the HTTP status code: 401 is not
                // retryable, and any other status is.
                if (exception.statusCode == 401) {
                    ToastUtils.showMessage(MelvenixApplication.getContext(), R.string.toast_local_time_invalid);
                    notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                } else {
                    notifyAllClients(UpdateType.CHECK_IN_FAIL, true);
                }
            }
        });

    }

    /**
     * 文字版打卡
     */

    public void amendCheckIn(double lat, double lng, double lastLat, double lastLng, String range, String title, String detailAddress, final Context mContext) {
        // Text amend with CLOCK_MANUAL_TYPE.
        amendCheckIn(lat, lng, lastLat, lastLng, range, title, detailAddress, CLOCK_MANUAL_TYPE, mContext);
    }


    /**
     * Amends the last sign by sending its id together with the new and previous coordinates,
     * range, title and address. While mNewSign is null, no request is sent and no listener is
     * called.
     */
    public void amendCheckIn(double lat, double lng, double lastLat, double lastLng, String range, String title, String detailAddress, String clockInType, final Context mContext) {
        if (mNewSign != null) {
            final HttpClientAmendCheckInPacket.AmendCheckInParams amendRequestPara = new HttpClientAmendCheckInPacket.AmendCheckInParams(mNewSign.id, lat, lng, lastLat, lastLng, range, detailAddress, title, clockInType);
            HttpClientAmendCheckInPacket amendcheck = new HttpClientAmendCheckInPacket();
            amendcheck.setParams(amendRequestPara);
            mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(amendcheck, mContext, new GJHttpCallBack<HttpClientAmendCheckInPacket>() {

                @Override
                public void onSuccess(int id, HttpClientAmendCheckInPacket packet) {
                    JSONObject object = packet.mJsonObject;

                    try {
                        // The amended reply replaces mNewSign and is stored whatever its status.
                        // It is broadcast with true as the first argument.
                        mNewSign = new Sign(object);

                        mSignDaoHelper.insert(mNewSign);
                        notifyAllClients(UpdateType.AMEND_CHECK_IN_SUCCESS, true, mNewSign);

                    } catch (WeiboException e) {
                        // 解析失败时缓存数据到本地
                        saveCheckPointInfoOffline(amendRequestPara);
                        // After a parse failure the request is queued offline first, which
                        // broadcasts CHECK_IN_FAIL_DATA_SAVE, and then a non-retryable failure is
                        // reported.
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                    }

                }

                @Override
                public void onFail(int id, HttpClientAmendCheckInPacket packet, AbsException exception) {
                    // A transport failure on this path queues nothing offline. Listeners hear of
                    // it only when an exception object is supplied.
                    if (exception != null) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                    }
                }
            });
        }
    }


    public void amendCheckIn(double lat, double lng, double lastLat, double lastLng, String range, String title, String detailAddress, final ArrayList<StatusAttachment> attachments, final Context mContext) {
        // Picture amend with CLOCK_MANUAL_TYPE.
        amendCheckIn(lat, lng, lastLat, lastLng, range, title, detailAddress, attachments, CLOCK_MANUAL_TYPE, mContext);
    }

    /**
     * 图片版打卡
     */
    public void amendCheckIn(double lat, double lng, double lastLat, double lastLng, String range, String title, String detailAddress, final ArrayList<StatusAttachment> attachments, String clcokInType, final Context mContext) {

        //没有图片的打卡跟一般打卡相同
        if (attachments == null || attachments.isEmpty()) {
            // Without pictures, the request goes through the plain text amend overload.
            amendCheckIn(lat, lng, lastLat, lastLng, range, title, detailAddress, mContext);
            return;
        }


        // As with the text amend, nothing happens until a check-in has set mNewSign.
        if (mNewSign != null) {

            // Parameters and attachments are kept in fields because the async upload callbacks and
            // upLoadFileamendCheckInSuccess read them later. A second call before those callbacks
            // run overwrites them.
            mPicCheckInParams = new HttpClientAmendCheckInPacket.AmendCheckInParams(mNewSign.id, lat, lng, lastLat, lastLng, range, detailAddress, title, clcokInType);

            mStatusAttachment = attachments;

            // The background task only builds the upload packet and queues it; the outcome arrives
            // through the callbacks below.
            AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    ArrayList<String> list = new ArrayList<String>();
                    // Each attachment's thumbnail path is what gets uploaded. The attachment list
                    // must not be null here.
                    for (StatusAttachment attachment : mStatusAttachment) {
                        String thumbPath = attachment.getThumbUrl();
                        list.add(thumbPath);
                    }

                    HttpClientKDCommonPostPacket packet = CommonBusinessPacket.getSendShareLocalFilePacket(list);
                    packet.setBranchType("");
                    packet.setRemoveNetworkType(true);

                    // Written from the background thread, so calling cancelCheckIn during the
                    // upload cancels the upload itself.
                    mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mContext, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                        @Override
                        public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                            JSONObject object = packet.mJsonObject;

                            try {
                                // The reply's "data" array is parsed into file infos, which feed
                                // the second request. A missing "data" key throws JSONException.
                                upLoadFileamendCheckInSuccess(parsePacket(object.getJSONArray("data").toString()), mContext);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // Either parse error queues the amend offline, broadcasting
                                // CHECK_IN_FAIL_DATA_SAVE, and then reports a non-retryable
                                // failure.
                                saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                                notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                                notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                            }
                        }

                        @Override
                        public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                            // A failed upload is always queued offline. CHECK_IN_FAIL follows only
                            // when an exception object is present.
                            saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                            if (exception != null) {
                                notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                            }
                        }
                    });

                    return null;
                }
            }, new Void[]{});

        }
    }

    /**
     * Second step of the picture amend: it sends the stored parameters plus the comma-joined file
     * ids. A null or empty file list queues the request offline without a CHECK_IN_FAIL event.
     */
    private void upLoadFileamendCheckInSuccess(List<KdFileInfo> KdFileInfoList, final Context mContext) {

        if (KdFileInfoList != null && !KdFileInfoList.isEmpty()) {
            ArrayList<String> fileId = new ArrayList<String>();
            for (KdFileInfo info : KdFileInfoList) {
                fileId.add(info.getFileId());
            }
            HttpClientAmendCheckInPacket amentCheckInPacket = new HttpClientAmendCheckInPacket();
            amentCheckInPacket.setParams(mPicCheckInParams);
            amentCheckInPacket.addPhotoIds(getPhotoId(fileId));
            mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(amentCheckInPacket, mContext, new GJHttpCallBack<HttpClientAmendCheckInPacket>() {

                @Override
                public void onSuccess(int id, HttpClientAmendCheckInPacket packet) {
                    JSONObject object = packet.mJsonObject;
                    try {
                        mNewSign = new Sign(object);
                        // The local attachment list is set on the sign before it is stored and
                        // broadcast.
                        mNewSign.statusAttachments = mStatusAttachment;
                        mSignDaoHelper.insert(mNewSign);
                        notifyAllClients(UpdateType.AMEND_CHECK_IN_SUCCESS, true, mNewSign);


                    } catch (WeiboException e) {
                        // On this path CHECK_IN_FAIL is sent before the offline save, so listeners
                        // see it ahead of CHECK_IN_FAIL_DATA_SAVE.
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    }

                }

                @Override
                public void onFail(int id, HttpClientAmendCheckInPacket packet, AbsException exception) {
                    saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    if (exception != null) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                    }

                }
            });
        } else {
            // The upload returned no files, so the request is only queued offline.
            saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
        }
    }

    /**
     * Null or empty text gives an empty list, and any exception is wrapped in ParseException. For
     * example, [{"fileId":"a","fileName":"x.JPG","length":10}] yields one KdFileInfo with fileId
     * "a", extension "jpg" and length 10.
     */
    private List<KdFileInfo> parsePacket(String result) throws ParseException {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        if (result == null || result.isEmpty()) return list;
        try {
            JSONObject obj;
            JSONArray jsonArray = new JSONArray(result);

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.optJSONObject(i);
                    // A non-object entry gives null here, and the failure it causes in doParse is
                    // wrapped by the catch.
                    KdFileInfo info = doParse(obj);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return list;
    }

    /**
     * Missing keys become "" or 0 through the opt accessors, so a missing fileName gives an empty
     * extension.
     */
    private KdFileInfo doParse(JSONObject jsonObject) {
        String fileId = jsonObject.optString("fileId");
        int length = jsonObject.optInt("length");
        String filename = jsonObject.optString("fileName");
        String fileExt = getFileExt(filename);
        String uploadDate = jsonObject.optString("uploadDate");
        return new KdFileInfo(fileId, filename, fileExt, length, uploadDate);
    }

    /**
     * 获取文件的扩展名
     */
    private String getFileExt(String fileName) {
        String fileExt = "";
        // Comparison is on the lowercased name, so the extension comes back in lower case.
        String fn = fileName.toLowerCase();
        // An extension is taken only when a dot occurs after the first character, so ".hidden" and
        // "noext" give "". The text after the last dot is kept, so "a.b.PNG" gives "png".
        if (fn.indexOf(".") > 0) {
            fileExt = fn.substring(fn.lastIndexOf('.') + 1, fileName.length());
        }
        return fileExt;

    }

    /**
     * Both picture amend and photo check-in use these fields. They are set before the background
     * task starts and read in its callbacks.
     */
    private HttpClientAmendCheckInPacket.AmendCheckInParams mPicCheckInParams;
    private ArrayList<StatusAttachment> mStatusAttachment;
    /**
     * Resolved from resources when the model is built. They supply the share text attached to the
     * first photo sign on a network, with mBShare being the auto check-in text followed by
     * mContent.
     */
    private String mContent = AndroidUtils.s(R.string.mobilesign_setcheckpoint_pic);
    private String mBShare = com.dornemex.eas.eclite.ui.utils.AndroidUtils.s(R.string.check_in_auto) + mContent;

    /**
     * 照片版打卡
     */
    public void photoCheckIn(String remark, String managerId, int inCompany, KDLocation place, final ArrayList<StatusAttachment> attachments, final Context mContext) {

        // Photo check-in builds params from remark, type "photo", managerId, inCompany and the
        // place it was taken at rather than from an earlier sign, so it needs no prior check-in.
        mPicCheckInParams = new HttpClientAmendCheckInPacket.AmendCheckInParams(remark, "photo", managerId, inCompany);
        // The place is optional. Without it, latitude, longitude, title and address keep whatever
        // the params constructor sets.
        if (place != null) {
            mPicCheckInParams.lat = place.getLatitude();
            mPicCheckInParams.lng = place.getLongitude();
            mPicCheckInParams.title = place.getFeatureName();
            mPicCheckInParams.detailAddress = place.getAddress();
        }

        // Iterated on the background thread, so the list must be non-null.
        mStatusAttachment = attachments;

        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<String> list = new ArrayList<String>();
                for (StatusAttachment attachment : mStatusAttachment) {
                    String thumbPath = attachment.getThumbUrl();
                    list.add(thumbPath);
                }

                // Thumbnail upload, handled in the same way as in the picture amend.
                HttpClientKDCommonPostPacket packet = CommonBusinessPacket.getAmendCheckInPacket(list);
                packet.setBranchType("");
                packet.setRemoveNetworkType(true);

                mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, mContext, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                    @Override
                    public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
                        JSONObject object = packet.mJsonObject;

                        try {
                            // On success, the parsed file ids go to the photo check-in request.
                            upLoadFilephotoCheckInSuccess(parsePacket(object.getJSONArray("data").toString()), mContext);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                            notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                            notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                        if (exception != null) {
                            notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                        }
                    }
                });

                return null;
            }
        }, new Void[]{});

    }

    /**
     * Same two-step shape as the picture amend, but it uses the photo check-in packet and
     * broadcasts PHOTO_CHECK_IN_SUCCESS with the sign as the only value.
     */
    private void upLoadFilephotoCheckInSuccess(List<KdFileInfo> KdFileInfoList, final Context mContext) {

        if (KdFileInfoList != null && !KdFileInfoList.isEmpty()) {
            ArrayList<String> fileId = new ArrayList<String>();
            for (KdFileInfo info : KdFileInfoList) {
                fileId.add(info.getFileId());
            }

            HttpClientPhotoCheckInPacket photoCheckInPacket = new HttpClientPhotoCheckInPacket();
            photoCheckInPacket.setParams(mPicCheckInParams);
            photoCheckInPacket.addPhotoIds(getPhotoId(fileId));

            mSignNetworkId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(photoCheckInPacket, mContext, new GJHttpCallBack<HttpClientPhotoCheckInPacket>() {

                @Override
                public void onSuccess(int id, HttpClientPhotoCheckInPacket packet) {
                    JSONObject object = packet.mJsonObject;
                    try {
                        mNewSign = new Sign(object);
                        mNewSign.statusAttachments = mStatusAttachment;

                        mSignDaoHelper.insert(mNewSign);

                        // 如果第一次发表图片打卡：系统自动产生一条包含该图片的内容供用户分享
                        if (AppPrefs.getIs_sign_pic_share(RuntimeConfig.getNetwork()) == 0) {
                            AppPrefs.setIs_sign_pic_share(RuntimeConfig.getNetwork(), 1);
                            mNewSign.content = mContent;
                            mNewSign.mbShare = mBShare;
                        }

                        notifyAllClients(UpdateType.PHOTO_CHECK_IN_SUCCESS, mNewSign);
                    } catch (WeiboException e) {
                        // CHECK_IN_FAIL goes out before the offline save here, as in the picture
                        // amend reply handler.
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);

                        saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    }

                }

                @Override
                public void onFail(int id, HttpClientPhotoCheckInPacket packet, AbsException exception) {
                    saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
                    if (exception != null) {
                        notifyAllClients(UpdateType.CHECK_IN_FAIL, false);
                    }
                }
            });
        } else {
            saveCheckPointInfoOffline(mPicCheckInParams, mStatusAttachment);
        }
    }

    /**
     * Queues the request in the offline DAO, attaching pictures when given. It then builds a
     * placeholder Sign from the stored record, saves that to the sign DAO and broadcasts
     * CHECK_IN_FAIL_DATA_SAVE. The local mNewSign shadows the field, so the field keeps the
     * previous sign and later amends still target it.
     */
    private void saveCheckPointInfoOffline(HttpClientAmendCheckInPacket.AmendCheckInParams amendRequestPara, ArrayList<StatusAttachment> attachments) {

        /**
         * 数据库存储离线打卡请求
         */
        DataSignInfoOffLine dataSignInfoOffLine = DataSignInfoOffLine.saveDataSignInfoOffline(amendRequestPara);
        //设置图片打卡的附件
        if (attachments != null) {
            dataSignInfoOffLine.attachment = attachments;
        }

        mSignOfflineDaoHelper.insert(dataSignInfoOffLine);

        /**
         * 生成离线的Sign对象并存入数据库
         */
        Sign mNewSign = new Sign();
        mNewSign.datetime = dataSignInfoOffLine.getClockInTime();
        mNewSign.featureName = dataSignInfoOffLine.getFeatureName();
        mNewSign.extraRemark = dataSignInfoOffLine.getRemark();
        mNewSign.clockInType = dataSignInfoOffLine.getClockInType();
        mNewSign.isOffLine = true;
        // The id is read from the offline record after its insert, so the placeholder and the
        // queued request carry the same id.
        mNewSign.id = dataSignInfoOffLine.id;

        mSignDaoHelper.insert(mNewSign);

        notifyAllClients(UpdateType.CHECK_IN_FAIL_DATA_SAVE, mNewSign);
    }

    /**
     * Offline save for the text amend, with no attachments.
     */
    private void saveCheckPointInfoOffline(HttpClientAmendCheckInPacket.AmendCheckInParams amendRequestPara) {

        /**
         * 数据库存储离线打卡请求
         */

        saveCheckPointInfoOffline(amendRequestPara, null);
    }

    /**
     * Every id is followed by a comma, so ["a","b"] gives "a,b," and an empty list gives "".
     */
    private String getPhotoId(ArrayList<String> fileIdList) {
        StringBuilder buffer = new StringBuilder();
        for (String id : fileIdList) {
            buffer.append(id).append(",");
        }
        return buffer.toString();
    }

}
