/*
 * Uploads files named by a JavaScript call to a given URL and reports the outcome back to that
 * call. The JSON parameter supplies a "file" array of paths and a "url"; every path must resolve
 * inside the external-storage emm/img folder before any upload starts, and the response or error
 * code is returned through loadSuccess or loadError.
 */
package com.lanretia.browser.plugin;

import android.os.Environment;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.UploadCallback;
import com.lanretia.log.DebugLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件(附件)上传插件
 */
public class FileUploadPlugin extends EMMJSPlugin {

    @Override
    public boolean execute(final EMMJSMethod jsMethod) {

        String param = jsMethod.getParam();
        try {
            JSONObject paramJsonObj = new JSONObject(param);
            JSONArray fileArray = paramJsonObj.getJSONArray("file");
            String targetUrl = paramJsonObj.getString("url");
            Map<String, File> fileMap = new HashMap<String, File>();
            // only pictures from getPicture's camera folder may be uploaded
            String folder = new File(Environment.getExternalStorageDirectory(), "emm" + File.separator + "img").getCanonicalPath() + File.separator;
            for (int i = 0; i < fileArray.length(); i++) {
                String path = fileArray.getString(i);
                String filename = getFileName(path);
                // Canonical paths resolve ".." and links, and the trailing separator keeps a
                // sibling such as emm/img2/a.jpg from passing the prefix test; one rejected path
                // aborts the whole request.
                if (!new File(path).getCanonicalPath().startsWith(folder)) {
                    loadError(jsMethod, "file path not allowed");
                    return true;
                }
                // Entries are keyed by file name, so two paths ending in the same name keep only
                // the later file.
                fileMap.put(filename, new File(path));
            }
            EMMHttpsUtil.uploadFile(mContext, targetUrl, null, fileMap,
                    new UploadCallback() {
                        @Override
                        public void onSuccess(String str) {
                            // The server text is placed verbatim, unquoted, as the value of msg.
                            loadSuccess(jsMethod, "{\"msg\":" + str + "}");
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(int errorNo) {
                            loadError(jsMethod, String.valueOf(errorNo));
                        }

                        @Override
                        public void onLoading(long count, long current) {

                        }
                    });
        } catch (Exception e) {
            // Malformed JSON or a failed path lookup is only logged; the caller receives no
            // callback.
            DebugLogger.log("FileUploadPlugin", "fileUpload", e);
        }

        return true;
    }

    /**
     * Returns the text after the last "/", or null when the path contains no "/".
     */
    private String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return null;
        }
    }


}
