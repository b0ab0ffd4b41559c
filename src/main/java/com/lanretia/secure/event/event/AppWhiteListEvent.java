/*
 * Raises an alarm when apps from the event's NotInstallSpecifiedApp list are missing, looking both
 * inside the VirtualCore container and at non-system device apps, and uploads a recovery once all
 * are present. checkWhiteList removes every installed package from mAppInfoMap, so after it runs
 * the map holds only the missing apps. check then reads that map together with the saved event
 * state map.
 */
package com.lanretia.secure.event.event;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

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

public class AppWhiteListEvent extends BaseEvent {
	
	private String whiteList;
	
	/**
	 * Required apps keyed by package name and shrunk in place by checkWhiteList. Entries are only
	 * added in the constructor, so a later check on the same instance does not see an app that was
	 * installed and then removed again.
	 */
	private Map<String, MobileEventAppInfo> mAppInfoMap;
	
	
	public AppWhiteListEvent(Context context, MobileEventEntity mobileEventEntity) {
		super(context, mobileEventEntity);
		if(mobileEventEntity != null) {
			if(mobileEventEntity.getNotInstallSpecifiedApp() != null) {
				mAppInfoMap = new HashMap<>();
				for (MobileEventAppInfo mobileEventAppInfo : mobileEventEntity.getNotInstallSpecifiedApp()) {
					mAppInfoMap.put(mobileEventAppInfo.getStrpackagename(), mobileEventAppInfo);
				}
			}
		}
	}

	public String getWhiteList() {
		return whiteList;
	}

	@Override
	public boolean check() {
		Map<String, MobileSecureEvent> eventStateMap = EMMSecureEventDataUtil.getEventStateMap(mContext);

		checkWhiteList();

		// A non-empty map after checkWhiteList means at least one required app is missing; a null
		// map (no list given) goes to the recovery branch.
		if(mAppInfoMap != null && !mAppInfoMap.isEmpty()) {
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				return true;
			}
			if(!TextUtils.isEmpty(mData.getStralarminfo())) {
				if(mAppInfoMap != null && !mAppInfoMap.isEmpty()) {
					StringBuilder sb = new StringBuilder();
					for (String packageName : mAppInfoMap.keySet()) {
						MobileEventAppInfo appInfo = mAppInfoMap.get(packageName);
						sb.append(appInfo.getStrappname()).append(",");
					}
					// Names come out in HashMap order, joined with commas, e.g. two missing apps
					// give "A,B".
					whiteList = sb.substring(0, sb.length() - 1);
				}
				String msg = composeMessage(mContext, mData.getStralarminfo(), mData, null, mAppInfoMap);
				EMMSecureEventUtil.getInstance(mContext).uploadAlarmInfo(mData.getUideventid(), mData.getIalarmlevel(), mData.getIeventtype(), mData.getIeventactiontype(), msg);
				return false;
			}
		}else {
			if(eventStateMap != null && eventStateMap.get(mData.getIeventtype()) != null) {
				if(!TextUtils.isEmpty(mData.getStralarminfo())) {
					// All required apps are present: close the open alarm with its stored id and
					// persist the map without it.
					String msg = composeMessage(mContext, mData.getStrresumeinfo(), mData);
					EMMSecureEventUtil.getInstance(mContext).uploadRecoverInfo(mData.getIeventtype(), msg, eventStateMap.get(mData.getIeventtype()).getIalarmeventid());
					eventStateMap.remove(mData.getIeventtype());
					EMMSecureEventDataUtil.saveEventStateMap(mContext, eventStateMap);
				}
				
			}
		}
		return true;
	}
	
	
	public void checkWhiteList() {
		if(mAppInfoMap != null) {
			List<PackageInfo> packages = mContext.getPackageManager().getInstalledPackages(0);
			List<PackageInfo> appList = new ArrayList<>();
			List<InstalledAppInfo> vpInstalledAppInfos=VirtualCore.get().getInstalledApps(0);
			for(int i=0;i<vpInstalledAppInfos.size();i++){
				PackageInfo packageInfo=vpInstalledAppInfos.get(i).getPackageInfo(0);
				appList.add(packageInfo);
			}
			for(int i=0;i<packages.size();i++){
				PackageInfo packageInfo=packages.get(i);
				// Only non-system device apps can satisfy the list; VirtualCore apps count
				// regardless of that flag.
				if((packageInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0) {
					appList.add(packageInfo);
				}
			}
			if(!appList.isEmpty()) {
				for (PackageInfo packageInfo : appList) {
					String packageName = packageInfo.packageName;
					if (mAppInfoMap.get(packageName) != null) {
						mAppInfoMap.remove(packageName);
					}
				}
			}
		}
	}

}
