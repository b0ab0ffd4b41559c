package com.lanretia.secure.policy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.base.util.EMMInitSettingUtil;
import com.lanretia.mdm.MDMUtils;
import com.lanretia.mdm.device.DeviceManager;
import com.lanretia.secure.policy.callback.PolicyCheckCallback;
import com.lanretia.secure.policy.entity.PolicyCheckResult;
import com.lanretia.secure.policy.entity.PolicyTaskQueue;
import com.lanretia.secure.policy.entity.PolicyType;
import com.lanretia.secure.policy.entity.Priority;
import com.lanretia.secure.policy.entity.SecpolicyBean;
import com.lanretia.secure.policy.entity.SpecialDate;
import com.lanretia.secure.policy.entity.WorkTime;
import com.lanretia.secure.policy.entity.WorkplanInfo;
import com.lanretia.secure.policy.task.AntivirusScanTask;
import com.lanretia.secure.policy.task.AppBlackListCheckTask;
import com.lanretia.secure.policy.task.AppWhiteListCheckTask;
import com.lanretia.secure.policy.task.AreaFencingCheckTask;
import com.lanretia.secure.policy.task.BasicCheckTask;
import com.lanretia.secure.policy.task.EMMLockCheckTask;
import com.lanretia.secure.policy.task.GeoEnclosureTask;
import com.lanretia.secure.policy.task.LockCheckTask;
import com.lanretia.secure.policy.task.ScreenSaverTask;
import com.lanretia.secure.policy.task.SecureScanTask;
import com.lanretia.secure.policy.task.SimCardCheckTask;
import com.lanretia.secure.policy.task.WatermarkTask;
import com.lanretia.secure.policy.task.WifiListCheckTask;
import com.lanretia.secure.policy.thread.MyHandler;
import com.lanretia.secure.policy.thread.PolicyTaskExecutor;
import com.lanretia.secure.policy.util.EMMPolicyDataUtil;
import com.lanretia.secure.policy.util.EMMPolicyUIActionManager;
import com.lanretia.secure.policy.util.EMMWorkplanDataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description:安全策略检查总控制器
 **/
public final class EMMPolicyTaskManager {

    /**
     * Log tag shared by this class's static helpers.
     */
    private static final String TAG = "EMMPolicyTaskManager";

    /**
     * Process-wide instance, created once by getInstance with whichever Context is passed first.
     */
    private static EMMPolicyTaskManager mInstance;

    private Context mContext;

    private PolicyTaskQueue mQueue;

    /**
     * Result list shared with every check task and MyHandler. Tasks of one run report into this
     * same list object.
     */
    private List<PolicyCheckResult> mList;

    private PolicyCheckCallback callback;

    /**
     * Counter handed to PolicyTaskQueue. It is reset to 0 before each secure-check run so counting
     * starts fresh.
     */
    private AtomicInteger mAtomicInteger;

    private MyHandler myHandler;

    @SuppressWarnings("all")
    private EMMPolicyTaskManager(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
        this.mAtomicInteger = new AtomicInteger();
        this.myHandler = new MyHandler(this.mContext);
    }

