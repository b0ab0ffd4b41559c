/*
 * Raises an alarm when any forbidden app from the event's IllegeInstallApp list is installed,
 * either inside the VirtualCore container or as a non-system app on the device, and uploads a
 * recovery once none are found. The constructor builds a package-name map, and checkAppBlackList
 * matches installed packages against it. check then combines that result with the saved event
 * state map to decide whether to upload an alarm, upload a recovery, or do nothing.
 */
package com.lanretia.secure.event.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lanretia.secure.event.EMMSecureEventUtil;
import com.lanretia.secure.event.entity.MobileEventAppInfo;
import com.lanretia.secure.event.entity.MobileEventEntity;
import com.lanretia.secure.event.entity.MobileSecureEvent;
import com.lanretia.secure.event.util.EMMSecureEventDataUtil;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppBlackListEvent extends BaseEvent {
	
	public String blackList;
	
	/**
	 * Forbidden apps keyed by package name; null when the entity or its list is null, which makes
	 * checkAppBlackList return an empty list.
	 */
	private Map<String, MobileEventAppInfo> mAppInfoMap;
	
	
	public AppBlackListEvent(Context context, MobileEventEntity mobileEventEntity) {
		super(context, mobileEventEntity);
		if(mobileEventEntity != null) {
			if(mobileEventEntity.getIllegeInstallApp() != null) {
				mAppInfoMap = new HashMap<>();
				for (MobileEventAppInfo mobileEventAppInfo : mobileEventEntity.getIllegeInstallApp()) {
					// A repeated package name keeps the last entry.
					mAppInfoMap.put(mobileEventAppInfo.getStrpackagename(), mobileEventAppInfo);
				}
			}
		}
	}
	
	public String getBlackList() {
		return blackList;
	}

	@Override
	public boolean check() {
		// Returns false only when an alarm is uploaded in this call; every other path returns
		// true, including an alarm already open for this event type and an empty alarm text.
		Map<String, MobileSecureEvent> eventStateMap = EMMSecureEventDataUtil.getEventStateMap(mContext);
		List<PackageInfo> packageInfos = checkAppBlackList();
		if(!packageInfos.isEmpty()) {
			// An entry for this type means the alarm is already open, so it is not uploaded again.
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				return true;
			}
			if(!TextUtils.isEmpty(mData.getStralarminfo())) {
				if(packageInfos != null && !packageInfos.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (PackageInfo packageInfo : packageInfos) {
						sb.append(packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString()).append(",");
					}
					// Drops the trailing comma, e.g. labels A and B give "A,B".
					blackList = sb.substring(0, sb.length() - 1);
				}
				String msg = composeMessage(mContext, mData.getStralarminfo(), mData, packageInfos, null);
				EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);
				return false;
			}
		}else {
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				if(!TextUtils.isEmpty(mData.getStralarminfo())) {
					String msg = composeMessage(mContext, mData.getStrresumeinfo(), mData);
					// Recovery path: close the open alarm using its stored alarm id, then remove
					// the entry and persist the map so that a later alarm for this type can be
					// raised again.
					EMMSecureEventUtil.getInstance(mContext).uploadRecoverInfo(mData.getIeventtype(), msg, eventStateMap.get(mData.getIeventtype()).getIalarmeventid());
					eventStateMap.remove(mData.getIeventtype());
					EMMSecureEventDataUtil.saveEventStateMap(mContext, eventStateMap);
				}
			}
		}
		return true;
	}
	
	
	public List<PackageInfo> checkAppBlackList() {
		List<PackageInfo> apps = new ArrayList<>();
		if(mAppInfoMap != null) {
			List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
			List<PackageInfo> appList = new ArrayList<>();
			// Apps installed inside the VirtualCore container are all included, system or not; a
			// package present both there and on the device is added twice.
			List<InstalledAppInfo> vpInstalledAppInfos=VirtualCore.get().getInstalledApps(0);
			for(int i=0;i<vpInstalledAppInfos.size();i++){
				PackageInfo packageInfo=vpInstalledAppInfos.get(i).getPackageInfo(0);
				appList.add(packageInfo);
			}
			for(int i=0;i<packages.size();i++){
				PackageInfo packageInfo=packages.get(i);
				// Device apps count only when FLAG_SYSTEM is not set.
				if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0) {
					appList.add(packageInfo);
				}

			}
			if(!appList.isEmpty()) {
				for (PackageInfo packageInfo: appList) {
					String packageName=packageInfo.packageName;
					if(mAppInfoMap.get(packageName) != null) {
						apps.add(packageInfo);
						Log.i("AppBlackListEvent","AppBlackListEvent"+packageName);
					}
				}
			}
		}
		return apps;
	}

}
