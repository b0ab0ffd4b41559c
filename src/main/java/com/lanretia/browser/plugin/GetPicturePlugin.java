/*
 * Returns photos to page script as a JSON array of objects, each holding a file path and a base64
 * image from ImageUtil.compressImageByPixel. For sourceType 1, execute launches the camera to
 * write into the fixed file emm/img/test.jpg on external storage and remembers the call in
 * cameraJSMethod. onActivityResult then reads that file and answers the remembered call. A second
 * branch handles a picture list returned with REQUEST_PICS_CODE, where the list and the JS call
 * both arrive in the result intent.
 */
package com.lanretia.browser.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.browser.util.ImageUtil;
import com.lanretia.log.DebugLogger;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片获取插件（相机和相册）
 */
public class GetPicturePlugin extends EMMJSPlugin {
    public static final String RESULT_PICS_ARRAY = "RESULT_PICS_ARRAY";
    public static final String RESULT_PICS_JSOBJECT = "RESULT_PICS_JSOBJECT";
    /**
     * These hide the same-named constants in EMMJSPlugin, which have different values, so this
     * class matches request and result codes 201, 202 and 203 as written here.
     */
    public static final int REQUEST_PICS_CODE = 201;
    public static final int RESULT_PICS_OK_CODE = 202;
    public static final int REQUEST_CAMERA_CODE = 203;
    public static final String MAX_COUNT = "MAX_COUNT";
    protected static int MAX_SEL_ENABLE = 1;
    private EMMJSMethod cameraJSMethod;

    @Override
    public boolean execute(final EMMJSMethod jsMethod) {

        String param = jsMethod.getParam();
        try {

            JSONObject paramJsonObj = new JSONObject(param);
            //sourceType=1表示相机
            int sourceType = paramJsonObj.getInt("sourceType");
            //maxNum 表示最大选取数目
            paramJsonObj.getInt("maxNum");

            if (sourceType == 1) {
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File pictrueFile = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "emm" + File.separator + "img" + File.separator);
                if (!pictrueFile.exists()) {
                    pictrueFile.mkdirs();
                }
                //存放拍照缓存地址
                File catchPath = new File(pictrueFile, "test.jpg");
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(catchPath));
                cameraJSMethod = jsMethod;
                ctx.startActivityForResult(this, it, REQUEST_CAMERA_CODE);
            }

        } catch (Exception e) {
            DebugLogger.log("getPicture", e);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-empty list gets a reply; files that no longer exist are left out, so the
        // reply can still be an empty array.
        if (requestCode == REQUEST_PICS_CODE && RESULT_PICS_OK_CODE == resultCode) {
            ArrayList<String> picList = data.getStringArrayListExtra(RESULT_PICS_ARRAY);
            final EMMJSMethod jsCallback = (EMMJSMethod) data.getSerializableExtra(RESULT_PICS_JSOBJECT);
            if (picList != null && !picList.isEmpty()) {
                List<Map<String, String>> paths = new ArrayList<Map<String, String>>();
                for (String pic : picList) {
                    File file = new File(pic);
                    Map<String, String> map = new HashMap<String, String>();
                    if (file.exists()) {
                        map.put("path", pic);
                        map.put("base64", ImageUtil.compressImageByPixel(pic));
                        paths.add(map);
                    }
                }
                Gson gson = new Gson();
                String str = gson.toJson(paths);
                loadSuccess(jsCallback, str);
            }
        } else if (requestCode == REQUEST_CAMERA_CODE) {
            try {
                File pictrueFile = new File(Environment.getExternalStorageDirectory() + File.separator
                        + "emm" + File.separator + "img" + File.separator);
                if (!pictrueFile.exists()) {
                    pictrueFile.mkdirs();
                }
                File catchPath = new File(pictrueFile, "test.jpg");
                List<Map<String, String>> paths = new ArrayList<Map<String, String>>();
                if (resultCode == Activity.RESULT_OK && catchPath.exists()) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("path", catchPath.getPath());
                    map.put("base64", ImageUtil.compressImageByPixel(catchPath.getPath()));
                    paths.add(map);
                }
                Gson gson = new Gson();
                String str = gson.toJson(paths);
                loadSuccess(cameraJSMethod, str);
                cameraJSMethod = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
