/*
 * Applies a geofence policy: the first area-fencing entry's centre, radius and check rate start a
 * geofence, and each enter or leave event applies or lifts the device restrictions that entry
 * names. The shared singleton must get setData before check(), since check, changeState and the
 * launcher toggle all read the stored context and entry list. Fence events reach mHandler, which
 * calls changeState and then notifies the PolicyCheckCallback set with setCallback. connectWiFi
 * and setMobileDataEnabled are helpers; the second switches cellular data through reflection.
 */
package com.lanretia.secure.policy.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.lanretia.log.DebugLogger;
import com.lanretia.log.EMMLogLevel;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.util.P12Util;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.EMMWiFi;
import com.lanretia.secure.policy.entity.PolicyCheckType;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.launcher.EMMLauncherUtil;
import com.lanretia.secure.policy.location.AmapGeoFenceManager;
import com.lanretia.secure.policy.nac.EMMWiFiConnectCallback;
import com.lanretia.secure.policy.nac.EMMWifiManager;
import com.lanretia.secure.policy.nac.WifiUtil;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.secure.policy.util.EMMPolicyUIActionManager;
import com.google.gson.Gson;

import it.sauronsoftware.base64.Base64;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Describe：电子围栏检查
 *
 */
public class AreaFencingCheckTask {

    private Context mContext;
    private static AreaFencingCheckTask areaFencingCheckTask;
    /**
     * Every method reads only element 0 of this list; any further entries are ignored.
     */
    private volatile List<SecpolicyBean.AreaFencingCheckEntity> areaFencingCheckEntityList;
    private PolicyCheckCallback callback;
    private static final String TAG = AreaFencingCheckTask.class.getSimpleName();
    private List<SecpolicyBean.ContactWhiteListEntity> contactWhiteListEntityList;
    private List<SecpolicyBean.CustomizeDesktopAppEntity> customizeDesktopAppEntityList;

    private AreaFencingCheckTask() {
    }

    /**
     * Uses double-checked locking, so only the first caller pays for the lock; after close() the
     * next call builds a fresh instance.
     */
    public static AreaFencingCheckTask getInstance() {
        if (areaFencingCheckTask == null) {
            synchronized (AreaFencingCheckTask.class) {
                if (areaFencingCheckTask == null) {
                    areaFencingCheckTask = new AreaFencingCheckTask();
                }
            }
        }
        return areaFencingCheckTask;
    }

    /**
     * Clears the list object handed to setData, which is the caller's own list because setData
     * keeps the reference. Running fences are not stopped here; check() with an empty list does
     * that through closeAll.
     */
    public void close() {
        if (areaFencingCheckTask != null) {
            areaFencingCheckTask = null;
        }
        if (areaFencingCheckEntityList != null && !areaFencingCheckEntityList.isEmpty()) {
            areaFencingCheckEntityList.clear();
        }
        if (mContext != null) {
            mContext = null;
        }
        if (callback != null) {
            callback = null;
        }
    }

