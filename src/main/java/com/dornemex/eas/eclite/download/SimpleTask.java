/*
 * Downloads one document to a local temporary path and reports progress through the Task base
 * class. downloadFileFromCloud builds an anonymous HttpRequest whose URL, method and JSON body
 * depend on whether the document has a file ID, sets headers on the shared OkHttpModle singleton,
 * then streams the response to disk. Non-picture content goes through an AES cipher, and picture
 * content is written as received. The volatile isStop flag is shared between the read loop and
 * doCancleTask or setStop, and the loop checks it before each chunk.
 */
package com.dornemex.eas.eclite.download;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.okHttp.HttpRequest;
import com.dornemex.eas.eclite.support.net.okHttp.HttpResponse;
import com.dornemex.eas.eclite.support.net.okHttp.OkHttpModle;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import util.Util;

public class SimpleTask extends Task {

    /**
     * Volatile so that a stop set from another thread is seen by the read loop; the finally block
     * also sets it, so isStop() reports true after every run, whether it succeeded or failed.
     */
    private volatile boolean isStop = false;
    private Context context;
    /**
     * Set only by the four-argument constructor; getUrl uses it only when the document has a file
     * ID.
     */
    private String actionPath;

    public SimpleTask(KdDocInfos fileInfos, String fileId, Context context) {
        super(fileInfos, fileId);
        this.context = context;
    }

    public SimpleTask(KdDocInfos fileInfos, String fileId, String actionPath, Context context) {
        super(fileInfos, fileId);
        this.actionPath = actionPath;
        this.context = context;
    }

    @Override
    public void doCancleTask() {
        isStop = true;
    }

    @Override
    protected Object doInBackground(Object params) {
        // params is cast to KdDocInfos, so callers must pass that type; the empty string carries
        // no result, because the outcome goes out through publishProgress and publishError.
        downloadFileFromCloud((KdDocInfos) params);
        return "";
    }

    public void downloadFileFromCloud(final KdDocInfos fileInfos) {
        ProgressData.ProgressDataBuilder builder = new ProgressData.ProgressDataBuilder();
        // This path is the write target, the input to the picture test, and the file deleted after
        // a failure.
        String Path = AccountBusinessPacket.getKdFileTmpPath(fileInfos);
        HttpRequest modle = new HttpRequest() {
            @Override
            public Map<String, String> getFormDate() {
                return null;
            }
            @Override
            public String getUrl() {
                // With a blank file ID the document's own download URL is fetched; otherwise the
                // configured host plus actionPath is used with a POST.
                return StringUtils.isBlank(fileInfos.fileID) ? fileInfos.fileDownloadUrl : (MelvenixConfiguration.getMelveNixIp() + actionPath);
            }
            @Override
            public HttpRequest.Methed getMethed() {
                return StringUtils.isBlank(fileInfos.fileID) ? HttpRequest.Methed.GET : HttpRequest.Methed.POST;
            }
            @Override
            public FORM_JSON getPostWay() {
                return FORM_JSON.JSON;
            }
            @Override
            public String getJsonDate() {
                // Body for the POST variant: the document's file ID and the user's network ID.
                JSONObject jb = null;
                try {
                    jb = new JSONObject();
                    jb.put("fileId", fileInfos.fileID);
                    jb.put("networkId", UserPrefs.getNetworkId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jb == null ? "" : jb.toString();
            }
        };

        try {
            // 请求文件下载流
            OkHttpModle.getSingleton().clearHeads();
            OkHttpModle.getSingleton().addHeads("User-Agent", HttpRemoter.genUserAgentHeader());
            if (!StringUtils.isBlank(fileInfos.fileID)) {
                OkHttpModle.getSingleton().addHeads("openToken", HttpRemoter.openToken);
            }
            HttpResponse httpResponse = new HttpResponse();
            OkHttpModle.getSingleton().downLoadFiel(modle,httpResponse);
            // Any response without a stream or with a code other than 200 is reported as an error
            // without creating the file.
            if (httpResponse.fileStream != null && httpResponse.code == 200) {
                //建立目录
                File file_ = new File(Path);
                // Parent directories are created and any old file is removed, so the output always
                // starts empty.
                file_.getParentFile().mkdirs();

                if (file_.exists()) {
                    file_.delete();
                }
                new File(Path).createNewFile();
                InputStream fis = httpResponse.fileStream;
                FileOutputStream fos = new FileOutputStream(Path);
                byte[] buffer = new byte[1024];
                int len = -1;
                // When the length is zero or negative, no per-chunk progress is sent.
                long fileSize = httpResponse.contentLenght;
                long downloadSize = 0;

                byte[] raw = ("YOUR_AES_KEY_16B").getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                // 创建密码器
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
                // Ends at end of stream or as soon as isStop is set; judgeNeedPause runs once per
                // chunk before the chunk is written.
                while ((len = fis.read(buffer)) != -1&&!isStop) {
                    judgeNeedPause();
                    if (!Util.isPicture(Path)) {
                        // update can return null while less than a full block is buffered, so null
                        // output is skipped.
                        byte[] encryptedBuffer = cipher.update(buffer, 0, len);
                        if (encryptedBuffer != null) {
                            fos.write(encryptedBuffer);
                        }
                        fos.flush();
                    } else {
                        fos.write(buffer, 0, len);
                    }
                    // 读取数据并更新已下载数据大小
                    downloadSize += len;
                    if (fileSize > 0) {
                        // 发送更新通知!
                        builder.set(downloadSize, fileSize);
                        publishProgress(builder.create());
                    }
                }
                if (!Util.isPicture(Path)) {
                    byte[] encryptedBuffer = cipher.doFinal();
                    fos.write(encryptedBuffer);
                    fos.flush();
                }

                // With an unknown size nothing was sent during the loop, so 100 of 100 marks
                // completion, but only when the stream reached its end and not after a stop.
                if (len == -1 && fileSize <= 0) {
                    // 表名已完成
                    // 但是没有百分比
                    builder.set((long) 100, (long) 100);
                    publishProgress(builder.create());

                }
                fos.close();
                fis.close();
            } else {
                publishError("download faild!");

            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partial file is removed so that no truncated output stays at the path.
            if (new File(Path).exists()) {
                new File(Path).delete();
            }
            publishError("download faild!");
        } finally {
            isStop = true;
        }

    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean value) {
        isStop = value;

    }

}
