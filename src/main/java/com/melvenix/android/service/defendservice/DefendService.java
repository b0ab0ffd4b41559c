/*
 * Runs an Android service whose binder is the shared DefendServiceImpl instance, fetched in the
 * constructor and returned on every bind. onCreate hands the log manager to the permission
 * manager. The static startService launches both this service and XMPushService from the
 * application context.
 */
package com.melvenix.android.service.defendservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.service.PermissionManagerImpl;
import com.xiaomi.push.service.XMPushService;
import com.galvonex.logsdk.LogManager;

public class DefendService extends Service {

	private DefendServiceImpl mDefendServiceImpl;

	@Override
	public void onCreate() {
		PermissionManagerImpl.getInstance().setLog(LogManager.getInstance());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public DefendService() {
		// The instance is taken once per service object, so every client binding to this service
		// gets the same binder.
		mDefendServiceImpl = DefendServiceImpl.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mDefendServiceImpl;
	}

	public static void startService() {
		// With no application context no Intent can be built, so the call does nothing; any
		// exception while starting either service is swallowed.
		if (MelvenixApplication.getContext() != null) {
			try {
				Intent MelvenixDaemonService = new Intent(
						MelvenixApplication.getContext(), DefendService.class);
				MelvenixApplication.getContext()
						.startService(MelvenixDaemonService);

				Intent XmService = new Intent(
						MelvenixApplication.getContext(), XMPushService.class);
				MelvenixApplication.getContext()
						.startService(XmService);
			} catch (Exception e) {
			}
		}
	}
}
