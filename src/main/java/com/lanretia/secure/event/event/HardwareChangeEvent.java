/*
 * Watches for a SIM or SD card change selected by the event's behaviour mask, uploading an alarm
 * when a change is found and a recovery when it is gone. check picks one of uploadSimChange or
 * uploadSDcardChange, and each follows the same open-alarm rules against the saved event state
 * map. The baselines live in EMMSecureEventDataUtil: the stored subscriber id for the SIM, and a
 * recorded flag plus a path on external storage for the SD card.
 */
package com.lanretia.secure.event.event;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.secure.event.EMMSecureEventUtil;
import com.lanretia.secure.event.entity.MobileEventContants;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileSecureEvent;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;

import java.io.File;
import java.util.Map;

public class HardwareChangeEvent extends BaseEvent {

	private static final String TAG = "HardwareChangeEvent";
	
	/**
	 * Marker path created on the first SD check; its absence on any later check counts as a card
	 * change.
	 */
	private String SDCARD_INFO_FILE = Environment.getExternalStorageDirectory() + File.separator + "emm/hardwarechange.txt";

	public HardwareChangeEvent(Context context, MobileEventEntity mobileEventEntity) {
		super(context, mobileEventEntity);
	}

	@Override
	public boolean check() {
		// Stays true unless an alarm is uploaded; a parse failure is caught and leaves it true.
		boolean flag = true;
		if(!TextUtils.isEmpty(mData.getiMonitorBehavior())) {
            Map<String, MobileSecureEvent> eventStateMap = EMMSecureEventDataUtil.getEventStateMap(mContext);
			try {
				int behavior = Integer.parseInt(mData.getiMonitorBehavior());
				// The SIM bit wins: with behaviour 3 only the SIM check runs, and the SD check
				// runs only when SDCARD_CHANGE is set and SIM_CHANGE is clear, e.g. 2.
				if((behavior & MobileEventContants.SIM_CHANGE) == MobileEventContants.SIM_CHANGE ) {
					flag = uploadSimChange(eventStateMap);
				}else if((behavior & MobileEventContants.SDCARD_CHANGE) == MobileEventContants.SDCARD_CHANGE ) {
					flag = uploadSDcardChange(eventStateMap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	public boolean uploadSimChange(Map<String, MobileSecureEvent> eventStateMap) {
        DebugLogger.log(Log.INFO, TAG, "uploadSimChange");
        if(isSimCardChange()) {
            DebugLogger.log(Log.INFO, TAG, "isSimCardChange:true");
			// An alarm already open for this type is not uploaded again.
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				return true;
			}
			if(!TextUtils.isEmpty(mData.getStralarminfo())) {
				String msg = composeMessage(mContext, mData.getStralarminfo(), mData);
                DebugLogger.log(Log.INFO, TAG, "isSimCardChange:msg" + msg);
				EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);
				return  false;
			}
		}else {
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				if(!TextUtils.isEmpty(mData.getStralarminfo())) {
					String msg = composeMessage(mContext, mData.getStrresumeinfo(), mData);
					EMMSecureEventUtil.getInstance(mContext).uploadRecoverInfo(mData.getIeventtype(), msg, eventStateMap.get(mData.getIeventtype()).getIalarmeventid());
					eventStateMap.remove(mData.getIeventtype());
					EMMSecureEventDataUtil.saveEventStateMap(mContext, eventStateMap);
				}
			}
		}
		return true;
	}
	
	
	public boolean uploadSDcardChange(Map<String, MobileSecureEvent> eventStateMap) {
		boolean flag = true;
		if(isSdCardChanage()) {
			// Same rule as the SIM check, written as one condition: upload only when no alarm is
			// open for this type.
			if((eventStateMap == null || eventStateMap.get(mData.getIeventtype()) == null)) {
				if(!TextUtils.isEmpty(mData.getStralarminfo())) {
					String msg = composeMessage(mContext, mData.getStralarminfo(), mData);
					EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);
					flag = false;
				}
			}
		}else {
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				if(!TextUtils.isEmpty(mData.getStralarminfo())) {
					String msg = composeMessage(mContext, mData.getStrresumeinfo(), mData);
					EMMSecureEventUtil.getInstance(mContext).uploadRecoverInfo(mData.getIeventtype(), msg, eventStateMap.get(mData.getIeventtype()).getIalarmeventid());
					eventStateMap.remove(mData.getIeventtype());
					EMMSecureEventDataUtil.saveEventStateMap(mContext, eventStateMap);
				}
			}
		}
		return flag;
	}
	
	/**
	 * 获取SIM卡是否更换
	 * 
	 * @return
	 */
	private boolean isSimCardChange() {
		// Returns true only when a non-empty subscriber id differs from the stored one. The first
		// readable id is stored as the baseline, so that call returns false, and a stored "null"
		// string is treated as unset.
		boolean isChange = false;
		String imsi = "";
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here leaves imsi empty, so the check reports no change.
			imsi = mTelephonyMgr.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(imsi)) {
			String localImsi = EMMSecureEventDataUtil.getSim(mContext);
			if (TextUtils.isEmpty(localImsi) || "null".equals(localImsi)) {
				localImsi = imsi;
				EMMSecureEventDataUtil.setSim(mContext, localImsi);
			}
			if (!imsi.equals(localImsi)) {
				isChange = true;
			}
		}
		return isChange;
	}
	
	private boolean isSdCardChanage() {
		// The first call sets the record flag, creates the marker with mkdirs (as a directory) and
		// returns false; later calls return true whenever the path no longer exists.
		boolean result = false;
		File file = new File(SDCARD_INFO_FILE);
		if(!EMMSecureEventDataUtil.isSdCardRecord(mContext)) {
			EMMSecureEventDataUtil.setSdCardRecord(mContext, true);
			if (!file.exists()) {
			    file.mkdirs();
            }
        }else {
			if(!file.exists()) {
				result = true;
			}
        }
		return result;
	}

}
