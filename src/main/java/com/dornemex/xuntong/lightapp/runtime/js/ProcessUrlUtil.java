/*
 * Dispatches a parsed bridge request to the Js implementation by method name, then sends the
 * encoded response back to the page as a JavaScript callback.
 */
package com.dornemex.xuntong.lightapp.runtime.js;

import com.dornemex.xuntong.lightapp.runtime.LightAppNativeRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppNativeResponse;
import com.dornemex.xuntong.lightapp.runtime.common.WebAppConstant;
import com.dornemex.xuntong.lightapp.runtime.view.viewbase.IJsUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProcessUrlUtil {
    Js js;
    IJsUtils iJs;
    Class<?> clazz;
    public ProcessUrlUtil(IJsUtils ijs, Js js) {
        this.iJs = ijs;
        this.js = js;
    }

    public void process(final LightAppNativeRequest req, final LightAppNativeResponse resp) throws ClassNotFoundException,
            InvocationTargetException, IllegalAccessException, NoSuchMethodException {
        if(clazz == null){
            clazz = Class.forName(Js.class.getName());
        }
        // Only public Js methods taking exactly (request, response) resolve, so "getDeviceInfo"
        // maps to Js.getDeviceInfo and an unknown name throws NoSuchMethodException;
        // selectPicFileAndLocalFile() has no such parameters and cannot be reached here.
        Method method = clazz.getMethod(req.getMethod(), LightAppNativeRequest.class, LightAppNativeResponse.class);
        if(method != null ) {
            method.invoke(js, req, resp);
        }
    }

    public void AsynloadResult(final LightAppNativeRequest req, final LightAppNativeResponse resp, boolean isLoad) {
        if(isLoad) {
            final String callbackId = req.getCallbackId();
            // Encoding happens on the calling thread, and only the script load runs on the UI
            // thread, as Android web view calls require.
            final String data = resp.encode();
            if (iJs != null) {
                try {
                    iJs.getIJsActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String ret;
                            if (req.getRequestPath().startsWith("xuntong:")) {
                                ret = String.format(WebAppConstant.CALLBACK_JS_FORMAT_XUNTONG, callbackId, data);
                            } else {
                                // The callback id is inserted unquoted, so id 7 and data D give
                                // "javascript:CloudHubJSBridge.callback(7,D);".
                                ret = String.format("javascript:CloudHubJSBridge.callback(%s,%s);", callbackId, data);
                            }
                            iJs.getIjsWebView().loadUrl(ret);
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }
}
