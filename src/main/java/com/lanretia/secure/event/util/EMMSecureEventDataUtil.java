/*
 * Persists the secure-event module's state in a sandbox DataContainer named by EVENT_CONTAINER,
 * with one key per kind of data. Structured values are written as JSON with Gson and parsed back
 * on read. The JSON getters return null, and the JSON savers return false, when the container is
 * unavailable, the input is null or nothing is stored. Every method is static and synchronized on
 * the class, so single calls don't interleave. A get-modify-save sequence spread over several
 * calls, as the event checks perform, is not atomic.
 */
package com.lanretia.secure.event.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMSandboxUtil;
import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileEventFlow;
import com.lanretia.secure.event.entity.MobileSecureEvent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class EMMSecureEventDataUtil {
    /**
     * Each constant is the key for one stored value. Renaming a key leaves data already stored
     * under the old key unreachable.
     */
    private static final String EVENT_STATE = "event_state";
    private static final String ALL_EVENT = "all_event";
    private static final String SIM_INFO = "sim_info";
    private static final String TRAFFIC_MONITOR_CELLULAR = "traffic_monitor_cellular";
    private static final String TRAFFIC_MONITOR_WIFI = "traffic_monitor_wifi";
    private static final String TRAFFIC_MONITOR_APP = "traffic_monitor_app";
    private static final String TRAFFIC_MONITOR_APP_MAP = "traffic_monitor_app_map";
    private static final String SDCARD_RECORD = "sdcard_record";
    private static final String EVENT_CONTAINER = "event_contatiner";

    /**
     * Cached across calls; it is replaced whenever it is null or reports that it no longer exists.
     */
    private static DataContainer container;

    private static DataContainer getDataContainer(Context context) {
        if (container == null || !container.isExists()) {
            // The application context is passed so the container does not keep a reference to an
            // Activity or other short-lived context.
            container = EMMSandboxUtil.getDataContainer(context.getApplicationContext(), EVENT_CONTAINER);
        }
        return container;
    }

    /**
     * 保存所有的事件列表
     */
    public static synchronized boolean saveAllEventList(Context context, List<MobileEventEntity> datas) {
        // A null list returns false and leaves the previously stored value untouched.
        if (datas != null) {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                // The whole list is serialized and replaces the stored JSON; the result of put is
                // returned as is.
                return dataContainer.put(ALL_EVENT, new Gson().toJson(datas));
            }
        }
        return false;
    }

    /**
     * 获取所有的安全事件列表
     */
    public static synchronized List<MobileEventEntity> getAllEventList(Context context) {
        List<MobileEventEntity> events = null;
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            // An empty default makes a missing key fall through to a null return instead of a
            // parse attempt.
            String json = dataContainer.getString(ALL_EVENT, "");
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the generic element type at runtime,
                // which Gson needs to build MobileEventEntity objects instead of plain maps.
                final Type type = new TypeToken<List<MobileEventEntity>>() {
                }.getType();
                events = new Gson().fromJson(json, type);
            }
        }
        return events;
    }

    /**
     * 保存事件状态
     */
    public static synchronized boolean saveEventStateMap(Context context, Map<String, MobileSecureEvent> datas) {
        if (datas != null) {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                // The entire map is rewritten on each save, so callers must pass the full map they
                // loaded and changed, not only the changed entry.
                return dataContainer.put(EVENT_STATE, new Gson().toJson(datas));
            }
        }
        return false;
    }

    /**
     * 获取记录的事件状态
     */
    public static synchronized Map<String, MobileSecureEvent> getEventStateMap(Context context) {
        Map<String, MobileSecureEvent> stateMap = null;
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            String json = dataContainer.getString(EVENT_STATE, "");
            if (!TextUtils.isEmpty(json)) {
                final Type type = new TypeToken<Map<String, MobileSecureEvent>>() {
                }.getType();
                // The result is a fresh map on each call, so changes affect storage only after
                // saveEventStateMap.
                stateMap = new Gson().fromJson(json, type);
            }
        }
        return stateMap;
    }

    /**
     * 获取sim卡信息
     */
    public static synchronized String getSim(Context context) {
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            // Unlike the JSON getters, this one passes no default, so what a missing key yields
            // depends on DataContainer.getString.
            return dataContainer.getString(SIM_INFO);
        }
        return null;
    }

    /**
     * 设置本次的Sim卡信息
     */
    public static synchronized void setSim(Context context, String sim) {
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            // The result of put is discarded here, so a failed write goes unreported to the
            // caller.
            dataContainer.put(SIM_INFO, sim);
        }
    }

    /**
     * 保存蜂窝流量
     */
    public static synchronized boolean saveCellularFlow(Context context, MobileEventFlow datas) {
        if (datas != null) {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                // The cellular baseline is stored as one JSON object, so the timestamp, byte count
                // and alarm flag are saved together.
                return dataContainer.put(TRAFFIC_MONITOR_CELLULAR, new Gson().toJson(datas));
            }
        }
        return false;
    }

    /**
     * 获取蜂窝流量
     */
    public static synchronized MobileEventFlow getCellularFlow(Context context) {
        MobileEventFlow flow = null;
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            String json = dataContainer.getString(TRAFFIC_MONITOR_CELLULAR, "");
            if (!TextUtils.isEmpty(json)) {
                // A non-class type is unnecessary here because MobileEventFlow is not generic.
                flow = new Gson().fromJson(json, MobileEventFlow.class);
            }
        }
        return flow;
    }

    /**
     * 保存wifi流量
     */
    public static synchronized boolean saveWifiFlow(Context context, MobileEventFlow datas) {
        if (datas != null) {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                return dataContainer.put(TRAFFIC_MONITOR_WIFI, new Gson().toJson(datas));
            }
        }
        return false;
    }

    /**
     * 获取wifi流量
     */
    public static synchronized MobileEventFlow getWifiFlow(Context context) {
        MobileEventFlow flow = null;
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            String json = dataContainer.getString(TRAFFIC_MONITOR_WIFI, "");
            if (!TextUtils.isEmpty(json)) {
                flow = new Gson().fromJson(json, MobileEventFlow.class);
            }
        }
        return flow;
    }

    /**
     * 保存单应用流量
     */
    public static synchronized boolean saveAppFlow(Context context, MobileEventFlow datas) {
        if (datas != null) {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                // This single-record key is separate from TRAFFIC_MONITOR_APP_MAP, so values saved
                // here and per-package values saved through saveAppFlowMap do not overwrite each
                // other.
                return dataContainer.put(TRAFFIC_MONITOR_APP, new Gson().toJson(datas));
            }
        }
        return false;
    }

    /**
     * 获取APP流量
     */
    public static synchronized MobileEventFlow getAppFlow(Context context) {
        MobileEventFlow flow = null;
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            String json = dataContainer.getString(TRAFFIC_MONITOR_APP, "");
            if (!TextUtils.isEmpty(json)) {
                flow = new Gson().fromJson(json, MobileEventFlow.class);
            }
        }
        return flow;
    }

    /**
     * 判定是否进行过记录
     */
    public static synchronized boolean isSdCardRecord(Context context) {
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            // False is returned both when the flag was never set and when the container is
            // unavailable.
            return dataContainer.getBoolean(SDCARD_RECORD,false);
        }
        return false;
    }

    /**
     * 设置进行记录
     */
    public static synchronized void setSdCardRecord(Context context, boolean isRecord) {
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            dataContainer.put(SDCARD_RECORD, isRecord);
        }
    }

    /**
     * 保存单个应用流量
     */
    public static synchronized boolean saveAppFlowMap(Context context, Map<String, MobileEventFlow> datas) {
        if (datas != null) {
            DataContainer dataContainer = getDataContainer(context);
            if (dataContainer != null) {
                // The map is keyed by package name and is replaced as a whole on every save.
                return dataContainer.put(TRAFFIC_MONITOR_APP_MAP, new Gson().toJson(datas));
            }
        }
        return false;
    }

    /**
     * 获取单个应用流量
     */
    public static synchronized Map<String, MobileEventFlow> getAppFlowMap(Context context) {
        Map<String, MobileEventFlow> stateMap = null;
        DataContainer dataContainer = getDataContainer(context);
        if (dataContainer != null) {
            String json = dataContainer.getString(TRAFFIC_MONITOR_APP_MAP, "");
            if (!TextUtils.isEmpty(json)) {
                final Type type = new TypeToken<Map<String, MobileEventFlow>>() {
                }.getType();
                // When nothing is stored the result is null, and TrafficMonitorEvent then starts
                // from an empty HashMap.
                stateMap = new Gson().fromJson(json, type);
            }
        }
        return stateMap;
    }
}
