/*
 * Records, per app, whether page script asked to listen for the back key, and which JS callback to
 * use. For the "onBackPressed" call, execute reads a boolean "key" from the JSON parameter and
 * saves it, together with the call's success callback name, in a data container under
 * /plugin_app_cache/<appCode>. getCache and getCallBackJs read those two entries back. Other api
 * names are ignored, and execute still returns true. appCode is assigned only inside execute, so
 * the readers depend on execute having run first.
 */
package com.lanretia.browser.plugin;

import android.util.Log;

import com.lanretia.browser.entity.EMMJSMethod;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统返回键设置
 */
public class BackListenerPlugin extends EMMJSPlugin {
    private static String TAG = BackListenerPlugin.class.getSimpleName();
    private String appCode;
    public static final String IS_LISTENR_BACK = "is_listener_back";
    public static final String LISTENER_CALL_BACK= "listener_call_back";
    private String PLUGIN_APPCACHE_FLODER = "/plugin_app_cache";

    @Override
    public boolean execute(EMMJSMethod jsMethod) {
        boolean isSetListener = false;
        // Refreshed on every call; every container path below is built from this field.
        appCode = mWebView.getEMMSettings().getAppCode();
        //监听返回按钮
        if(jsMethod.getApiname().equals("onBackPressed")){
            try {
                JSONObject paramJsonObj = new JSONObject(jsMethod.getParam());
                // A missing key or malformed JSON leaves false, and false is still saved, which
                // clears an earlier opt-in.
                if (paramJsonObj.has("key")) {
                    isSetListener= paramJsonObj.getBoolean("key");
                }
            } catch (JSONException e) {
                DebugLogger.log(TAG, "BackListenerPlugin", e);
            }
            saveCache(jsMethod,IS_LISTENR_BACK,isSetListener);
            // Saves the page's success callback name, which getCallBackJs returns later.
            setCallBackJs(LISTENER_CALL_BACK,jsMethod.getOncallback());
        }
        return true;
    }


    private void saveCache(EMMJSMethod jsMethod, String key, boolean isListenrCallBack) {
        DataContainer container = EMMSandboxUtil.getDataContainer(mContext,PLUGIN_APPCACHE_FLODER+"/"+appCode);

        if (container != null) {
           boolean flag =  container.put(key, isListenrCallBack);
            DebugLogger.log(Log.INFO, TAG , "saveCache"+" flag:"+flag+",value:"+isListenrCallBack);
        }
    }

    /**
     * Returns false when the container is unavailable or the key was never stored.
     */
    public boolean getCache(String key) {
        DataContainer container = EMMSandboxUtil.getDataContainer(mContext,PLUGIN_APPCACHE_FLODER+"/"+appCode);

        boolean isListener = false;
        if (container != null) {
            isListener = container.getBoolean(key, false);
        }
        DebugLogger.log(Log.INFO, TAG , "getCache"+" value:"+isListener+",key:"+key);
        return isListener;
    }

    private void setCallBackJs(String key,String callback){
        DataContainer container = EMMSandboxUtil.getDataContainer(mContext,PLUGIN_APPCACHE_FLODER+"/"+appCode);

        if(container!= null){
            boolean flag =   container.put(key,callback);
            DebugLogger.log(Log.INFO, TAG , "setCallBackJs"+" flag:"+flag+",callback:"+callback);
        }
    }

    public String getCallBackJs(String key){

        String callback = "";
        DataContainer container = EMMSandboxUtil.getDataContainer(mContext,PLUGIN_APPCACHE_FLODER+"/"+appCode);

        if(container!= null){
            callback =   container.getString(key,"");
            DebugLogger.log(Log.INFO, TAG , "getCallBackJs"+" callback:"+callback);
        }
        return callback;
    }

}
