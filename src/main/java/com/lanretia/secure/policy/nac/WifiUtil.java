/*
 * Applies the managed Wi-Fi policy for network access control and reports the device's access
 * state to a server. updateWifiConfig fetches the Wi-Fi list, stores it, re-initialises
 * EMMWifiManager and disconnects from the current network if the new lists forbid it. The login
 * dialogs collect credentials and hand them to connectWifi, which runs a ConnectWifiTask on the
 * shared static thread pool. The authentication type of the current SSID is looked up in
 * EMMWifiManager.wifiInfoBeans. Type "3" is handled by reconnecting with a status-prefixed user
 * name. Types "0" to "2" are handled by an HTTPS post of device details. The remaining helpers
 * read the SSID, IP, MAC and manufacturer from the system WifiManager.
 */
package com.lanretia.secure.policy.nac;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanretia.base.ui.util.EMMDialog;
import com.lanretia.config.util.URLBuilder;
import com.lanretia.https.EMMHttpsUtil;
import com.lanretia.https.callback.EMMResponseCallback;
import com.lanretia.https.callback.ResponseCallback;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.util.StringUtil;
import com.lanretia.secure.R;
import com.lanretia.tools.EMMRequest;
import com.lanretia.tools.entity.EMMWifiInfo;
import com.lanretia.tools.response.WifiInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * WIFI策略的管理，Wifi的配置获取以及实现 Wifi的连接。
 */
