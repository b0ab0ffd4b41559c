/*
 * Compares device traffic against configured thresholds in three categories: cellular bytes,
 * non-cellular bytes (total minus cellular, treated as wifi), and per-app bytes for non-system
 * apps. Each enabled category keeps a persisted baseline, a byte count plus a timestamp, through
 * EMMSecureEventDataUtil. Once the stored timestamp is no longer today, the growth since the
 * baseline is converted to whole MB and compared with the threshold. An alarm is uploaded if the
 * threshold is exceeded and alarm text is set, and the baseline is reset to the current counter.
 * The categories run in order: cellular, wifi, then apps.
 */
package com.lanretia.secure.event.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.lanretia.secure.event.EMMSecureEventUtil;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileEventFlow;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;
import com.lanretia.secure.event.util.EMMTrafficMonitorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流量监测
 * 监测蜂窝网络流量、wifi流量、单应用流量是否超过阀值
 */
public class TrafficMonitorEvent extends BaseEvent {

    private static final String TAG = TrafficMonitorEvent.class.getSimpleName();

    public TrafficMonitorEvent(Context context, MobileEventEntity data) {
        super(context, data);
    }

    @Override
    public boolean check() {
        boolean isSuccess = trafficMonitor();
        return isSuccess;
    }

    /**
     * Returns false only after an alarm has been uploaded. A cellular or wifi alarm returns
     * immediately, so the categories after it are not checked in that call.
     */
    public boolean trafficMonitor() {
        //手机流量
        long mobileFlow = EMMTrafficMonitorUtil.getMobileRxBytes() + EMMTrafficMonitorUtil.getMobileTxBytes();
        //手机wifi流量
        long wifiFlow = EMMTrafficMonitorUtil.getTotalRxBytes() + EMMTrafficMonitorUtil.getTotalTxBytes() - mobileFlow;
        // One variable is reused for the cellular record and then the wifi record; each category
        // reloads it from its own storage key.
        MobileEventFlow mobileEventFlow = null;

        // A category is checked only when its setting equals "2"; any other value, including null,
        // skips it.
        if ("2".equals(mData.getiCellularThreshold())) {
            mobileEventFlow = EMMSecureEventDataUtil.getCellularFlow(mContext);
            // The first run only stores a baseline and raises no alarm, because there is nothing
            // yet to compare against.
            if (mobileEventFlow == null) {
                mobileEventFlow = new MobileEventFlow();
                mobileEventFlow.setFlow(mobileFlow);
                EMMSecureEventDataUtil.saveCellularFlow(mContext, mobileEventFlow);
            } else {
                // The comparison runs at most once per calendar day, because both branches below
                // set the timestamp to now. Example: a baseline of 209,715,200 bytes (200 MB) and
                // a counter of 1,363,148,800 bytes (1300 MB) give 1100 MB, which alarms against a
                // threshold of "1024".
                if (!DateUtils.isToday(mobileEventFlow.getTimestamp())) {
                    //移动网络时间不是今天
                    long differFlow = mobileFlow - mobileEventFlow.getFlow();
                    // Integer division truncates, so 1,572,864 bytes counts as 1 MB. TrafficStats
                    // counters run from boot, so after a reboot the difference can be negative; it
                    // then cannot exceed a non-negative threshold, and the record is simply
                    // rebased.
                    differFlow = EMMTrafficMonitorUtil.getMB(differFlow);
                    // The threshold string must parse as a long; Long.valueOf throws
                    // NumberFormatException otherwise, and nothing here catches it. Empty alarm
                    // text sends control to the else branch, so the record is rebased without an
                    // alarm.
                    if (differFlow > Long.valueOf(mData.getiCellularThresholdValue()) && !TextUtils.isEmpty(mData.getStralarminfo())) {
                        //超过阀值，上报告警信息，更新记录
                        String msg = composeMessage(mContext, mData.getStralarminfo(), mData);
                        EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);

                        // Setting the timestamp to now keeps later checks today from comparing
                        // again; the alarm flag is stored along with the record.
                        mobileEventFlow.setTimestamp(System.currentTimeMillis());
                        mobileEventFlow.setFlow(mobileFlow);
                        mobileEventFlow.setAlarm(true);
                        EMMSecureEventDataUtil.saveCellularFlow(mContext, mobileEventFlow);
                        return false;
                    } else {
                        //未超过阀值，同样更新记录，下次只比较新一天的流量
                        mobileEventFlow.setTimestamp(System.currentTimeMillis());
                        // Rebasing even when the threshold is not exceeded means the next
                        // comparison measures only traffic after this point.
                        mobileEventFlow.setFlow(mobileFlow);
                        EMMSecureEventDataUtil.saveCellularFlow(mContext, mobileEventFlow);
                    }
                }
            }
            // These values are read again from TrafficStats, so they can differ slightly from the
            // mobileFlow figure used above.
            Log.i(TAG, "蜂窝，接收: " + EMMTrafficMonitorUtil.getMobileRxBytes() + "发出: " + EMMTrafficMonitorUtil.getMobileTxBytes()
                    + " 总流量:" + (EMMTrafficMonitorUtil.convertFileSize(mobileFlow)) + " , 蜂窝告警阀值：" + mData.getiCellularThresholdValue() + "MB");
        }

