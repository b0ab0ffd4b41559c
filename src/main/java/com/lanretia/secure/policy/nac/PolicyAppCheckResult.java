/*
 * Holds in memory, for the whole process, the app-control policy results that are pending: apps
 * that must be installed, must not be installed, must not run or must run, plus repair lists keyed
 * by package. One eager singleton owns the sets and hands them out directly, so callers share and
 * change the same live collections.
 */
package com.lanretia.secure.policy.nac;

import android.content.Context;

import com.lanretia.mdm.device.DeviceApplicationManager;
import com.lanretia.secure.policy.entity.SecpolicyBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: PolicyAppCheckResult
 * @Description: 保存应用安全策略结果值
 */
public class PolicyAppCheckResult {

    public static String whiteControlPolicy;
    public static String blackControlPolicy;
    private static final PolicyAppCheckResult instance = new PolicyAppCheckResult();
    /**
     * Receives entities added for installation and also those addMustRunning marks as type "3".
     */
    private Set<SecpolicyBean.MobileaccessappcontrolEntity> mustInstanlled = new HashSet<SecpolicyBean.MobileaccessappcontrolEntity>();
    private Set<SecpolicyBean.MobileaccessappcontrolEntity> forbiddenInstanlled = new HashSet<SecpolicyBean.MobileaccessappcontrolEntity>();
    private Set<SecpolicyBean.MobileaccessappcontrolEntity> forbiddentRunning = new HashSet<SecpolicyBean.MobileaccessappcontrolEntity>();// 禁运行
    private Set<SecpolicyBean.MobileaccessappcontrolEntity> mustRunning = new HashSet<SecpolicyBean.MobileaccessappcontrolEntity>();// 必须点亮
    /**
     * Replaced on each addMustRunning call with the current list of installed packages.
     */
    List<String> hadInstalled = null;
    /**
     * Keyed by package name; a second save for the same package replaces the first list, and clear
     * leaves this map untouched.
     */
    private Map<String, List<SecpolicyBean.MobileAccessRepairEntity>> repairMap = new HashMap<String, List<SecpolicyBean.MobileAccessRepairEntity>>();

    /**
     * @param type 策略类型
     */
    public void remove(String pakageName, String type) {
        Set<SecpolicyBean.MobileaccessappcontrolEntity> beRemoveSet = null;
        // Type codes select sets: "1" and "3" both select mustInstanlled, "2" forbiddentRunning
        // and "4" mustRunning. No code selects forbiddenInstanlled, and an unknown code removes
        // nothing.
        switch (type) {
            case "1":
                beRemoveSet = mustInstanlled;
                break;
            case "2":
                beRemoveSet = forbiddentRunning;
                break;
            case "3":
                beRemoveSet = mustInstanlled;
                break;
            case "4":
                beRemoveSet = mustRunning;
                break;
            default:
                break;
        }

        if (beRemoveSet != null) {
            for (SecpolicyBean.MobileaccessappcontrolEntity entity : beRemoveSet) {
                // Only the first entity with a matching package name is removed; the break leaves
                // the loop right after removal, which keeps the for-each iterator from going on
                // over a changed HashSet and throwing ConcurrentModificationException.
                if (entity.strpackagename.equals(pakageName)) {
                    beRemoveSet.remove(entity);
                    break;
                }
            }
        }

    }

    private PolicyAppCheckResult() {
    }

    public static PolicyAppCheckResult getInstance() {
        return instance;
    }

    /**
     * 必须安装应用
     */
    public Set<SecpolicyBean.MobileaccessappcontrolEntity> getMustInstanlled() {
        // Returns the live set, so changes made by the caller change the stored state.
        return mustInstanlled;
    }

    public void addMustInstanlled(SecpolicyBean.MobileaccessappcontrolEntity mustInstanlled) {
        this.mustInstanlled.add(mustInstanlled);
    }

    /**
     * 禁止安装应用
     */
    public Set<SecpolicyBean.MobileaccessappcontrolEntity> getForbiddenInstanlled() {
        return forbiddenInstanlled;
    }

    public void addForbiddenInstanlled(SecpolicyBean.MobileaccessappcontrolEntity policyApp) {
        this.forbiddenInstanlled.add(policyApp);
    }

    /**
     * @Description: 全部清理
     */
    public void clear() {
        // Empties the four entity sets only; repairMap and the two static policy strings keep
        // their values.
        this.forbiddenInstanlled.clear();
        this.mustInstanlled.clear();

        this.forbiddentRunning.clear();
        this.mustRunning.clear();
    }

    /**
     * 不允许运行的app
     */
    public Set<SecpolicyBean.MobileaccessappcontrolEntity> getForbiddentRunning() {
        return forbiddentRunning;
    }

    public void addForbiddentRunning(
            SecpolicyBean.MobileaccessappcontrolEntity forbiddentRunning) {
        this.forbiddentRunning.add(forbiddentRunning);
    }

    /**
     * @Description: 必须运行的应用Set
     */
    public Set<SecpolicyBean.MobileaccessappcontrolEntity> getMustRunning() {
        return mustRunning;
    }

    /**
     * 设置必须运行的应用
     * 当下载中已安装的软件通过运行，action标记为运行
     * 反之，需要安装后再运行，需要标记action:安装并运行等待启动
     */
    public void addMustRunning(Context mContext, SecpolicyBean.MobileaccessappcontrolEntity entity) {
        // An entity whose package is not installed is retyped to "3" and queued for installation;
        // an installed one is retyped to "4" and queued to run. The stored itype thus matches the
        // code remove needs to find it again.
        hadInstalled = DeviceApplicationManager.getInstalledPackages(mContext);
        if (!hadInstalled.contains(entity.strpackagename)) {
            entity.itype = "3";
            this.addMustInstanlled(entity);
        } else {
            entity.itype = "4";
            this.mustRunning.add(entity);
        }

    }

    public void savaDownloadRepair(String pkg, List<SecpolicyBean.MobileAccessRepairEntity> repairs) {
        repairMap.put(pkg, repairs);
    }

    public List<SecpolicyBean.MobileAccessRepairEntity> getDownloadRepair(String pkg) {
        return repairMap.get(pkg);
    }
}
