/*
 * Fills a light app's login form by injecting JavaScript into the plugin manager's WebView. It
 * looks up the security policy for loginJsUrl. It continues only when the page being loaded equals
 * the policy's loginUrl and the policy lists exactly three field configs. Each config's key and
 * lookup method then becomes a DOM expression substituted into the bundled lightAppFillIn.js
 * asset. After the first injection a logged-in flag is stored, and later injections drop the login
 * button click.
 */
package com.lanretia.browser.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.browser.EMMJSPluginManager;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EMMLightAppAutoFilInUtils {
    public static void autoLightAppFillUserAndPass(Context context,String loadUrl,
                                                   String loginJsUrl, EMMJSPluginManager pluginManage) {
        SecpolicyBean.SecpolicylistEntity lightApp =
                EMMPolicyDataUtil.getPolicy(context, loginJsUrl);
        if (lightApp == null || lightApp.loginUrl == null) {
            return;
        }
        List<SecpolicyBean.SecpolicylistEntity.FillPasswordEntity>
                configList = lightApp.config;
        if (!lightApp.loginUrl.equals(loadUrl) || configList == null
                || configList.size() != 3) {
            return;
        }
        String userName = null;
        String password = null;
        String button = null;
        String userNameMdthod = null;
        String passwordMethod = null;
        String buttonMethod = null;
        // Any type other than username or password is taken as the button. A repeated type
        // overwrites the earlier entry and leaves another slot null, which ends the method below.
        for (SecpolicyBean.SecpolicylistEntity.FillPasswordEntity info : configList) {
            if (info.type.equals("username")) {
                userName = info.key;
                userNameMdthod = info.method;
            } else if (info.type.equals("password")) {
                password = info.key;
                passwordMethod = info.method;
            } else {
                button = info.key;
                buttonMethod = info.method;
            }
        }
        if (userName == null || password == null || button == null
                || userNameMdthod == null || passwordMethod == null
                || buttonMethod == null) {
            return;
        }
        try {
            // The whole asset is read into a single buffer sized by available(), and the
            // placeholders are replaced in the resulting string.
            InputStream inputStream = pluginManage.getCtx().getActivity().getAssets().open("lightAppFillIn.js");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            String js = new String(buffer);
            Log.i("EMMBrowserFragment", "加载JS ");

            Map<String,String> methodKey=new HashMap<>();
            Map<String,String> methodName=new HashMap<>();
            methodKey.put("username",userName);
            methodKey.put("password",password);
            methodKey.put("loginbtn",button);

            methodName.put("username",userNameMdthod);
            methodName.put("password",passwordMethod);
            methodName.put("loginbtn",buttonMethod);

            Iterator iter=methodKey.keySet().iterator();
            while (iter.hasNext()){
                String item= (String) iter.next();
                String value=methodKey.get(item);
                String method=methodName.get(item);
                if(TextUtils.isEmpty(method)){
                    continue;
                }
                // Placeholders in the script are quoted tokens such as '$username$'. For example,
                // key "uid" with method getElementById turns '$username$' into
                // document.getElementById('uid').
                if(method.equals("getElementById")||method.equals("getElementsById")){
                    js = js.replace("'$"+item+"$'", "document.getElementById('" + value + "')");
                }
                // Name and class lookups expect "method@index": getElementsByName@0 with key "pwd"
                // gives document.getElementsByName('pwd')[0]. Without '@', keys[1] throws, the
                // catch below swallows it, and nothing is injected.
                if(method.contains("getElementsByName")||method.contains("getElementByName")){
                    String keys[]=method.split("@");
                    String index=keys[1];
                    js = js.replace("'$"+item+"$'", "document.getElementsByName('" + value + "')["+index+"]");
                }
                if(method.contains("getElementsByClassName")){
                    String keys[]=method.split("@");
                    String index=keys[1];
                    js = js.replace("'$"+item+"$'", "document.getElementsByClassName('" + value + "')["+index+"]");
                }
            }

            // Once a fill has run before, the button click statement is removed, so fields are
            // filled but the form is not submitted again.
            if (EMMPolicyDataUtil.isAlreadyLoginLightApp(context)) {
                js = js.replace("loginBtn.click();","");
            }
            pluginManage.getWebView().loadUrl("javascript: " + js.toString());
            // Set only after loadUrl has been called, so the first successful run clicks the
            // button and later runs do not.
            EMMPolicyDataUtil.setIsAlreadyLoginLightApp(context,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
