/*
 * Reads device-wide byte counters from TrafficStats and formats or converts byte counts into
 * larger units.
 */
package com.lanretia.secure.event.util;

import android.net.TrafficStats;

/**
 * 流量监控工具类
 */
public class EMMTrafficMonitorUtil {

    public static long getMobileTraffic() {
       return getMobileRxBytes() + getMobileTxBytes();
    }

    public static long getWifiTraffic() {
        return getTotalRxBytes() + getTotalTxBytes() - getMobileTraffic();
    }

    public static long getTotalRxBytes() {
        // TrafficStats returns -1 when counters are unsupported; mapping that to 0 keeps the sums
        // and differences made by callers from going negative because of it.
        return TrafficStats.getTotalRxBytes()==-1?0:TrafficStats.getTotalRxBytes(); // 总接收流量
    }

    public static long getTotalTxBytes() {
        return TrafficStats.getTotalTxBytes()==-1?0:TrafficStats.getTotalTxBytes(); // 总发送流量
    }

    public static long getMobileRxBytes() {
        return TrafficStats.getMobileRxBytes()==-1?0:TrafficStats.getMobileRxBytes(); // 移动网络接收流量
    }

    public static long getMobileTxBytes() {
        return TrafficStats.getMobileTxBytes()==-1?0:TrafficStats.getMobileTxBytes(); // 移动网络发送流量
    }

    /**
     * Uses 1024-based units: 1,572,864 gives "1.5 MB", and 157,286,400 gives "150 MB", since
     * values over 100 drop the decimal.
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", size);
    }

    /**
     * Truncates toward zero, so 2,097,151 bytes gives 1, and a negative input gives zero or a
     * negative value.
     */
    public static long getMB(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        return size / mb;
    }
}
