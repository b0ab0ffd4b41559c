package com.zenleMex.checkin.viewmodle;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.client.R;
import com.zenleMex.checkin.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a file list page from the doc service (a MyFileRequest) off the main thread and answers on
 * it, tagged with the caller's request tag; keeps the last lists per list type in a local cache for
 * when the network fails.
 */
public class FileLoadPresenter {

    public interface IRequestFileListCallback<T> {
        void onRequestFileListGet(int requestTag, T fileList);

        void onRequestFileListGet(int requestTag, List<KdFileInfo> unReadFileList, List<KdFileInfo> readFileList);

        void onRequestFileListGet(int requestTag, List<KdFileInfo> kdFileInfos, int folderOffset, int fileOffset);

        void onRequestFileListGetFailed(int requestTag);
    }

    public interface ILoadFileListCallback {
        void onLoadFileListGet(String loadType, List<KdFileInfo> fileList);

        void onLoadFileListGetFailed(String loadType);
    }

    private static final String CACHE = "checkin_file_list_cache";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IRequestFileListCallback<List<KdFileInfo>> mRequestCallback;
    private ILoadFileListCallback mLoadCallback;
    private volatile boolean mCancelled;

    public void setRequestFileListCallback(IRequestFileListCallback<List<KdFileInfo>> callback) {
        mRequestCallback = callback;
    }

    public void setLoadFileListCallback(ILoadFileListCallback callback) {
        mLoadCallback = callback;
    }

    /** One page of files; a request that could not be built (null) fails at once. */
    public void requestFileList(final MyFileRequest request, final int requestTag) {
        if (request == null) {
            if (mRequestCallback != null) {
                mRequestCallback.onRequestFileListGetFailed(requestTag);
            }
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final MyFileResponse response = new MyFileResponse();
                HttpRemoter.doRemote(request, response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCancelled || mRequestCallback == null) {
                            return;
                        }
                        if (response.isOk()) {
                            mRequestCallback.onRequestFileListGet(requestTag, toFileInfos(response.dirOrFiles));
                        } else {
                            mRequestCallback.onRequestFileListGetFailed(requestTag);
                        }
                    }
                });
            }
        });
    }

    public void cancelRequest() {
        mCancelled = true;
        mExecutor.shutdownNow();
    }

    /** The cached list of a list type (e.g. "uploaddoc"); in WPS share mode only shareable files. */
    public void loadLocalFile(String loadType, boolean wpsShare) {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        String cached = prefs().getString(loadType, null);
        try {
            JSONArray arr = cached == null ? new JSONArray() : new JSONArray(cached);
            String shareExt = AndroidUtils.s(R.string.share_file_ext);
            for (int i = 0; i < arr.length(); i++) {
                KdFileInfo info = fromJson(arr.getJSONObject(i));
                if (!wpsShare || (info.getFileExt() != null && shareExt.contains(info.getFileExt().toLowerCase()))) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            if (mLoadCallback != null) {
                mLoadCallback.onLoadFileListGetFailed(loadType);
            }
            return;
        }
        if (mLoadCallback != null) {
            mLoadCallback.onLoadFileListGet(loadType, list);
        }
    }

    public void saveLocalFile(List<KdFileInfo> fileInfosList, String loadType) {
        JSONArray arr = new JSONArray();
        try {
            for (KdFileInfo info : fileInfosList) {
                arr.put(new JSONObject().put("fileId", info.getFileId()).put("fileName", info.getFileName())
                        .put("fileExt", info.getFileExt()).put("length", info.getFileLength())
                        .put("uploadDate", info.getUploadDate()).put("encrypted", info.isEncrypted())
                        .put("tpFileId", info.getTpFileId()).put("folder", info.isFolder())
                        .put("groupId", info.getGroupId()).put("ownerName", info.getOwnerName()));
            }
        } catch (Exception e) {
            return;
        }
        prefs().edit().putString(loadType, arr.toString()).apply();
    }

    private static SharedPreferences prefs() {
        return AndroidUtils.appCtx().getSharedPreferences(CACHE, Context.MODE_PRIVATE);
    }

    private static KdFileInfo fromJson(JSONObject o) {
        KdFileInfo info = new KdFileInfo(o.optString("fileId"), o.optString("fileName"), o.optString("fileExt"),
                o.optLong("length"), o.optString("uploadDate"));
        info.setEncrypted(o.optBoolean("encrypted"));
        info.setTpFileId(o.optString("tpFileId"));
        info.setFolder(o.optBoolean("folder"));
        info.setGroupId(o.optString("groupId"));
        info.setOwnerName(o.optString("ownerName"));
        return info;
    }

    /** The doc service's folders and files as file infos (a folder keeps its box id as tpFileId). */
    public static List<KdFileInfo> toFileInfos(List<KdDirOrFile> dirOrFiles) {
        List<KdFileInfo> list = new ArrayList<KdFileInfo>();
        for (KdDirOrFile item : dirOrFiles) {
            if (item.dirInfo != null) {
                KdFileInfo folder = new KdFileInfo(null, item.dirInfo.boxName, null, 0, item.dirInfo.updateTime);
                folder.setFolder(true);
                folder.setTpFileId(item.dirInfo.boxId);
                list.add(folder);
            } else if (item.fileInfo != null) {
                KdDocInfos f = item.fileInfo;
                KdFileInfo info = new KdFileInfo(f.fileID, f.fileName, f.fileExt, f.length, f.time);
                info.setEncrypted(f.encrypted);
                info.setGroupId(f.groupId);
                info.setOwnerName(f.ownerName);
                list.add(info);
            }
        }
        return list;
    }
}