public class WifiUtil {
    private static final int MAXIMUM_POOL_SIZE = 100;
    private static final int CORE_POOL_SIZE = 10;
    private static final int KEEP_ALIVE = 1;
    /**
     * The queue holds at most 10 waiting tasks, and the pool only grows past its core size once
     * this queue is full.
     */
    private static final BlockingQueue<Runnable> sWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);
    /**
     * Shared by every connectWifi call. It keeps 10 core threads and can grow to 100, with extra
     * idle threads ending after 1 second. When 100 threads are busy and 10 tasks are queued, the
     * default policy rejects a new task with RejectedExecutionException.
     */
    private static final ThreadPoolExecutor threadPoolExecutorsExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, sWorkQueue);

    /**
     * 根据ssid跟用户名密码连接到wifi
     */
    public static void connectWifi(Context context, String ssid, String userName, String password, EMMWiFiConnectCallback callback) {
        // ssid and callback go to the task's constructor, while userName and password are passed
        // as its execute parameters. The method returns at once, and the result arrives through
        // the callback.
        ConnectWifiTask asyncTask = new ConnectWifiTask(context, ssid, callback);
        // executeOnExecutor exists from API 11 (Honeycomb). Older devices fall back to execute,
        // which does not use the pool above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(threadPoolExecutorsExecutor, userName, password);
        } else {
            asyncTask.execute(userName, password);
        }

    }
    /**
     * 更新Wifi配置
     */
    public static void updateWifiConfig(final Context context, final ResponseCallback callback) {
        // Only onSuccess does any work. On failure or error nothing is stored and the caller's
        // callback is never called.
        EMMRequest.requestWifiConfig(context, new EMMResponseCallback<WifiInfoResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }

            @Override
            public void onError(int errorNo, String strMsg) {

            }

            @Override
            public void onSuccess(WifiInfoResponse obj) {
                // The new list is saved and the manager re-initialised before the SSID check
                // below.
                EMMWifiDataUtil.getInstance(context).saveWifiInfoList(obj.getWifiConfigInfo());
                EMMWifiManager.getInstance(context).init();
                /** 更换WIFI配置之后，需要判断当前SSID是否在更新的WIFI配置中 **/
                String curssid = getCurrentSSID(context);
                // The check is skipped when Wi-Fi is off, which makes getCurrentSSID return an
                // empty string. It is also skipped when the new list is null or empty.
                if (!curssid.isEmpty() && obj != null && obj.getWifiConfigInfo() != null && !obj.getWifiConfigInfo().isEmpty()) {
                    List<String> whiteWifiList = null;
                    List<String> blackWifiList = null;
                    // Entries whose Itype is "1" go to the whitelist. Every other value, including
                    // null, goes to the blacklist.
                    for (EMMWifiInfo emmwifiinfo : obj.getWifiConfigInfo()) {
                        if ("1".equals(emmwifiinfo.getItype())) {
                            if (whiteWifiList == null) {
                                whiteWifiList = new ArrayList<String>();
                            }
                            whiteWifiList.add(emmwifiinfo.getStrssid());
                        } else {
                            if (blackWifiList == null) {
                                blackWifiList = new ArrayList<String>();
                            }
                            blackWifiList.add(emmwifiinfo.getStrssid());
                        }
                    }
                    // The device disconnects when a whitelist exists and lacks the current SSID,
                    // or when the blacklist contains it. With whitelist [A, B] and blacklist [C]:
                    // current A stays, current C disconnects, and current D disconnects because it
                    // is not whitelisted. With only blacklist [C], current D stays. The matching
                    // uses exact string equality.
                    boolean isDisconnect = false;
                    if (whiteWifiList != null) {
                        if (!whiteWifiList.contains(curssid)) {
                            isDisconnect = true;
                        }
                    }
                    if (blackWifiList != null) {
                        if (blackWifiList.contains(curssid)) {
                            isDisconnect = true;
                        }
                    }
                    if (isDisconnect) {
                        EMMWifiManager.getInstance(context).disConnect();
                        // The warning text is built as prefix string + SSID + suffix string. It is
                        // shown through the application context rather than the caller's.
                        EMMDialog.showDialog(context.getApplicationContext(), context.getResources().getString(R.string.emm_securepolicy_current_wifis) + curssid + context.getResources().getString(R.string.emm_securepolicy_not_within_the_allowable_range), true);
                    }
                }

                // The caller gets null, and only after the policy check has run.
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * 展示WIFI的登录界面的dialog
     */
    @SuppressLint("NewApi")
    public static void showConnect_802_WifiDialog(final Context context, final String ssid, final EMMWiFiConnectCallback callback) {
        // Passing null fields means the entered credentials are not copied anywhere.
        showConnect_802_WifiDialog(context, null, null, ssid, callback);
    }

    @SuppressLint("NewApi")
    public static void showConnect_802_WifiDialog(final Context context, EditText mNameET, EditText mPasswordET, final String ssid, final EMMWiFiConnectCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.wifi_login_dialog, null);
        final EditText et_username = (EditText) dialogView.findViewById(R.id.dialog_username_edit);
        final EditText et_password = (EditText) dialogView.findViewById(R.id.dialog_password_edit);
        TextView selectedWifi = (TextView) dialogView
                .findViewById(R.id.dialog_selected_wifi);
        selectedWifi.setText(ssid);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Both buttons share this listener, and the negative button only dismisses. If
                // either field is empty on the positive button, a toast is shown and the method
                // returns before dismiss, so the dialog stays open for another try.
                if (id == R.id.dialog_wifi_positive) {
                    String userName = et_username.getText().toString();
                    String password = et_password.getText().toString();
                    if (TextUtils.isEmpty(password)
                            || TextUtils.isEmpty(userName)) {
                        Toast.makeText(context, context.getResources().getString(R.string.emm_securepolicy_username_password_notempty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // connectWifi only schedules the task, so the caller's fields are filled
                    // before the connection result is known.
                    connectWifi(context, ssid, userName, password, callback);
                    if (mNameET != null) {
                        mNameET.setText(userName);
                    }
                    if (mPasswordET != null) {
                        mPasswordET.setText(password);
                    }
                }
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.dialog_wifi_positive)
                .setOnClickListener(listener);
        dialogView.findViewById(R.id.dialog_wifi_negative)
                .setOnClickListener(listener);
        dialog.setView(dialogView);
        dialog.show();
    }

    @SuppressLint("NewApi")
    public static void showConnect_nacc_WifiDialog(final Context context, final String ssid, final EMMWiFiConnectCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.wifi_login_dialog, null);
        // The user name field is hidden, and the connection is started with an empty user name.
        dialogView.findViewById(R.id.dialog_username_edit).setVisibility(android.view.View.GONE);
        final EditText et_password = (EditText) dialogView.findViewById(R.id.dialog_password_edit);
        TextView selectedWifi = (TextView) dialogView.findViewById(R.id.dialog_selected_wifi);
        selectedWifi.setText(ssid);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_wifi_positive) {
                    String password = et_password.getText().toString();
                    // An empty password keeps the dialog open, just like the 802.1x dialog.
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(context, context.getResources().getString(R.string.emm_securepolicy_password_notempty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    connectWifi(context, ssid, "", password, callback);
                }
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.dialog_wifi_positive).setOnClickListener(listener);
        dialogView.findViewById(R.id.dialog_wifi_negative).setOnClickListener(listener);
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * 判断是否是802.1x认证
     */
    public static boolean is802(String type) {
        // Only "3" counts as 802.1x; null or any other value gives false.
        if ("3".equals(type)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是nacc认证
     */
    public static boolean isNacc(String type) {
        // "0", "1" and "2" count as nacc. This set never overlaps with is802, so a type takes at
        // most one branch.
        if (!TextUtils.isEmpty(type) && (type.equals("0")
                || type.equals("1") || type.equals("2"))) {
            return true;
        }
        return false;
    }

    /**
     * 向Radius发送请求（上线）
     */
    public static void requestRadiusOnline(final Context context, String desc, String strUserName) {
        String currentSSID = getCurrentSSID(context);
        if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }

        // The type is null when the SSID is not in wifiInfoBeans. In that case neither branch runs
        // and nothing is sent.
        String type = getWifiType(context, currentSSID);
        if (isNacc(type)) {
            // Only strnaccip is read from this configuration map.
            Map<String, String> servermap = EMMConfigUtils.getConfigFromData(context);
            String tokenid = "";
            String loginname = "";
            String strip = "";
            String strmac = "";
            String strdevname = "";
            String strnaccip = "";
            String url = "";
            String uidmobiledevid = "";
            Map<String, String> params = new HashMap<String, String>();
            tokenid = EMMInternalUtil.getToken(context);
            params.put("tokenid", tokenid);
            loginname = EMMInternalUtil.getUsername(context);
            params.put("loginname", loginname);
            uidmobiledevid = EMMInternalUtil.getDeviceID(context);
            params.put("uidmobiledevid", uidmobiledevid);
            // The device type is always reported as "android_phone".
            params.put("devicetype", "android_phone");
            strip = getWifiDevIP(context);
            params.put("strip", strip);
            strmac = getWifiMac(context);
            params.put("strmac", strmac);
            strdevname = getDevName();
            params.put("strdevname", strdevname);
            params.put("desc", desc);
            strnaccip = servermap.get("strnaccip");
            params.put("strnaccip", strnaccip);

            params.put("strusername", strUserName);
            // Online requests carry both strauthresult and result as "Y". The offline request
            // sends only result "N".
            params.put("strauthresult", "Y");
            params.put("result", "Y");
            // Online and offline use the same endpoint and differ only in the result value and the
            // extra fields.
            url = URLBuilder.buildURL(context) + "/emm-api/notify/callUniMobileNAC.json";
            // The response is only logged. There is no retry, and the caller is not told the
            // outcome.
            EMMHttpsUtil.post(context, url, params, new ResponseCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int errorNo) {
                    Log.e("向radius发送失败", "错误码 :" + errorNo);
                }

                @Override
                public void onSuccess(String content) {
                    Log.e("向radius发送成功", "向radius发送成功 :  online");
                }
            });
        } else if (is802(type)) {
            // For 802.1x, going online means reconnecting with a "[Y]" prefix on the user name.
            requestRadiusFor802(context, "Y");
        }
    }

    /**
     * 向Radius发送请求（下线）
     */
    public static void requestRadiusOffline(Context context) {
        String currentSSID = getCurrentSSID(context);
        if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }
        String type = getWifiType(context, currentSSID);
        if (isNacc(type)) {
            Map<String, String> servermap = EMMConfigUtils.getConfigFromData(context);
            String tokenid = "";
            String loginname = "";
            String strip = "";
            String strnaccip = "";
            String url = "";
            String uidmobiledevid = "";
            Map<String, String> params = new HashMap<String, String>();
            tokenid = EMMInternalUtil.getToken(context);
            params.put("tokenid", tokenid);
            loginname = EMMInternalUtil.getUsername(context);
            params.put("loginname", loginname);
            uidmobiledevid = EMMInternalUtil.getDeviceID(context);
            params.put("uidmobiledevid", uidmobiledevid);
            params.put("devicetype", "android_phone");
            strip = getWifiDevIP(context);
            params.put("strip", strip);
            strnaccip = servermap.get("strnaccip");
            params.put("strnaccip", strnaccip);
            // The offline report leaves out strmac, strdevname, desc, strusername and
            // strauthresult, which the online report sends.
            params.put("result", "N");
            url = URLBuilder.buildURL(context) + "/emm-api/notify/callUniMobileNAC.json";
            EMMHttpsUtil.post(context, url, params, new ResponseCallback() {

                @Override
                public void onStart() {

                }

                @Override
                public void onError(int errorNo) {
                    Log.e("向radius发送失败", "错误码 :" + errorNo);
                }

                @Override
                public void onSuccess(String content) {
                    Log.e("向radius发送成功", "向radius发送成功 :  offline");
                }
            });
        } else if (is802(type)) {
            // For 802.1x, going offline means reconnecting with an "[N]" prefix.
            requestRadiusFor802(context, "N");
        }
    }

    /**
     * 连接802.1x的wifi，用户名前加上 [上线/下线状态]
     */
    private static void requestRadiusFor802(Context context, String statu) {
        EMMWifiManager emmWm = EMMWifiManager.getInstance(context);
        // Wi-Fi is switched on first, so the reconnect below has a radio to use.
        emmWm.openWifi();
        Set<String> wifiConfigInfo = new HashSet<String>();
        wifiConfigInfo.add("wifiSSID");
        wifiConfigInfo.add("wifiUserName");
        wifiConfigInfo.add("wifiPassword");
        wifiConfigInfo.add("wifiSecureType");
        // Any key missing from storage maps to null or empty. Only wifiSecureType is checked
        // before use, and it must parse as an integer.
        Map<String, String> config = EMMConfigUtils.getConfigFromSharePreference(context, wifiConfigInfo);
        // Nothing is saved until a login through connectWifi succeeds, so there is nothing to log
        // in again with.
        if (TextUtils.isEmpty(config.get("wifiSecureType"))) {
            return;
        }
        // The user name and password are kept encrypted; one saved as plain text by an older
        // version does not decrypt and is used as it is.
        SharedPreFile wifiPref = EMMInternalUtil.getShareFileContainer(context, EMMConfigUtils.PREFERENCES_NAME);
        // The user name is sent with a status prefix, for example "[Y]alice" to go online or
        // "[N]alice" to go offline.
        emmWm.connectWifi(config.get("wifiSSID"), "[" + statu + "]" + wifiPref.getString("wifiUserName", config.get("wifiUserName")), wifiPref.getString("wifiPassword", config.get("wifiPassword")), Integer.parseInt(config.get("wifiSecureType")));
    }

    /**
     * 获取WifiMac地址
     */
    public static String getWifiMac(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on as a side effect if it is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiMac = "";
        if (wifiInfo.getMacAddress() != null) {
            wifiMac = wifiInfo.getMacAddress();
        }
        // The address is upper-cased, so "aa:bb:cc:dd:ee:ff" becomes "AA:BB:CC:DD:EE:FF". A null
        // address gives an empty string.
        if (StringUtil.isNotBlank(wifiMac)) {
            wifiMac = wifiMac.toUpperCase();
        }
        return wifiMac;
    }

    /**
     * 获取连接wifi下的ip地址
     */
    public static String getWifiDevIP(Context context) {
        String result = "";
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (manager != null && manager.isWifiEnabled()) {
            WifiInfo info = manager.getConnectionInfo();
            int ipaddr = info.getIpAddress();
            result = intToIp(ipaddr);
        }
        return result;
    }

    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * 获取设备厂商
     */
    public static String getDevName() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取当前连接的ssid
     */
    public static String getCurrentSSID(Context context) {
        // The method returns an empty string when Wi-Fi is off. Otherwise every double quote is
        // removed, so the quoted form "\"Office\"" becomes Office.
        String result = "";
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!mWifiManager.isWifiEnabled()) {
            return result;
        }
        WifiInfo homeWifiInfo = mWifiManager.getConnectionInfo();
        result = homeWifiInfo.getSSID().replaceAll("\"", "");
        return result;
    }

    /**
     * 是不是802.1x
     */
    public static boolean is802(Context context) {
        String currentSSID = getCurrentSSID(context);
        if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }
        // The lookup is the same as in requestRadiusOnline. The result is false when the SSID has
        // no entry.
        return is802(getWifiType(context, currentSSID));
    }

    public static boolean isNacc(Context context) {
        String currentSSID = getCurrentSSID(context);
        if (currentSSID.startsWith("\"") && currentSSID.endsWith("\"")) {
            currentSSID = currentSSID.substring(1, currentSSID.length() - 1);
        }
        return isNacc(getWifiType(context, currentSSID));
    }

    /**
     * 白名单中该ssid配置的认证类型，不在白名单中时为 null
     */
    private static String getWifiType(Context context, String ssid) {
        // getInstance is called before the static map is read. The map is keyed by bare SSID, and
        // the entry's Isafe value is returned as the type.
        EMMWifiManager.getInstance(context);
        EMMWifiInfo wifiInfo = EMMWifiManager.wifiInfoBeans.get(ssid);
        return wifiInfo == null ? null : wifiInfo.getIsafe();
    }

    /***
     * 断开wifi连接
     */
    public static boolean disConnect(Context context) {
        // Only a current 802.1x network is disconnected here. The method returns true in every
        // case.
        if (is802(context)) {
            EMMWifiManager.getInstance(context).disConnect();
        } else if (isNacc(context)) {
        }
        return true;
    }

    /**
     * 判断wifi是否已连接
     */
    public static boolean isWifiActive(Context icontext) {
        // The application context is used for the system service lookup.
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The first network whose type name is exactly "WIFI" and which is connected
                    // makes the method return true. It returns false if the service or the network
                    // array is null.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