    /**
     * Double-checked lazy creation. Later calls ignore their Context argument and return the
     * instance built from the first one.
     */
    public static EMMPolicyTaskManager getInstance(Context mContext) {
        if (mInstance == null) {
            synchronized (EMMPolicyTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new EMMPolicyTaskManager(mContext);
                }
            }
        }
        return mInstance;
    }


    /**
     * Stored callback that is handed to MyHandler, the fence task and the screensaver task when a
     * policy is handled. Set it before calling handleTask, or those tasks receive the old value.
     */
    public void setCallback(PolicyCheckCallback callback) {
        this.callback = callback;
    }

    /**
     * Applies every policy in the bean in list order. A later policy of the same kind can
     * overwrite settings written by an earlier one.
     */
    public void handleTasks(SecpolicyBean bean) {
        for (SecpolicyBean.SecpolicylistEntity secpolicylistEntity : bean.secpolicylist) {
            handleTask(secpolicylistEntity);
        }
    }

    /**
     * Description:处理单个策略
     *
     * @param secpolicylistEntity 策略
     */
    public void handleTask(SecpolicyBean.SecpolicylistEntity secpolicylistEntity) {
        // A null policy is skipped without rolling anything back.
        if (secpolicylistEntity == null) {
            return;
        }
        // Workplan schedules are read once per call and used for every schedule check below, so
        // the checks in one call agree with each other.
        Map<String, WorkplanInfo> workplanInfoMap = EMMWorkplanDataUtil.getWorkplanInfo(mContext);
        SecpolicyBean.SecpolicylistEntity.MobilesecuritycheckitemEntity mobilesecuritycheckitem = null;
        int watermarkIndex = 0;
        // Watermark policies always take the apply branch, whatever their schedule, because the
        // watermark step below filters each policy by schedule itself. Other types apply only when
        // their first secpolicyinfo schedule is active. A null secpolicyinfo becomes an empty id,
        // which isInWorkplan treats as always active.
        if (TextUtils.equals(PolicyType.WATERWARK.getValue(), secpolicylistEntity.isecpolicytype) ||
                isInWorkplan(secpolicylistEntity.secpolicyinfo == null ? "" : secpolicylistEntity.secpolicyinfo.get(0).uidscheduleid, workplanInfoMap)) {
            //水印策略，和工作计划时间策略 例外。
            //在工作计划里面 更新

            //////////////检测策略是否在工作计划时间内的设备行为策略///////////////////////////////////////////////////////////
            if (PolicyType.SECURE_CHECK.getValue().equals(secpolicylistEntity.isecpolicytype)
                    || PolicyType.ANTIVIRUSSACN.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                // Queue, handler and counter must be wired before any task is added, because the
                // tasks take mQueue and myHandler when they are built.
                mQueue = PolicyTaskQueue.getPolicyTaskQueue();
                PolicyTaskExecutor.setHandler(myHandler);
                mAtomicInteger.set(0);
                PolicyTaskQueue.setIncrement(mAtomicInteger);

                // The check-item tasks run only when check items exist. The app, WiFi and virus
                // tasks after this block still run without them, and then receive a null
                // mobilesecuritycheckitem.
                if (secpolicylistEntity.mobilesecuritycheckitem != null && secpolicylistEntity.mobilesecuritycheckitem.size() > 0) {
                    // MyHandler gets the OS scope, callback, result list and queue through static
                    // setters, so only the most recent secure-check run is visible to it.
                    MyHandler.setSecpolicylistEntity(secpolicylistEntity.mobileSecurityOSScope);
                    MyHandler.setCallback(callback);
                    MyHandler.setList(mList);
                    MyHandler.setQueue(mQueue);
                    mobilesecuritycheckitem = secpolicylistEntity.mobilesecuritycheckitem.get(0);
                    //禁止登陆
                    BasicCheckTask basicCheck = new BasicCheckTask(mContext, this, mobilesecuritycheckitem);
                    basicCheck.setOsScopeList(secpolicylistEntity.mobileSecurityOSScope);
                    basicCheck.setList(mList);
                    basicCheck.setHandler(myHandler);
                    basicCheck.setQueue(mQueue);
                    // FORBID_LOGIN marks a result that blocks login. WARN only warns, and LOGOUT
                    // signs out a session that is already logged in.
                    basicCheck.setPriority(Priority.FORBID_LOGIN);
                    mQueue.add(basicCheck);

                    //安全扫描
                    SecureScanTask secureScanTask = new SecureScanTask(mContext, this, mobilesecuritycheckitem);
                    secureScanTask.setList(mList);
                    secureScanTask.setHandler(myHandler);
                    secureScanTask.setQueue(mQueue);
                    secureScanTask.setPriority(Priority.FORBID_LOGIN);
                    mQueue.add(secureScanTask);

                    //地理围栏
                    GeoEnclosureTask geoEnclosureTask = new GeoEnclosureTask(mContext, this, mobilesecuritycheckitem);
                    geoEnclosureTask.setList(mList);
                    geoEnclosureTask.setHandler(myHandler);
                    geoEnclosureTask.setQueue(mQueue);
                    geoEnclosureTask.setPriority(Priority.FORBID_LOGIN);
                    mQueue.add(geoEnclosureTask);

                    //警告登录
                    //设备锁屏开启
                    LockCheckTask lockCheckTask = new LockCheckTask(mContext, this, mobilesecuritycheckitem);
                    lockCheckTask.setList(mList);
                    lockCheckTask.setHandler(myHandler);
                    lockCheckTask.setQueue(mQueue);
                    lockCheckTask.setPriority(Priority.WARN);
                    mQueue.add(lockCheckTask);
                    //emm锁屏
                    EMMLockCheckTask emmLockCheckTask = new EMMLockCheckTask(mContext, this, mobilesecuritycheckitem);
                    emmLockCheckTask.setList(mList);
                    emmLockCheckTask.setHandler(myHandler);
                    emmLockCheckTask.setQueue(mQueue);
                    emmLockCheckTask.setPriority(Priority.WARN);
                    mQueue.add(emmLockCheckTask);

                    //登录之后的注销。
                    SimCardCheckTask simCardCheckTask = new SimCardCheckTask(mContext, this, mobilesecuritycheckitem);
                    simCardCheckTask.setList(mList);
                    simCardCheckTask.setHandler(myHandler);
                    simCardCheckTask.setQueue(mQueue);
                    simCardCheckTask.setPriority(Priority.LOGOUT);
                    mQueue.add(simCardCheckTask);

                }
                if (secpolicylistEntity.mobilecheckapplist != null && !secpolicylistEntity.mobilecheckapplist.isEmpty()) {
                    //白名单
                    AppWhiteListCheckTask appWhiteListCheckTask = new AppWhiteListCheckTask(mContext, this, mobilesecuritycheckitem);
                    // The same mobilecheckapplist feeds both the whitelist and the blacklist task.
                    // Each task is left to pick the entries that apply to it.
                    appWhiteListCheckTask.setWiteAppList(secpolicylistEntity.mobilecheckapplist);
                    appWhiteListCheckTask.setList(mList);
                    appWhiteListCheckTask.setHandler(myHandler);
                    appWhiteListCheckTask.setQueue(mQueue);
                    appWhiteListCheckTask.setPriority(Priority.FORBID_LOGIN);
                    mQueue.add(appWhiteListCheckTask);

                    //黑名单
                    AppBlackListCheckTask appBlackListCheckTask = new AppBlackListCheckTask(mContext, this, mobilesecuritycheckitem);
                    appBlackListCheckTask.setBlackAppList(secpolicylistEntity.mobilecheckapplist);
                    appBlackListCheckTask.setList(mList);
                    appBlackListCheckTask.setHandler(myHandler);
                    appBlackListCheckTask.setQueue(mQueue);
                    appBlackListCheckTask.setPriority(Priority.FORBID_LOGIN);
                    mQueue.add(appBlackListCheckTask);
                }
                if (secpolicylistEntity.mobileCheckWiFiList != null && !secpolicylistEntity.mobileCheckWiFiList.isEmpty()) {
                    //wifi名称
                    WifiListCheckTask wifiListCheckTask = new WifiListCheckTask(mContext, this, mobilesecuritycheckitem);
                    wifiListCheckTask.setWifiList(secpolicylistEntity.mobileCheckWiFiList);
                    wifiListCheckTask.setList(mList);
                    wifiListCheckTask.setHandler(myHandler);
                    wifiListCheckTask.setQueue(mQueue);
                    wifiListCheckTask.setPriority(Priority.FORBID_LOGIN);
                    mQueue.add(wifiListCheckTask);
                }
                if (secpolicylistEntity.virusscanInfo != null && !secpolicylistEntity.virusscanInfo.isEmpty()) {
                    //病毒检测
                    AntivirusScanTask antivirusScanTask = new AntivirusScanTask(mContext, this, mobilesecuritycheckitem);
                    antivirusScanTask.setAntivirusList(secpolicylistEntity.virusscanInfo);
                    antivirusScanTask.setList(mList);
                    antivirusScanTask.setHandler(myHandler);
                    antivirusScanTask.setQueue(mQueue);
                    antivirusScanTask.setPriority(Priority.WARN);
                    mQueue.add(antivirusScanTask);
                }

                // Starts the queued tasks. Nothing runs while tasks are being added, so all of
                // them are in the queue before the first one executes.
                mQueue.start();

            }

            if (PolicyType.SECURE_CONTROL.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                //安全管控策略
                List<SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity> securityControlItemEntityList = secpolicylistEntity.tblmobilesecuritycontrolitem;
                if (securityControlItemEntityList != null) {
                    for (SecpolicyBean.SecpolicylistEntity.MobileSecurityControlItemEntity item : securityControlItemEntityList) {
                        // Unknown item names fall through the switch and are ignored. The
                        // USB-debug, MTP and sound-record items are accepted but do nothing.
                        switch (item.stritemname) {
                            case "adAllowCamera":
                                //允许打开照相机
                                if (!TextUtils.isEmpty(item.stritemvalue)) {
                                    if (!isInWorkplan(item.stritemvalue, workplanInfoMap)) {
                                        MDMUtils.enableCamera(mContext);
                                        break;
                                    }
                                } else {
                                    if (!isInWorkplan(secpolicylistEntity.secpolicyinfo.get(0).uidscheduleid, workplanInfoMap)) {
                                        MDMUtils.enableCamera(mContext);
                                        break;
                                    }
                                }
                                // In iitemvalue, "0" means not allowed. Any other value, including
                                // null, allows the feature.
                                if ("0".equals(item.iitemvalue)) {
                                    MDMUtils.disableCamera(mContext);
                                } else {
                                    MDMUtils.enableCamera(mContext);
                                }
                                break;
                            case "adAllowUSBDebug":
                                break;
                            case "adAllowUSBMTP":
                                break;

                            case "adAllowSoundRecord":
                                break;
                            case "adAllowBlueTooth":
                                //蓝牙策略
                                if (!TextUtils.isEmpty(item.stritemvalue)) {
                                    if (!isInWorkplan(item.stritemvalue, workplanInfoMap)) {
                                        EMMPolicyDataUtil.setDisableBluetooth(mContext, false);
                                        break;
                                    }
                                } else {
                                    if (!isInWorkplan(secpolicylistEntity.secpolicyinfo.get(0).uidscheduleid, workplanInfoMap)) {
                                        EMMPolicyDataUtil.setDisableBluetooth(mContext, false);
                                        break;
                                    }
                                }
                                if ("0".equals(item.iitemvalue)) {
                                    // Bluetooth is switched off before the disabled flag is
                                    // stored.
                                    DeviceManager.closeBluetooth(mContext);
                                    EMMPolicyDataUtil.setDisableBluetooth(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableBluetooth(mContext, false);
                                }
                                break;
                            // USB and WiFi ignore any item-level schedule and follow only the
                            // policy-level schedule. Outside it they are re-enabled.
                            case "adAllowUSBNoEMM":
                                // USB连接电脑策略，在工作计划稍微有点不同。外层参数生效。
                                if (!isInWorkplan(secpolicylistEntity.secpolicyinfo.get(0).uidscheduleid, workplanInfoMap)) {
                                    EMMPolicyDataUtil.setDisableUsb(mContext, false);
                                    break;
                                }
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableUsb(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableUsb(mContext, false);
                                }

                                break;
                            case "adAllowWIFI":
                                //WiFi开启功能
                                if (!isInWorkplan(secpolicylistEntity.secpolicyinfo.get(0).uidscheduleid, workplanInfoMap)) {
                                    EMMPolicyDataUtil.setDisableWifi(mContext, false);
                                    break;
                                }

                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableWifi(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableWifi(mContext, false);
                                }

                                break;
                            case "adAllowSMS":
                                //短信发送功能
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableSMS(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableSMS(mContext, false);
                                }
                                break;

                            case "adAllowMMS":
                                //彩信发送功能
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableMMS(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableMMS(mContext, false);
                                }
                                break;

                            case "adAllowInfrared":
                                //红外策略
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableInfrared(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableInfrared(mContext, false);
                                }
                                break;







                            case "adAllowEMMScreenshots":
                                //安全策略中的截屏权限
                                EMMPolicyDataUtil.saveScreenShotPolicyIssued(mContext, true);
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableScreenShot(mContext, true);
                                    EMMPolicyUIActionManager.getInstance().notifyScreenshots(true);
                                } else {
                                    // Allowing screenshots gives way to a fence policy that
                                    // controls screenshots ("1"). In that case the disabled state
                                    // is left as it is. With no fence policy, or no fence items,
                                    // screenshots are enabled.
                                    SecpolicyBean.SecpolicylistEntity entity = EMMPolicyDataUtil.getPolicy(mContext, PolicyType.FENCE_CHECK.getValue());
                                    if (entity != null && entity.areaFencingCheckItem != null && entity.areaFencingCheckItem.size() > 0) {
                                        if (!"1".equals(entity.areaFencingCheckItem.get(0).ictrscreenshots)) {
                                            // 安全策略截屏生效
                                            EMMPolicyDataUtil.setDisableScreenShot(mContext, false);
                                            EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                                        }
                                    } else {
                                        EMMPolicyDataUtil.setDisableScreenShot(mContext, false);
                                        EMMPolicyUIActionManager.getInstance().notifyScreenshots(false);
                                    }
                                }
                                break;
                            case "adForbidSilentInstall":
                                //安全策略中的设置静默安装权限
                                if ("0".equals(item.iitemvalue)) {
                                    // Here "0" sets the allow-auto-install flag to true, so the
                                    // flag is the inverse of iitemvalue. Uninstall, ban-install,
                                    // ban-uninstall and ban-uninstall-EMM follow the same mapping.
                                    EMMPolicyDataUtil.setAllowAutoInstall(mContext, true);
                                } else {
                                    // 安全策略静默安装生效
                                    EMMPolicyDataUtil.setAllowAutoInstall(mContext, false);
                                }
                                break;
                            case "adForbidSilentUninstall":
                                //安全策略中的设置静默卸载权限
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setAllowAutoUnInstall(mContext, true);
                                } else {
                                    // 安全策略静默卸载生效
                                    EMMPolicyDataUtil.setAllowAutoUnInstall(mContext, false);
                                }
                                break;
                            case "adAllowAppInstallation":
                                //安全策略中的是否允许安装客户端权限
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setBanInstall(mContext, true);
                                } else {
                                    // 安全策略禁止安装生效
                                    EMMPolicyDataUtil.setBanInstall(mContext, false);
                                }
                                break;
                            case "adAllowAppRemoval":
                                //安全策略中的是否允许删除客户端权限
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setBanUnInstall(mContext, true);
                                } else {
                                    // 安全策略禁止删除生效
                                    EMMPolicyDataUtil.setBanUnInstall(mContext, false);
                                }
                                break;
                            case "adAllowUninstallEMMClient":
                                //安全策略中的是否允许卸载客户端权限
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setBanUninstallEmm(mContext, true);
                                } else {
                                    // 安全策略禁止卸载生效
                                    EMMPolicyDataUtil.setBanUninstallEmm(mContext, false);
                                }
                                break;
                            case "adAllowEMMCopyPaste":
                                //是否允许第三方应用使用EMM复制功能
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableCopyPaste(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableCopyPaste(mContext, false);
                                }
                                break;

                            case "adAllowCall":
                                //拨打电话策略
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableCall(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableCall(mContext, false);
                                }
                                break;

                            case "adAllowAnswer":
                                // 接收电话策略
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisablePhoneReceiver(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisablePhoneReceiver(mContext, false);
                                }
                                break;


                            case "adAllowPersonalHotspot":
                                //个人热点
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableHotspot(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableHotspot(mContext, false);
                                }
                                break;
                            case "adallowaccessbility":
                                //辅助功能策略
                                if ("0".equals(item.iitemvalue)) {
                                    // Disabling passes an empty list, and enabling passes null.
                                    DeviceManager.setDisableAccessbility(mContext, true, new ArrayList<>());
                                } else {
                                    DeviceManager.setDisableAccessbility(mContext, false, null);
                                }
                                break;
                            case "adallowusbonlycharge":
                                //USB仅充电模式策略
                                if ("0".equals(item.iitemvalue)) {
                                    DeviceManager.setUsbOnlyCharge(mContext, true);
                                } else {
                                    DeviceManager.setUsbOnlyCharge(mContext, false);
                                }
                                break;
                            case "adallowslientmode":
                                //静音模式策略
                                if ("0".equals(item.iitemvalue)) {
                                    DeviceManager.isMuteEnable(mContext, true);
                                } else {
                                    DeviceManager.isMuteEnable(mContext, false);
                                }
                                break;
                            case "adallowdeviceencryption":
                                //设备加密策略
                                if ("0".equals(item.iitemvalue)) {
                                    DeviceManager.setDeviceEncryption(mContext, true);
                                } else {
                                    DeviceManager.setDeviceEncryption(mContext, false);
                                }
                                break;
                            case "adallowsystemupdate":
                                //系统更新策略
                                if ("0".equals(item.iitemvalue)) {
                                    DeviceManager.setDisableSystemUpdate(mContext, true);
                                } else {
                                    DeviceManager.setDisableSystemUpdate(mContext, false);
                                }
                                break;
                            case "adallowdeviceowner":
                                //移除设备管理器策略
                                if ("0".equals(item.iitemvalue)) {
                                    // Only "0" acts here. Any other value leaves the device owner
                                    // untouched.
                                    DeviceManager.cleanDeviceOwner(mContext);
                                }
                                break;
                            case "adallowh5dowload":
                                //是否允许H5下载文件
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setDisableH5Download(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setDisableH5Download(mContext, false);
                                }
                                break;
                            case "strappHidePackagename":
                                //隐藏应用名单（包名用逗号分隔）
                                if (!TextUtils.isEmpty(item.stritemvalue)) {
                                    // The full-width comma is turned into an ASCII comma first, so
                                    // both separators split the list. For example, "a，b,c" becomes
                                    // [a, b, c]. Empty entries from repeated commas are kept.
                                    String[] stritemvalue = item.stritemvalue.replaceAll("，", ",").split(",");
                                    List<String> packageList = new ArrayList<>(Arrays.asList(stritemvalue));
                                    // The list is stored for later restore only while hiding is
                                    // on. With an empty value, the last stored list is applied
                                    // again.
                                    DeviceManager.setHideApp(mContext, packageList, EMMPolicyDataUtil.isHideApp(mContext));
                                    if (EMMPolicyDataUtil.isHideApp(mContext)) {
                                        EMMPolicyDataUtil.setHideListApp(mContext, packageList);
                                    }
                                } else {
                                    List<String> hideList = EMMPolicyDataUtil.getHideListApp(mContext);
                                    DeviceManager.setHideApp(mContext, hideList, EMMPolicyDataUtil.isHideApp(mContext));
                                }
                                break;
                            // Stores the hide state for later calls. "0" only sets the flag. Any
                            // other value also applies the stored list with hiding off, which
                            // brings the apps back.
                            case "adallowhideapp":
                                //存储隐藏应用策略隐藏状态，作为恢复隐藏应用使用
                                if ("0".equals(item.iitemvalue)) {
                                    EMMPolicyDataUtil.setHideApp(mContext, true);
                                } else {
                                    EMMPolicyDataUtil.setHideApp(mContext, false);
                                    List<String> hideList = EMMPolicyDataUtil.getHideListApp(mContext);
                                    DeviceManager.setHideApp(mContext, hideList, EMMPolicyDataUtil.isHideApp(mContext));
                                }
                                break;

                            case "adallowdevicecreenshots":
                                //设备截屏策略
                                if ("0".equals(item.iitemvalue)) {
                                    DeviceManager.setAllowDeviceCreenShot(mContext, true);
                                } else {
                                    DeviceManager.setAllowDeviceCreenShot(mContext, false);
                                }
                                break;

                        }
                    }
                }

            } else if (PolicyType.WATERWARK.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                //水印策略，循环遍历匹配工作计划
                if (watermarkIndex == 0) {
                    List<SecpolicyBean.SecpolicylistEntity> list = EMMPolicyUtil.getInstance(mContext).getPolicyList(PolicyType.WATERWARK.getValue());
                    List<SecpolicyBean.SecpolicylistEntity.WatermarkEntity> watermarkEntityList = new ArrayList<>();
                    if (list != null && !list.isEmpty()) {
                        for (SecpolicyBean.SecpolicylistEntity item : list) {
                            if (item != null) {
                                if (isInWorkplan(item.secpolicyinfo == null ? "" : item.secpolicyinfo.get(0).uidscheduleid, workplanInfoMap)) {
                                    if (item.tblwatermarkpolicy != null && item.tblwatermarkpolicy.size() > 0) {
                                        SecpolicyBean.SecpolicylistEntity.WatermarkEntity watermarkEntity = item.tblwatermarkpolicy.get(0);
                                        watermarkEntityList.add(watermarkEntity);
                                    }
                                }
                            }
                        }
                    }
                    // An empty list is still passed to the task, so the watermark state is set
                    // even when no policy is active.
                    WatermarkTask watermarkTask = new WatermarkTask(mContext, this, mobilesecuritycheckitem, watermarkEntityList);
                    watermarkTask.check();
                }


            } else if (PolicyType.FENCE_CHECK.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                //电子围栏
                List<SecpolicyBean.AreaFencingCheckEntity> areaFencingCheckEntityList = secpolicylistEntity.areaFencingCheckItem;
                List<SecpolicyBean.CustomizeDesktopAppEntity> customizeDesktopAppEntityList = secpolicylistEntity.customizeDesktopApp;
                List<SecpolicyBean.ContactWhiteListEntity> contactWhiteListEntityList = secpolicylistEntity.contactWhiteList;
                // The fence task is a shared instance. Each fence policy replaces its data and
                // callback before the check runs.
                AreaFencingCheckTask areaFencingCheckTask = AreaFencingCheckTask.getInstance();
                areaFencingCheckTask.setData(mContext, areaFencingCheckEntityList, customizeDesktopAppEntityList, contactWhiteListEntityList);
                areaFencingCheckTask.setCallback(callback);
                areaFencingCheckTask.check();

            } else if (PolicyType.SCREENSAVER.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                //屏保检测

                List<SecpolicyBean.SecpolicylistEntity.ScreenSaverItemEntity> screenSaverItemEntityList = secpolicylistEntity.screensaveritems;
                ScreenSaverTask screenSaverTask = new ScreenSaverTask(mContext, screenSaverItemEntityList);
                screenSaverTask.setCallback(callback);
                screenSaverTask.check();


            } else if (PolicyType.SECURITY_AUDIT.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                //安全审计
                if (secpolicylistEntity.securityAuditPolicy != null && secpolicylistEntity.securityAuditPolicy.size() > 0) {
                    SecpolicyBean.SecpolicylistEntity.AuditPolicyEntity auditPolicyEntity = secpolicylistEntity.securityAuditPolicy.get(0);
                    // Only "1" turns an upload on. Any other value, including null, turns it off.
                    if ("1".equals(auditPolicyEntity.iAppAccess)) {
                        // 应用行为上传
                        EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadThirdAppAudit(true);
                    } else {
                        EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadThirdAppAudit(false);
                    }

                    if ("1".equals(auditPolicyEntity.iScreenShot)) {
                        //截屏上传
                        EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadScreenshot(true);
                    } else {
                        EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadScreenshot(false);
                    }

                    if ("1".equals(auditPolicyEntity.iSandbox)) {
                        //沙盒上传
                        EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadSandboxAudit(true);
                    } else {
                        EMMInitSettingUtil.getInstance().getInitSettings().setNeedUploadSandboxAudit(false);
                    }

                    if ("1".equals(auditPolicyEntity.iMessage)) {
                        //短信
                        EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadSMS(true);
                    } else {
                        EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadSMS(false);
                    }
                    if ("1".equals(auditPolicyEntity.iPhone)) {
                        //通话
                        EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadCallRecord(true);
                        // The recording-upload flag is written only when call-record upload is on.
                        // When call upload is off, it keeps its previous value.
                        if ("1".equals(auditPolicyEntity.iRecordUpload)) {
                            EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadCallRecording(true);
                        } else {
                            EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadCallRecording(false);
                        }
                    } else {
                        EMMInitSettingUtil.getInstance().getInitSettings().setAllowUploadCallRecord(false);
                    }
                }
            }


        } else {
            //不在工作计划里面 回退
            PolicyType type = null;
            if (PolicyType.SECURE_CHECK.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.SECURE_CHECK;
            } else if (PolicyType.SECURE_CONTROL.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.SECURE_CONTROL;
            } else if (PolicyType.WATERWARK.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.WATERWARK;
            } else if (PolicyType.ACCESS_CHECK.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.ACCESS_CHECK;

            } else if (PolicyType.FENCE_CHECK.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.FENCE_CHECK;
            } else if (PolicyType.FILL_PASSWORD.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.FILL_PASSWORD;
            } else if (PolicyType.SCREENSAVER.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.SCREENSAVER;

            } else if (PolicyType.ANTIVIRUSSACN.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.ANTIVIRUSSACN;

            } else if (PolicyType.SECURITY_AUDIT.getValue().equals(secpolicylistEntity.isecpolicytype)) {
                type = PolicyType.SECURITY_AUDIT;

            }
            //策略回退
            EMMPolicyDataUtil.closePolicyControl(null, type, secpolicylistEntity.uidsecpolicyid, mContext);
        }

    }

    public PolicyCheckCallback getCallback() {
        return callback;
    }

    /**
     * Returns true when the schedule id is empty or "1", or when today is a working day and the
     * current time falls in one of the schedule's time ranges. An unknown id, or a missing map,
     * returns false.
     */
    public static boolean isInWorkplan(String uidscheduleid, Map<String, WorkplanInfo> workplanInfoMap) {
        boolean isInWorkplan = false;

        if ("1".equals(uidscheduleid) || TextUtils.isEmpty(uidscheduleid)) {
            return true;
        }

        if (workplanInfoMap != null && workplanInfoMap.get(uidscheduleid) != null) {
            WorkplanInfo workplanInfo = workplanInfoMap.get(uidscheduleid);
            if (workplanInfo != null) {
                Calendar c = Calendar.getInstance();
                c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                int mWay = c.get(Calendar.DAY_OF_WEEK);
                boolean isInWeekNo = true;
                // iweekno is a day bitmask, with bit (DAY_OF_WEEK - 1) standing for each day.
                // Sunday is 1 and gives bit value 1, Monday gives 2, and Saturday is 7 and gives
                // 64. For example, 62 (2+4+8+16+32) covers Monday to Friday. A non-numeric iweekno
                // throws NumberFormatException.
                int weekno = Integer.valueOf(workplanInfo.getIweekno());
                int mWayPow = new Double(Math.pow(2, mWay - 1)).intValue();
                if ((weekno & mWayPow) == mWayPow) {
                    isInWeekNo = true;
                } else {
                    isInWeekNo = false;
                    Log.i(TAG, " 不在周一到天里面 weekno：" + weekno + ",mWayPow:" + mWayPow + "，uidscheduleid：" + uidscheduleid);
                }
                //判断是否特殊日期，特殊日期覆盖星期判断
                boolean isWorkDay = isInWeekNo;
                // The date string uses the format yyyy-MM-dd, so special dates must be stored in
                // that exact form to match.
                String curDate = getStringDate();
                List<SpecialDate> speicalList = workplanInfo.getSpecialDate();
                for (SpecialDate speciaDate : speicalList) {
                    if (curDate.equals(speciaDate.getDtspecialdate())) {
                        if ("0".equals(speciaDate.getImonflagofdate())) {
                            isWorkDay = false;
                            Log.i(TAG, " 在特殊非工作日期");
                        } else {
                            isWorkDay = true;
                        }
                        break;
                    }
                }

                if (isWorkDay) {
                    boolean isInTime = false;
                    List<WorkTime> list = workplanInfo.getWorkTime();
                    // The first time range that contains the current time returns true. If none
                    // match, the result is false.
                    for (WorkTime time : list) {
                        isInTime = isInTime(time.getDtstarttime(), time.getDtendtime());
                        if (isInTime) {
                            Log.i(TAG, " 在工作计划内");
                            return true;
                        }
                    }
                } else {
                    Log.i(TAG, " 不在工作计划内");

                }

            }


        }

        return isInWorkplan;
    }


    /**
     * Today's date in the form yyyy-MM-dd, such as 2000-01-31, built with the default time zone.
     */
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(currentTime);
        return dateString;
    }


    /**
     * The times must be in "H:mm" form. The current minute of the day is compared with both ends
     * inclusively. For example, "08:30" to "18:00" means minutes 510 to 1080, so both 08:30 and
     * 18:00 match. A value without ":" throws ArrayIndexOutOfBoundsException, and non-numeric
     * parts throw NumberFormatException.
     */
    public static boolean isInTime(String startTime, String endTime) {
        //如果开始时间，为空 或者结束时间为空则不在工作时间内。
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);//小时
        int minute = cal.get(Calendar.MINUTE);//分钟
        int minuteOfDay = hour * 60 + minute;//从0:00分开结算的分钟
        String[] startArry = startTime.split(":");
        String[] endArry = endTime.split(":");
        int start = Integer.valueOf(startArry[0]) * 60 + Integer.valueOf(startArry[1]);
        int end = Integer.valueOf(endArry[0]) * 60 + Integer.valueOf(endArry[1]);
        if (minuteOfDay >= start && minuteOfDay <= end) {
            System.out.println("在外围内");
        } else {
            System.out.println("在外围外");
            return false;
        }
        return true;
    }


}