    public void setCallback(PolicyCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores references. Call this before check() or changeState, which read mContext and the
     * entry list.
     */
    public void setData(Context context, List<SecpolicyBean.AreaFencingCheckEntity> areaFencingCheckEntityList,
                        List<SecpolicyBean.CustomizeDesktopAppEntity> customizeDesktopAppEntityList,
                        List<SecpolicyBean.ContactWhiteListEntity> contactWhiteListEntityList) {
        this.mContext = context;
        this.areaFencingCheckEntityList = areaFencingCheckEntityList;
        this.customizeDesktopAppEntityList = customizeDesktopAppEntityList;
        this.contactWhiteListEntityList = contactWhiteListEntityList;
    }

    /**
     * Uses the first entry only. If all four geofence fields are present it starts a fence; if any
     * is missing it applies the in-fence rules at once; if the list is null or empty it turns
     * everything off.
     */
    public void check() {
        if (areaFencingCheckEntityList != null && !areaFencingCheckEntityList.isEmpty()) {
            SecpolicyBean.AreaFencingCheckEntity entity = areaFencingCheckEntityList.get(0);
            String time = entity.icheckrate;
            String ixaxisStr = entity.ixaxis;
            String iyaxisStr = entity.iyaxis;
            String half = entity.ihalf;
            DebugLogger.log(EMMLogLevel.ERROR, AreaFencingCheckTask.class.getSimpleName(),
                    "check()----> time:" + time + ",ixaxisStr:" + ixaxisStr + "" + iyaxisStr + ",half:" + half);
            if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(ixaxisStr) && !TextUtils.isEmpty(iyaxisStr) && !TextUtils.isEmpty(half)) {
                // The check rate is in minutes, so "5" becomes 5 * 60 * 1000 = 300000 ms. A
                // non-numeric value throws NumberFormatException out of check().
                long millisecond = Integer.valueOf(time) * 60 * 1000;
                Double ixaxis = Double.parseDouble(entity.ixaxis);
                Double iyaxis = Double.parseDouble(entity.iyaxis);
                // The half value is scaled by 1000, so "0.5" gives a radius of 500.
                float radius = Float.valueOf(half) * 1000;
                AmapGeoFenceManager amapGeoFenceManager = AmapGeoFenceManager
                        .getInstance(mContext);
                // Stops any running location session and its alert first, so calling check() again
                // replaces the fence instead of adding a second one.
                if (amapGeoFenceManager.isStarted()) {
                    amapGeoFenceManager.stopLocation();
                    amapGeoFenceManager.removeGeoFenceAlert();
                }
                DebugLogger.log(EMMLogLevel.ERROR, AreaFencingCheckTask.class.getSimpleName(),
                        "" + iyaxis + ",ixaxis:" + ixaxis + ",radius:" + radius + ",millisecond:" + millisecond);
                // The y value comes first and then x. Enter and leave events come back as messages
                // to mHandler.
                amapGeoFenceManager.startGeoFence(iyaxis, ixaxis, radius, millisecond, mHandler);
            } else {
                // With incomplete fence data no fence is started, and the device is treated as
                // inside the area.
                isOpenLauncher();
                changeState(true);
            }
        } else {
            // The list is empty here, so changeState finds no entry and does nothing. The real
            // teardown is closeAll, and isOpenLauncher then closes the launcher because no entry
            // enables it.
            changeState(false);
            AmapGeoFenceManager.getInstance(mContext).closeAll();
            isOpenLauncher();
        }

    }

    /**
     * Opens the launcher only when the first entry's ienabledesk is exactly "1". In every other
     * case, including a null or empty list, it closes it.
     */
    private void isOpenLauncher() {
        boolean isOpenLauncher = false;
        if (areaFencingCheckEntityList != null
                && !areaFencingCheckEntityList.isEmpty()
                && TextUtils.equals("1",
                areaFencingCheckEntityList.get(0).ienabledesk)) {
            isOpenLauncher = true;
        }
        EMMLauncherUtil.onOpenOrCloseLauncher(mContext, isOpenLauncher);
    }

