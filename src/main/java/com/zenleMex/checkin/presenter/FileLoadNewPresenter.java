package com.zenleMex.checkin.presenter;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.data.prefs.UserPrefs;
import com.zenleMex.checkin.domain.KdFileInfo;
import com.zenleMex.checkin.viewmodle.FileLoadPresenter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the user's files folder by folder from the doc service (the folder is a doc box; the root
 * is box "0") by offset and count, off the main thread, answering on it.
 */
public class FileLoadNewPresenter {

    public interface IRequestFileListCallback {
        void onRequestFileListGet(List<KdFileInfo> fileList, String folderId, int type);

        void onRequestFileListGetFailed(String folderId, int type);
    }

    public interface IGenFileListIdCallback {
        void onFileIdGenSuccess(List<KdFileInfo> queryList);

        void onFileIdGenFialed();
    }

    private static final String ROOT_BOX = "0";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IRequestFileListCallback mRequestCallback;
    private IGenFileListIdCallback mGenCallback;

    public void setRequestFileListCallback(IRequestFileListCallback callback) {
        mRequestCallback = callback;
    }

    public void setGenFileListIdCallback(IGenFileListIdCallback callback) {
        mGenCallback = callback;
    }

    /** The root of a file space (type 0: my files). */
    public void requestFile(int type, int offset, int count) {
        request(ROOT_BOX, type, offset, count);
    }

    /** A folder's content. */
    public void requestFile(String folderId, int offset, int count) {
        request(folderId == null ? ROOT_BOX : folderId, 0, offset, count);
    }

    private void request(final String folderId, final int type, final int offset, final int count) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MyFileResponse response = new MyFileResponse();
                try {
                    MyFileRequest request = new MyFileRequest("/docrest/doc/user/myDocs");
                    request.setDocBoxId(folderId);
                    request.setPageIndex(count == 0 ? 1 : offset / count + 1);
                    request.setPageSize(count);
                    request.setDesc(true);
                    request.setNetworkId(UserPrefs.getNetworkId());
                    HttpRemoter.doRemote(request, response);
                } catch (Exception e) {
                    // 请求没能发出，按失败处理
                }
                final boolean ok = response.isOk();
                final List<KdFileInfo> list = FileLoadPresenter.toFileInfos(response.dirOrFiles);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestCallback == null) {
                            return;
                        }
                        if (ok) {
                            mRequestCallback.onRequestFileListGet(list, folderId, type);
                        } else {
                            mRequestCallback.onRequestFileListGetFailed(folderId, type);
                        }
                    }
                });
            }
        });
    }

    /**
     * Files picked from a cloud drive have no file-server id yet; the doc service has no way to
     * give them one here, so the caller is told it failed (a file with an id is sent as it is).
     */
    public void genFileListId(List<KdFileInfo> noIdList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGenCallback != null) {
                    mGenCallback.onFileIdGenFialed();
                }
            }
        });
    }
}
