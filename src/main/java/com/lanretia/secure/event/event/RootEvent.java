/*
 * Checks whether the device is rooted and reconciles the result with the per-event-type state map
 * kept by EMMSecureEventDataUtil. If the device is rooted and no state is stored for this event
 * type, an alarm is uploaded and check() returns false. A stored state suppresses repeat alarms.
 * If the device is not rooted but state is stored, a recovery message is uploaded and the entry is
 * removed and saved back.
 */
package com.lanretia.secure.event.event;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.base.util.RootDetectorTool;
import com.lanretia.secure.event.EMMSecureEventUtil;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileSecureEvent;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;

import java.util.Map;

/**
 * Root监测事件
 */
public class RootEvent extends BaseEvent {

    public RootEvent(Context context, MobileEventEntity data) {
        super(context, data);
    }

    @Override
    public boolean check() {
        // The map is keyed by event type and is null when nothing has been saved yet; the branches
        // below treat null the same as a missing entry.
        Map<String, MobileSecureEvent> eventStateMap = EMMSecureEventDataUtil.getEventStateMap(mContext);
        if (RootDetectorTool.isRooted()) {
            //手机已经Root
            if (eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
                //已经记录过该事件状态，不再重复告警
                return true;
            } else if (!TextUtils.isEmpty(mData.getStralarminfo())) {
                //未记录过该事件状态，上报告警
                String msg = composeMessage(mContext, mData.getStralarminfo(), mData);
                EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);
                // False is returned only on this path, where an alarm was uploaded. A rooted
                // device with empty alarm text falls through to true without uploading.
                return false;
            }
        } else {
            //Root已修复
            if (eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null && !TextUtils.isEmpty(mData.getStralarminfo())) {
                //已经记录了安全状态，上传恢复安全消息，删除记录
                String msg = composeMessage(mContext, mData.getStrresumeinfo(), mData);
                // The stored entry's alarm event id links this recovery to the earlier alarm.
                // Removing the entry and saving the map lets a later root detection raise a fresh
                // alarm.
                EMMSecureEventUtil.getInstance(mContext).uploadRecoverInfo(mData.getIeventtype(), msg, eventStateMap.get(mData.getIeventtype()).getIalarmeventid());
                eventStateMap.remove(mData.getIeventtype());
                EMMSecureEventDataUtil.saveEventStateMap(mContext, eventStateMap);
            }
        }
        return true;
    }
}