    /**
     * Built with the no-argument constructor, so it is tied to the Looper of the thread that first
     * calls getInstance. It overrides dispatchMessage, so a Runnable posted to this handler would
     * not run.
     */
    Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case AmapGeoFenceManager.LOCATE_FAIL:
                    AMapLocation l = (AMapLocation) msg.obj;
                    break;
                // Entering and leaving both report IN_FENCE_CHECK with null arguments. A receiver
                // must read the applied policy state to tell the two apart.
                case AmapGeoFenceManager.IN_GEO_FENCE:
                    // 进入围栏
                    Log.i(TAG, "");
                    changeState(true);
                    if (callback != null) {
                        callback.action(PolicyCheckType.IN_FENCE_CHECK, null, null);
                    }
                    break;
                case AmapGeoFenceManager.OUT_GEO_FENCE:
                    // 离开围栏后要执行的策略
                    Log.i(TAG, "离开围栏区域");
                    DebugLogger.log(EMMLogLevel.ERROR, EMMInternalUtil.class.getSimpleName(),
                            "位置超出范围!");
                    // Only the restrictions whose flags are "1" are undone; see the else branch of
                    // changeState.
                    changeState(false);
                    if (callback != null) {
                        callback.action(PolicyCheckType.IN_FENCE_CHECK, null, null);
                    }
                    break;
            }
        }
    };

    /**
     * 根据是否在围栏内改变策略
     */
    public void changeState(boolean betweenFenceAlert) {
        // A flag equal to "1" means the feature is controlled inside the fence. Any other value,
        // null included, means it is allowed inside and left alone on leaving.
        if (areaFencingCheckEntityList != null && !areaFencingCheckEntityList.isEmpty()) {
            SecpolicyBean.AreaFencingCheckEntity areaFencingCheckEntity = areaFencingCheckEntityList.get(0);
            if (areaFencingCheckEntity != null) {
                //围栏内
                if (betweenFenceAlert) {
                    // Inside the fence every feature is set one way or the other, so a second call
                    // with the same entry gives the same device state.
                    final Context context = this.mContext;
                    //禁用与启用相机
                    if ("1".equals(areaFencingCheckEntity.ictrcamera)) {
                        // For camera, cellular data, Wi-Fi, bluetooth, mute and desktop, flag "1"
                        // picks the restricting branch and any other value picks the permissive
                        // one.
                        MDMUtils.disableCamera(context);
                    } else {
                        MDMUtils.enableCamera(context);
                    }
                    //禁用与启用移动网络
                    if ("1".equals(areaFencingCheckEntity.ictrcellulardata)) {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableCelDataInfence(context, true);
                        // The flag is saved before data is switched off, so the stored policy is
                        // updated even when the reflective toggle fails.
                        setMobileDataEnabled(context, false);
                    } else {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableCelDataInfence(context, false);
                        setMobileDataEnabled(context, true);
                    }
                    //禁用与启用WiFi
                    if ("1".equals(areaFencingCheckEntity.ictrwifi)) {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableWiFiInFence(context, true);
                        //关闭当前连接的WiFi
                        EMMWifiManager.getInstance(context).diableLastWifi();
                    } else {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableWiFiInFence(context, false);
                    }
                    //禁用与启用蓝牙
                    if ("1".equals(areaFencingCheckEntity.ictrbluetooth)) {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableBluetoothInFence(context, true);
                    } else {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableBluetoothInFence(context, false);
                    }
                    //静音
                    if ("1".equals(areaFencingCheckEntity.ictrdevquiet)) {
                        // Mute follows the flag directly: "1" mutes and any other value unmutes.
                        DeviceManager.isMuteEnable(context, true);
                    } else {
                        DeviceManager.isMuteEnable(context, false);
                    }
                    //自动连接WiFi
                    if ("1".equals(areaFencingCheckEntity.ipointwifi)) {
                        //保存自动连接AutoWifi的信息
                        String strssid = areaFencingCheckEntity.strssid;
                        String strwifipwd = areaFencingCheckEntity.strwifipwd;
                        // Auto-connect needs both an SSID and a security type. Without either,
                        // nothing is saved and the earlier saved auto-Wi-Fi content is kept.
                        if (!TextUtils.isEmpty(strssid) && !TextUtils.isEmpty(areaFencingCheckEntity.isafe)) {
                            // The stored password is Base64-decoded and passed through
                            // P12Util.invokeRC4 before it is saved and used.
                            strwifipwd = P12Util.invokeRC4(Base64.decode(
                                    strwifipwd, "UTF8"), "");
                            // isafe must be numeric; a non-numeric value throws
                            // NumberFormatException out of changeState.
                            int itype = Integer
                                    .valueOf(areaFencingCheckEntity.isafe);
                            EMMWiFi wiFi = new EMMWiFi();
                            wiFi.setSsid(strssid);
                            // The SSID is also stored as the BSSID, and connectWifi below is
                            // called with that value.
                            wiFi.setBssid(strssid);
                            wiFi.setPwd(strwifipwd);
                            wiFi.setType(itype);
                            // Saved as JSON so other code can read the auto-connect network after
                            // this call.
                            EMMPolicyDataUtil.setAutoWifiContent(context, new Gson().toJson(wiFi));
                            // Quote characters are removed so a quoted current SSID such as
                            // "Office" matches the plain configured Office.
                            String curSsid = EMMWifiManager.getInstance(context).getSSID()
                                    .replace("\"", "");
                            // Disconnects and reconnects only when the device is on a different
                            // network, so a device already on the target stays connected.
                            if (!wiFi.getSsid().equals(curSsid)) {
                                EMMWifiManager.getInstance(context).diableLastWifi();
                                EMMWifiManager.getInstance(context).connectWifi(wiFi.getBssid(), "", wiFi.getPwd(), wiFi.getType());
                            }
                        }
                    } else {
                        // When auto-connect is off, the saved auto-connect network is removed.
                        EMMPolicyDataUtil.clearAutoWifiContent(context);
                    }

                    //禁用与启用桌面
                    if ("1".equals(areaFencingCheckEntity.ienabledesk)) {
                        //开启桌面
                        EMMLauncherUtil.onOpenOrCloseLauncher(context, true);
                    } else {
                        EMMLauncherUtil.onOpenOrCloseLauncher(context, false);
                    }
                    //禁用与启用禁用截屏
                    if ("1".equals(areaFencingCheckEntity.ictrscreenshots)) {
                        EMMPolicyUIActionManager.getInstance().notifyScreenshots(true);
                    } else {
                        // When the fence does not block screenshots, the general secure-control
                        // policy decides. If the adAllowEMMScreenshots item is present and not
                        // "0", screenshots are allowed. If it is "0", or the item is absent from a
                        // non-empty list, nothing is sent.
                        SecpolicyBean.SecpolicylistEntity secpolicylistEntity = EMMPolicyDataUtil.getPolicy(context, PolicyType.SECURE_CONTROL.getValue());
                        if (secpolicylistEntity != null) {
                            List<SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity> securityControlItemEntityList = secpolicylistEntity.tblmobilesecuritycontrolitem;
                            if (securityControlItemEntityList != null && securityControlItemEntityList.size() > 0) {
                                for (SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity item : securityControlItemEntityList) {
                                    // Stops at the first matching item, so a duplicate item name
                                    // later in the list has no effect.
                                    if (item.stritemname.equals("adAllowEMMScreenshots")) {
                                        if (!"0".equals(item.iitemvalue)) {
                                            EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // With no control items, or no secure-control policy at all,
                                // screenshots are allowed.
                                EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                            }
                        } else {
                            EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                        }

                    }

                } else {

                    // Leaving the fence undoes only the controls flagged "1"; settings the entry
                    // did not control stay as they are.
                    Context context = this.mContext;

                    // 恢复相机
                    if ("1".equals(areaFencingCheckEntity.ictrcamera)) {
                        MDMUtils.enableCamera(context);
                    }

                    //恢复移动网络
                    if ("1".equals(areaFencingCheckEntity.ictrcellulardata)) {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableCelDataInfence(context, false);
                        // Same order as on entry: the saved flag first, then the reflective
                        // toggle.
                        setMobileDataEnabled(context, true);
                    }

                    //解除WiFi禁用
                    if ("1".equals(areaFencingCheckEntity.ictrwifi)) {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableWiFiInFence(context, false);
                    }
                    //解除蓝牙禁用
                    if ("1".equals(areaFencingCheckEntity.ictrbluetooth)) {
                        //更新策略信息
                        EMMPolicyDataUtil.setDisableBluetoothInFence(context, false);
                    }

                    //关闭桌面
                    if ("1".equals(areaFencingCheckEntity.ienabledesk)) {
                        // The launcher is closed on exit only if the entry turned it on inside the
                        // fence.
                        EMMLauncherUtil.onOpenOrCloseLauncher(context, false);
                    }
                    //取消静音
                    if ("1".equals(areaFencingCheckEntity.ictrdevquiet)) {
                        DeviceManager.isMuteEnable(context, false);
                    }
                    //恢复截屏策略
                    if ("1".equals(areaFencingCheckEntity.ictrscreenshots)) {
                        // Same lookup as inside the fence. A fence that blocked screenshots hands
                        // the decision back to the general adAllowEMMScreenshots setting.
                        SecpolicyBean.SecpolicylistEntity secpolicylistEntity = EMMPolicyDataUtil.getPolicy(context, PolicyType.SECURE_CONTROL.getValue());
                        if (secpolicylistEntity != null) {
                            List<SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity> securityControlItemEntityList = secpolicylistEntity.tblmobilesecuritycontrolitem;
                            if (securityControlItemEntityList != null && securityControlItemEntityList.size() > 0) {
                                for (SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity item : securityControlItemEntityList) {
                                    if (item.stritemname.equals("adAllowEMMScreenshots")) {
                                        if (!"0".equals(item.iitemvalue)) {
                                            EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                            }
                        } else {
                            EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                        }
                    }
                }
            }
        }
    }


    //连接wifi
    public void connectWiFi(Context context, String ssid, String safe, String pwd,
                            EMMWiFiConnectCallback callback) {

        // With a password, an 802 type opens the 802 dialog and any other type connects directly
        // with the password. Without one, type 0 connects as an open network, and 802 or nacc
        // types open their dialogs. The callback parameter hides the field of the same name.
        if (!TextUtils.isEmpty(pwd)) {
            if (WifiUtil.is802(safe)) {
                WifiUtil.showConnect_802_WifiDialog(
                        context, ssid, callback);
            } else {
                WifiUtil.connectWifi(context,
                        ssid, "", pwd, callback);
            }
        } else {
            // safe must be numeric here, or Integer.valueOf throws. A security type that is
            // neither 0, 802 nor nacc does nothing.
            if (Integer.valueOf(safe) == 0) {
                WifiUtil.connectWifi(context,
                        ssid, "", "", callback);
            } else {
                if (WifiUtil.is802(safe)) {
                    WifiUtil.showConnect_802_WifiDialog(
                            context, ssid, callback);
                } else if (WifiUtil.isNacc(safe)) {
                    WifiUtil.showConnect_nacc_WifiDialog(
                            context, ssid, callback);
                }
            }
        }
    }

    /**
     * 开启或关闭手机移动网络
     *
     * @param enabled
     */
    private void setMobileDataEnabled(Context mContext, boolean enabled) {
        // Finds the service object in ConnectivityManager's private mService field and calls its
        // setMobileDataEnabled(boolean) method.
        try {
            // Create a ConnectivityManager Object
            ConnectivityManager conman = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Get the Class object from ConnectivityManager
            Class conmanClass = Class.forName(conman.getClass().getName());
            // Get the Field object corresponding to the name string
            Field iConnectivityManagerField = conmanClass
                    .getDeclaredField("mService");
            // Try to seize access to this variable
            iConnectivityManagerField.setAccessible(true);
            // Object that gets the field
            Object iConnectivityManager = iConnectivityManagerField
                    .get(conman);
            // Get the Class of this Field variable
            Class iConnectivityManagerClass = Class
                    .forName(iConnectivityManager.getClass().getName());
            // Gets the setMobileDataEnabled method according to the method name string
            Method setMobileDataEnabledMethod = iConnectivityManagerClass
                    .getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            // Try to seize access to this method
            setMobileDataEnabledMethod.setAccessible(true);
            // getDeclaredMethod only finds a method declared on the service's own runtime class;
            // one inherited from a superclass is not found.
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
        } catch (Exception e) {
            // Any failure, such as a missing field or method or refused access, is only printed,
            // so the data state may not change and the caller is not told.
            e.printStackTrace();
        }
    }
}
