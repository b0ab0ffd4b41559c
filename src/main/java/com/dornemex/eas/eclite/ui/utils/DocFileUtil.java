package com.dornemex.eas.eclite.ui.utils;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppOperationsUtil;
import com.zenleMex.checkin.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;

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

    /** Where files fetched from the file server are kept: <fileId>.<ext>. */
    public static final String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "melvenix" + File.separator + "files" + File.separator;

    /** The local path of a file already fetched, or null. */
    public static String checkFileExisted(KdFileInfo info) {
        File file = new File(DOWNLOAD_PATH + info.getFileId() + "." + info.getFileExt());
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /** 文件传输助手（发到电脑）的公共号会话 */
    public static void gotoDocumentHelper(Activity activity) {
        AppOperationsUtil.gotoPublicChatActivity(activity,
                "XT-0060b6fb-b5e9-4764-a36d-e3be66276586", 1);
    }

    /** The local path of a file of "my files" already fetched, or null (also for a folder). */
    public static String checkFileExisted(KdDirOrFile item) {
        if (item == null || item.fileInfo == null) {
            return null;
        }
        File file = new File(DOWNLOAD_PATH + item.fileInfo.fileID + "." + item.fileInfo.fileExt);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
