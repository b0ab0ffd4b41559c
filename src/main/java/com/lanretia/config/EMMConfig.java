/*
 * Static entry points for the library's configuration: key-value reads and writes go to
 * ConfigInfoUtils, and the server address comes from URLBuilder. iniConfig must run first, because
 * it loads the error texts and parses the bundled server.xml asset into the EMMServerConfigUtil
 * singleton.
 */
package com.lanretia.config;

import android.content.Context;
import android.util.Log;

import com.lanretia.config.constant.ErrorCode;
import com.lanretia.config.util.ConfigInfoUtils;
import com.lanretia.config.util.EMMServerConfigUtil;
import com.lanretia.config.util.URLBuilder;

import java.io.InputStream;

public class EMMConfig {
    public static void saveConfig(Context ctx,String key,String value){
        ConfigInfoUtils.saveConfig(ctx, key, value);
    }
    public static String getConfig(Context ctx, String key) {
       return ConfigInfoUtils.getConfigValue(ctx, key);
    }

    public static String getHost(Context ctx) {
        return URLBuilder.buildURL(ctx);
    }

    /**
     * Returns 1 on success and 0 if opening or parsing server.xml throws anything. ErrorCode.init
     * sits outside the try, so its texts are loaded even when the asset fails.
     */
    public static int iniConfig(Context ctx) {
        int ret = 1;
        // the error texts getMsg gives for the SDK's request failures
        ErrorCode.init(ctx.getApplicationContext());
        try {
            InputStream is = ctx.getResources().getAssets().open("server.xml");
            EMMServerConfigUtil.getInst().buildConfig(ctx.getApplicationContext(), is);
        } catch (Exception e) {
            Log.e("EMMConfig", "iniConfig:"+e.getMessage());
            ret = 0;
        }
        return ret;
    }
}
