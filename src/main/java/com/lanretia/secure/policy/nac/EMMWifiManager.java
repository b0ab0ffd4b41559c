/*
 * Wraps the platform WifiManager as a process-wide singleton for turning Wi-Fi on and off,
 * scanning, building saved network configurations and connecting to them, and checking the current
 * network against SSID lists. Construction caches the WifiManager and a connection snapshot, then
 * init fills the static wifiInfoBeans and blackWifiInfoBeans maps from EMMWifiDataUtil. startScan
 * fills the cached scan and saved-network lists that connectWifi, connectWifiByBSSID and
 * isWifiConfigurationSaved read, so it must run before them for their lists to be non-null.
 * Connecting goes through one path: build a WifiConfiguration, replace any saved entry with the
 * same SSID, add it, then connect disconnects, enables, saves and reconnects.
 */
package com.lanretia.secure.policy.nac;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.tools.entity.EMMWifiInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class EMMWifiManager {

    /**
     * Volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private volatile static EMMWifiManager mInstance = null;
    private Context mContext;
    private WifiManager mWifiManager;
    /**
     * Snapshot taken once in the constructor; the getters below only test it for null and then
     * query a fresh connection info for the returned value.
     */
    private WifiInfo mWifiInfo;
    /**
     * Filled only by startScan, and null until a scan has run with both location permissions
     * granted.
     */
    private List<ScanResult> mWifiList;
    private List<WifiConfiguration> mWifiConfiguration;
    WifiManager.WifiLock mWifiLock;
    public String selectedSSID;

    /**
     * Security codes passed as Capability to connectWifi and connectWifiByBSSID and returned by
     * getSecurity.
     */
    public final static int SECURITY_NONE = 0;
    public final static int SECURITY_WEP = 1;
    public final static int SECURITY_PSK = 2;
    public final static int SECURITY_EAP = 3;

    public static String TAG = "WifiMgr";
    /**
     * 办公内网
     */
    private final static String OFFICE_SSID = "1";
    /**
     * 维修内网
     */
    private final static String REPAIR_SSID = "2";

    private EMMWifiManager emmSecureEvent;
    /**
     * Allowed networks keyed by SSID without surrounding quotes, rebuilt by init;
     * isConnectInnerWifi and getWifiTypeBySSID read it and assume init has already run.
     */
    public static Map<String, EMMWifiInfo> wifiInfoBeans;
    /**
     * Holds every server entry whose itype is not "1".
     */
    public static Map<String, EMMWifiInfo> blackWifiInfoBeans;// 黑名单

    /**
     * Reached only through getInstance, so the system service lookup, the connection snapshot and
     * init each happen once per process.
     */
    private EMMWifiManager(Context context) {
        // get the context
        mContext = context;
        // get the object of wifi
        mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // get WifiInfo object
        mWifiInfo = mWifiManager.getConnectionInfo();
        // Runs last so that mContext is already set when EMMWifiDataUtil is asked for the server
        // list.
        init();
    }

    private EMMWifiManager() {
    }

    /**
     * @param context
     * @return
     */
    public static EMMWifiManager getInstance(Context context) {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two racing callers from both constructing one. The context from the first call is
        // kept and the contexts of later calls are ignored.
        if (mInstance == null) {
            synchronized (EMMWifiManager.class) {
                if (mInstance == null) {
                    mInstance = new EMMWifiManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * open wifi
     */
    public void openWifi() {
        // Polls every 100 ms while the state stays ENABLING; if the state has not yet left
        // DISABLED the loop exits at once, so Wi-Fi may still be off on return, and interrupts are
        // swallowed.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
            while (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * close wifi
     */
    public void closeWifi() {
        if (mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(false);
        }
    }

    /**
     * check the status
     **/
    public int checkState() {
        return mWifiManager.getWifiState();
    }

    /**
     * lock the wifi
     */
    private void acquireWifiLock() {
        // Each call creates a fresh lock and stores it in mWifiLock, so releaseWifiLock acts only
        // on the most recently acquired one.
        creatWifiLock();
        if (mWifiLock != null) {
            mWifiLock.acquire();
        }
    }

    /**
     * unlock the wifi
     */
    public void releaseWifiLock() {
        // The isHeld check keeps a second release from being attempted on a lock that is no longer
        // held.
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }

    /**
     * get a wifiLock
     */
    private void creatWifiLock() {
        mWifiLock = mWifiManager.createWifiLock("Test");
    }

    /**
     * get the configuration of wifi
     *
     * @return List<WifiConfiguration>
     **/
    private List<WifiConfiguration> getConfiguration() {
        return mWifiManager.getConfiguredNetworks();
    }

    /**
     * connect the configuration specified by id
     *
     * @param index
     */
    private void connectConfiguration(int index) {
        // the configuration index out of range
        if (index < mWifiConfiguration.size()) {
            // get the parameter specified by index
            mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId,
                    true);
        }
    }

    public void startScan() {
        // Both coarse and fine location must be granted; otherwise nothing runs and the cached
        // lists keep their previous values, which start as null.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mWifiManager.startScan();
            // The platform scan is asynchronous, so this returns the results of the last completed
            // scan, which need not be the one just requested.
            mWifiList = mWifiManager.getScanResults();
            if (mWifiList != null) {
                for (ScanResult wifi : mWifiList) {
                    Log.i("emmwifi", "ssid: " + wifi.SSID + " bssid:" + wifi.BSSID);
                }
            }
            // The saved-network list is refreshed with the scan so that isWifiConfigurationSaved
            // sees current entries.
            mWifiConfiguration = mWifiManager.getConfiguredNetworks();
        }
    }

    /**
     * get the scan result
     *
     * @return List<ScanResult>
     **/
    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    public StringBuilder lookUpScan() {
        StringBuilder stringBuilder = new StringBuilder();
        // Labels each entry with a 1-based index, so the first is "Index_1:"; it needs a prior
        // startScan, because a null mWifiList throws here.
        for (int i = 0; i < mWifiList.size(); i++) {
            stringBuilder.append("Index_" + new Integer(i + 1).toString() + ":");
            stringBuilder.append((mWifiList.get(i)).toString());
            stringBuilder.append("/n");
        }
        return stringBuilder;
    }

    /**
     * get MAC Address
     */
    public String getMacAddress() {
        // Returns the literal "NULL" when the construction-time snapshot was null, otherwise the
        // current connection's value.
        return (mWifiInfo == null) ? "NULL" : mWifiManager.getConnectionInfo()
                .getMacAddress();
    }

    /**
     * get Bssid
     */
    public String getBSSID() {
        return (mWifiInfo == null) ? "NULL" : mWifiManager.getConnectionInfo()
                .getBSSID();
    }

    /**
     * get SSID
     */
    public String getSSID() {
        return (mWifiInfo == null) ? "NULL" : mWifiManager.getConnectionInfo()
                .getSSID();
    }

    /**
     * get IP Address
     */
    public int getIPAddress() {
        return (mWifiInfo == null) ? 0 : mWifiManager.getConnectionInfo()
                .getIpAddress();
    }

    /**
     * get ID
     */
    public int getNetworkId() {
        return (mWifiInfo == null) ? 0 : mWifiManager.getConnectionInfo()
                .getNetworkId();
    }

    /**
     * get detailed information
     */
    public String getWifiInfo() {
        return (mWifiInfo == null) ? "NULL" : mWifiManager.getConnectionInfo()
                .toString();
    }

    /**
     * disconnect the wifi and clear
     */
    public void disConnectAndClearWifi() {
        releaseWifiLock();
        // Removes the current network, saves, then reads the network id again to disable and
        // disconnect.
        mWifiManager.removeNetwork(getNetworkId());
        mWifiManager.saveConfiguration();
        disConnectWifi(getNetworkId());
    }

    /**
     * 加网络。
     *
     * @param wifiConfig
     */
    @Deprecated
    public void addNetwork(WifiConfiguration wifiConfig) {
        // Returns nothing, so a failed add (id -1) is still passed to enableNetwork before the
        // Wi-Fi lock is taken.
        mWifiManager.disconnect();
        int id = mWifiManager.addNetwork(wifiConfig);
        mWifiManager.enableNetwork(id, true);
        acquireWifiLock();
    }

    /**
     * connect the wifi
     *
     * @param ssid       ssid
     * @param username   用户名
     * @param pasar      密码
     * @param Capability 加密方式
     * @return
     */
    public boolean connectWifi(String ssid, String username, String pasar, int Capability) {
        boolean result = false;
        // Uses the scan cached by startScan; when no scan has filled it, the method returns false
        // without touching any configuration.
        List<ScanResult> results = getWifiList();
        if (results == null) {
        } else {
            String tempbssid = null;
            if (results != null && !results.isEmpty()) {
                // The loop does not break, so when several access points share the SSID the BSSID
                // of the last match is pinned.
                for (ScanResult scanResult : results) {
                    if (scanResult.SSID.equals(ssid)) {
                        tempbssid = scanResult.BSSID;
                    }
                }
            }
            WifiConfiguration config = new WifiConfiguration();
            config.allowedAuthAlgorithms.clear();
            config.allowedGroupCiphers.clear();
            config.allowedKeyManagement.clear();
            config.allowedPairwiseCiphers.clear();
            config.allowedProtocols.clear();
            // The platform expects SSIDs, PSKs and WEP keys in double quotes, so an ssid of Office
            // is stored as "Office" with the quotes included.
            config.SSID = "\"" + ssid + "\"";
            if (!TextUtils.isEmpty(tempbssid)) {
                config.BSSID = tempbssid;
            }

            // A Capability value other than the four SECURITY codes leaves every key-management
            // set empty.
            if (Capability == SECURITY_NONE) {// 开放系统
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);

            } else if (Capability == SECURITY_WEP) {// WEP加密
                config.wepKeys[0] = "\"" + pasar + "\"";
                config.allowedAuthAlgorithms
                        .set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.NONE);
                config.wepTxKeyIndex = 0;
            } else if (Capability == SECURITY_PSK) {// WPA加密
                config.preSharedKey = "\"" + pasar + "\"";
                config.allowedAuthAlgorithms
                        .set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedGroupCiphers
                        .set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedPairwiseCiphers
                        .set(WifiConfiguration.PairwiseCipher.CCMP);
            } else if (Capability == SECURITY_EAP) {
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement
                        .set(WifiConfiguration.KeyMgmt.IEEE8021X);
                // The enterprise path sends username and password as TTLS identity and password,
                // with PAP as phase 2.
                config.enterpriseConfig.setIdentity(username);
                config.enterpriseConfig.setPassword(pasar);
                config.enterpriseConfig
                        .setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
                config.enterpriseConfig
                        .setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
            }

            // A saved entry with the same SSID is removed first, so the add below does not leave
            // two configurations for one network.
            WifiConfiguration tempConfig = this.isExsits(ssid);
            if (tempConfig != null) {
                boolean success = mWifiManager.removeNetwork(tempConfig.networkId);
                Log.i(TAG, ssid + " remove wifi:" + success);
                mWifiManager.saveConfiguration();
                // If the platform refuses the removal, the saved entry is enabled with its own
                // settings and the configuration built above is not added.
                if (!success) {
                    config.networkId = tempConfig.networkId;
                    result = mWifiManager.enableNetwork(config.networkId, true);
                    return result;
                }
            }

            // connect treats an id of -1 from addNetwork as failure and returns false.
            int netID = mWifiManager.addNetwork(config);
            result = connect(netID);
        }

        return result;
    }

    /**
     * connect the wifi
     *
     * @param bssid      bssid
     * @param username   用户名
     * @param password   密码
     * @param Capability 加密方式
     */
    public boolean connectWifiByBSSID(String bssid, String username, String password, int Capability) {
        boolean result = false;
        String tempbssid = null;
        String ssid = null;
        List<ScanResult> results = getWifiList();
        // Unlike connectWifi, this stops at the first BSSID match and takes the SSID from that
        // scan entry.
        if (results != null && !results.isEmpty()) {
            for (ScanResult scanResult : results) {
                if (scanResult.BSSID.equals(bssid)) {
                    tempbssid = scanResult.BSSID;
                    ssid = scanResult.SSID;
                    break;
                }
            }
        }
        // Returns false when no scanned access point has this BSSID, including when no scan has
        // run.
        if (TextUtils.isEmpty(tempbssid)) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + ssid + "\"";
        config.BSSID = tempbssid;
        if (Capability == SECURITY_NONE) {// 开放系统
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
        } else if (Capability == SECURITY_WEP) {// WEP加密
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        } else if (Capability == SECURITY_PSK) {// WPA加密
            config.preSharedKey = "\"" + password + "\"";
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
        } else if (Capability == SECURITY_EAP) {
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.IEEE8021X);
            config.enterpriseConfig.setIdentity(username);
            config.enterpriseConfig.setPassword(password);
            config.enterpriseConfig
                    .setEapMethod(WifiEnterpriseConfig.Eap.TTLS);
            config.enterpriseConfig
                    .setPhase2Method(WifiEnterpriseConfig.Phase2.PAP);
        }
        // Duplicate handling matches by SSID, so a saved entry for another access point with the
        // same SSID is also replaced.
        WifiConfiguration tempConfig = this.isExsits(ssid);
        if (tempConfig != null) {
            boolean success = mWifiManager.removeNetwork(tempConfig.networkId);
            mWifiManager.saveConfiguration();
            if (!success) {
                config.networkId = tempConfig.networkId;
                result = mWifiManager.enableNetwork(config.networkId, true);
                return result;
            }
        }
        int netID = mWifiManager.addNetwork(config);
        result = connect(netID);
        return result;
    }

    /**
     * add a net work and connect it
     *
     * @return true = success false = fail
     */
    public boolean connect(int wcgID) {
        boolean result = false;
        // -1 is the value addNetwork returns on failure.
        if (wcgID == -1) {
            return false;
        } else {
            // The current network is disabled and dropped first; enableNetwork with true then
            // disables the other saved networks so the device associates with wcgID, and reconnect
            // starts the association.
            this.disConnectWifi(getNetworkId());
            result = mWifiManager.enableNetwork(wcgID, true);
            mWifiManager.saveConfiguration();
            mWifiManager.reconnect();
        }
        return result;
    }

    public void disConnectWifi(int netId) {
        // Disabling before disconnecting keeps the platform from reconnecting straight back to
        // netId.
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
    }

    /**
     * 根据ssid名字 判断一个网络是否已存在
     */
    @SuppressLint("NewApi")
    public WifiConfiguration isExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = getConfiguration();
        for (int i = 0; existingConfigs != null && i < existingConfigs.size(); i++) {
            // Saved SSIDs carry quotes, so the argument is wrapped before comparing; returns the
            // first match or null.
            if (existingConfigs.get(i).SSID.equals("\"" + SSID + "\"")) {
                return existingConfigs.get(i);
            }
        }
        return null;
    }

    /**
     * 根据bssid 判断一个网络是否已保存
     *
     * @param bssid bssid
     * @return 已保存的配置，没有则为 null
     */
    public WifiConfiguration isExsitsBSSID(String bssid) {
        List<WifiConfiguration> existingConfigs = getConfiguration();
        for (int i = 0; existingConfigs != null && i < existingConfigs.size(); i++) {
            // Calling equals on the argument makes saved entries with a null BSSID non-matches,
            // but a null bssid argument throws.
            if (bssid.equals(existingConfigs.get(i).BSSID)) {
                return existingConfigs.get(i);
            }
        }
        return null;
    }


    /**
     * 获取此WifiConfiguration 加密方式
     *
     * @param config
     * @return
     */
    public int getSecurity(WifiConfiguration config) {
        // Checks run in priority order: WPA_PSK gives SECURITY_PSK, then WPA_EAP or IEEE8021X
        // gives SECURITY_EAP, then a WEP key in slot 0 gives SECURITY_WEP, else SECURITY_NONE. An
        // open network built by connectWifi returns 0.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return SECURITY_PSK;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return SECURITY_EAP;
        }
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }

    /**
     * 获取wifi开关状态
     *
     * @param context
     * @return
     */
    public static int getWifiStatus(Context context) {
        int wifiStatus = 0;
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Returns 1 only when Wi-Fi is fully enabled; the enabling, disabling and unknown states
        // all give 0.
        if (wifiManager.isWifiEnabled()) {
            wifiStatus = 1;
        }
        return wifiStatus;
    }

    /**
     * 禁用当前连接的网络
     */
    public void diableLastWifi() {
        int lastID = getLastNetworkId();
        DebugLogger.log(Log.VERBOSE, TAG, "diableLastWifi:" + lastID);
        // -1 is the id the platform reports when the device is not associated with a saved
        // network.
        if (lastID != -1) {
            boolean b = mWifiManager.disableNetwork(lastID);
            DebugLogger.log(Log.VERBOSE, TAG, "disableNetwork:" + b);
        }
    }

    /**
     * 获取当前连接的网络id
     *
     * @return
     */
    public int getLastNetworkId() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // Reads the live connection info, not the construction-time snapshot.
        return wifiInfo.getNetworkId();
    }

    /**
     * 判断Wifi是否为安全网连接
     *
     * @return
     */
    public boolean isConnectInnerWifi() {
        boolean result = false;
        WifiInfo wifiInfo;
        if (mWifiManager.isWifiEnabled()) {
            wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // The platform reports the SSID wrapped in quotes, while the map keys have none,
                // so "Office" with quotes becomes Office before lookup.
                String currentSSID = wifiInfo.getSSID().replace("\"", "");

                // Only map keys are compared, so true means the SSID is an exact, case-sensitive
                // key of wifiInfoBeans.
                Set<String> strings = wifiInfoBeans.keySet();
                Iterator<String> it = strings.iterator();
                while (it.hasNext()) {
                    String strssid = it.next();
                    boolean flag = strssid.equals(currentSSID);
                    if (flag) {
                        result = true;
                        break;
                    }
                }

            }
        }
        return result;
    }

    public String getCurrentSSID() {
        if (!mWifiManager.isWifiEnabled()) {
            return "";
        }
        String currentSSID = "";
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // The value is returned as reported, quotes included, unlike the stripped form used in
        // isConnectInnerWifi.
        currentSSID = wifiInfo.getSSID();
        return currentSSID;
    }

    /**
     * 取消连接
     *
     * @return
     */
    public boolean disConnect() {
        releaseWifiLock();
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        // Falls back to network id 0 when no connection info is returned; the method returns true
        // whatever the platform calls report.
        int netId = mWifiInfo == null ? 0 : mWifiInfo
                .getNetworkId();
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
        mWifiManager.removeNetwork(netId);
        mWifiManager.saveConfiguration();
        return true;
    }

    public int getWifiTypeBySSID(String ssid) {
        Set<String> strings = wifiInfoBeans.keySet();
        Iterator<String> it = strings.iterator();
        while (it.hasNext()) {
            String strssid = it.next();
            EMMWifiInfo secureWifiInfo = wifiInfoBeans.get(strssid);
            boolean flag = strssid.equals(ssid);
            if (flag) {
                // getIsafe must hold an integer string or parseInt throws NumberFormatException;
                // the ssid argument must match a key exactly, so a quoted SSID finds nothing.
                return Integer.parseInt(secureWifiInfo.getIsafe());
            }
        }
        // 2 is returned for any SSID that is not a key of wifiInfoBeans.
        return 2;
    }

    public void init() {
        // Both static maps are replaced, not cleared, so a call discards the earlier contents for
        // every holder of this class.
        wifiInfoBeans = new HashMap<String, EMMWifiInfo>();
        blackWifiInfoBeans = new HashMap<String, EMMWifiInfo>();

        List<EMMWifiInfo> serverWifiConfigList = EMMWifiDataUtil.getInstance(mContext).getWifiInfoList();

        if (serverWifiConfigList == null || serverWifiConfigList.isEmpty()) {

        } else {
            for (EMMWifiInfo wifiInfo : serverWifiConfigList) {
                // Entries whose itype is "1" go to wifiInfoBeans and all others to
                // blackWifiInfoBeans; a repeated SSID keeps only the later entry.
                if ("1".equals(wifiInfo.getItype())) {
                    wifiInfoBeans.put(wifiInfo.getStrssid(), wifiInfo);
                    Log.i(TAG, "init: wifiInfoBeans wifiInfo的值：" + wifiInfo.getItype());
                } else {
                    blackWifiInfoBeans.put(wifiInfo.getStrssid(), wifiInfo);
                    Log.i(TAG, "init:  blackWifiInfoBeans wifiInfo的值：" + wifiInfo.getItype());
                }
            }
        }
    }

    public void addNetWorkAndConnectOnAndroidM(String ssid, String pass) {
        // pass is only checked for emptiness; nothing is added, and only a network already saved
        // under this SSID is enabled.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(pass)) {
            WifiConfiguration wifiConfiguration = isWifiConfigurationSaved(ssid);
            if (wifiConfiguration != null) {
                mWifiManager.enableNetwork(wifiConfiguration.networkId, true);
            }
        }
    }

    private WifiConfiguration isWifiConfigurationSaved(String ssid) {
        // Scans lazily only when no saved-network list has been loaded; after that the cached list
        // is reused and not refreshed here.
        if (mWifiConfiguration == null) {
            startScan();
        }
        // 无定位权限时扫描不会填充配置列表
        if (mWifiConfiguration == null) {
            // Still null when the location permissions are missing, because startScan then does
            // nothing.
            return null;
        }
        for (WifiConfiguration wifiConfiguration : mWifiConfiguration) {
            if (!TextUtils.isEmpty(wifiConfiguration.SSID) && wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    /**
     * close the wifi AP
     */
    public void closeWifiAp() {
        try {
            //use reflect to acess the un-offical interface
            Method method2 = mWifiManager.getClass()
                    .getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // setWifiApEnabled is not public API, so it is looked up at runtime; the null
            // configuration with false only turns the access point off, and lookup or call
            // failures are printed and ignored.
            method2.invoke(mWifiManager, null, false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public boolean isApOn() {
        boolean isOn = false;
        try {
            Method method = mWifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            // Any failure, including a missing hidden method or a refused access, falls through to
            // the default false.
            isOn = (Boolean) method.invoke(mWifiManager);
        } catch (Throwable ignored) {
        }
        return isOn;
    }
}