        // Wifi follows the same baseline, daily comparison and rebase steps as cellular, stored
        // under its own key and using its own threshold value.
        if ("2".equals(mData.getiWifiThreshold())) {
            mobileEventFlow = EMMSecureEventDataUtil.getWifiFlow(mContext);
            if (mobileEventFlow == null) {
                mobileEventFlow = new MobileEventFlow();
                mobileEventFlow.setFlow(wifiFlow);
                EMMSecureEventDataUtil.saveWifiFlow(mContext, mobileEventFlow);
            } else {
                if (!DateUtils.isToday(mobileEventFlow.getTimestamp())) {
                    //wifi流量记录时间不是今天
                    long differFlow = wifiFlow - mobileEventFlow.getFlow();
                    differFlow = EMMTrafficMonitorUtil.getMB(differFlow);
                    if (differFlow > Long.valueOf(mData.getiWifiThresholdValue()) && !TextUtils.isEmpty(mData.getStralarminfo())) {

                        //超过阀值，上报告警信息，更新记录
                        String msg = composeMessage(mContext, mData.getStralarminfo(), mData);
                        EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);

                        mobileEventFlow.setTimestamp(System.currentTimeMillis());
                        mobileEventFlow.setFlow(wifiFlow);
                        mobileEventFlow.setAlarm(true);
                        EMMSecureEventDataUtil.saveWifiFlow(mContext, mobileEventFlow);
                        return false;
                    } else {
                        mobileEventFlow.setTimestamp(System.currentTimeMillis());
                        mobileEventFlow.setFlow(wifiFlow);
                        EMMSecureEventDataUtil.saveWifiFlow(mContext, mobileEventFlow);
                    }
                }
            }
            Log.i(TAG, "wifi 流量:" + (EMMTrafficMonitorUtil.convertFileSize(wifiFlow)) + " , wifi告警阀值：" + mData.getiWifiThresholdValue() + "MB");
        }

        // Unlike the two categories above, this branch runs inside a try, so any exception,
        // including a threshold parse failure, is printed and the method returns true.
        if ("2".equals(mData.getiSingleAppThreshold())) {
            try {
                PackageManager packageManager = mContext.getPackageManager();
                //获取所有的非系统应用
                List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
                List<PackageInfo> appList = new ArrayList<>();
                for (int i = 0; i < packageInfoList.size(); i++) {
                    PackageInfo packageInfo = packageInfoList.get(i);
                    //过滤系统应用
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        appList.add(packageInfo);
                    }
                }
                if (!appList.isEmpty()) {
                    boolean isAlarm = false;
                    // Baselines are kept per package name in one map, which is loaded once and
                    // saved once after the loop.
                    Map<String, MobileEventFlow> eventFlowMap = EMMSecureEventDataUtil.getAppFlowMap(mContext);
                    if (eventFlowMap == null) {
                        eventFlowMap = new HashMap<>();
                    }
                    for (PackageInfo info : appList) {
                        String packageName = info.packageName;
                        int uid = info.applicationInfo.uid;
                        // These are per-uid totals since boot; packages that share a uid report
                        // the same counters.
                        long rx = TrafficStats.getUidRxBytes(uid);
                        long tx = TrafficStats.getUidTxBytes(uid);
                        Log.i(TAG, packageName + " 发送:" + tx + " ,接收:" + rx  + "，总流量:" + (EMMTrafficMonitorUtil.convertFileSize(rx + tx)) + " , 单应用告警阀值：" + mData.getiSingleAppThresholdValue() + "MB");
                        // A package seen for the first time gets a baseline and is not compared in
                        // this call.
                        if (eventFlowMap.get(packageName) == null) {
                            MobileEventFlow flow = new MobileEventFlow();
                            flow.setFlow(rx + tx);
                            eventFlowMap.put(packageName, flow);
                        } else {
                            MobileEventFlow flow = eventFlowMap.get(packageName);
                            // The loop never exits early, so several apps can alarm in one call,
                            // each uploading the same message built from mData.
                            if (!DateUtils.isToday(flow.getTimestamp())) {
                                long differFlow = (rx + tx) - flow.getFlow();
                                differFlow = EMMTrafficMonitorUtil.getMB(differFlow);
                                // The record is marked alarmed and rebased whenever the threshold
                                // is exceeded, but isAlarm is set only if the alarm text is
                                // non-empty and an upload actually happens.
                                if (differFlow > Long.valueOf(mData.getiSingleAppThresholdValue())) {
                                    flow.setTimestamp(System.currentTimeMillis());
                                    flow.setFlow(rx + tx);
                                    flow.setAlarm(true);
                                    eventFlowMap.put(packageName, flow);
                                    if (!TextUtils.isEmpty(mData.getStralarminfo())) {
                                        //超过阀值，上报告警信息
                                        String msg = composeMessage(mContext, mData.getStralarminfo(), mData);
                                        EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);
                                        isAlarm = true;
                                    }
                                } else {
                                    // This flow object is the one held in eventFlowMap, so
                                    // changing it in place is enough for saveAppFlowMap to persist
                                    // it.
                                    flow.setTimestamp(System.currentTimeMillis());
                                    flow.setFlow(rx + tx);
                                }
                            }
                        }

                    }
                    //保存本次流量值
                    EMMSecureEventDataUtil.saveAppFlowMap(mContext, eventFlowMap);
                    if (isAlarm) {
                        return false;
                    }
                }

            } catch (Exception e) {
                // An exception thrown before saveAppFlowMap leaves the stored map unchanged, and
                // control falls through to return true.
                e.printStackTrace();
            }
        }
        return true;
    }
}
