/*
 * Runs the MDM server exchanges as one-shot tasks on a ten-thread TaskPoolManager. Each public
 * call builds a fresh task from the caller's context and callback plus a new TaskCallbackHandler,
 * keeps it in a field, and schedules it with no delay under a fixed name. Because names are
 * reused, a second call of the same kind cancels the earlier run if it has not started yet.
 * close() closes each kept task, drops the process-wide instance and cancels every pooled task, so
 * the next sharedMDMSocketService() builds a new manager with its own pool.
 */
package com.lanretia.mdm.net.impl;

import android.content.Context;

import com.lanretia.mdm.callback.IMDMStateCallback;
import com.lanretia.mdm.net.IMDMSocketManager;
import com.lanretia.mdm.task.TaskPoolManager;
import com.lanretia.mdm.task.handler.TaskCallbackHandler;
import com.lanretia.mdm.task.impl.AuthenticateUserTask;
import com.lanretia.mdm.task.impl.ConnectToMDMServerTask;
import com.lanretia.mdm.task.impl.NewUploadDeviceInfoTask;

/**
 * socket链接管理
 */
public class MDMSocketManager implements IMDMSocketManager {

	/**
	 * Process-wide instance, created lazily by sharedMDMSocketService() and cleared again by
	 * close().
	 */
	private static MDMSocketManager SharedMDMSocketService = null;

	/**
	 * These names are the keys of the pool's future map, so each kind of task has at most one
	 * pending future, and close() stops each kind by name.
	 */
	private static final String CONNECT_TO_MDM_SERVER_TASK_NAME = "ConnectToMDMServerTask";
	private static final String UPLOAD_DEVICE_INFO_TASK_NAME = "NewUploadDeviceInfoTask";
	private static final String AUTHENTICATE_USER_TASK_NAME = "AuthenticateUserTask";


	private TaskPoolManager mdmSocketTaskPoolManager = null;

	private ConnectToMDMServerTask connectToMDMServerTask;
	private NewUploadDeviceInfoTask uploadDeviceInfoTask;
	private AuthenticateUserTask authenticateUserTask;

	public static final IMDMSocketManager sharedMDMSocketService() {
		if (SharedMDMSocketService == null) {
			synchronized (MDMSocketManager.class) {
				if (SharedMDMSocketService == null) {
					SharedMDMSocketService = new MDMSocketManager();
				}
			}
		}
		return SharedMDMSocketService;
	}

	public MDMSocketManager() {
		mdmSocketTaskPoolManager = TaskPoolManager.createTaskPool(10);;
	}

	/**
	 * 链接到MDM服务器
	 */
	@Override
	public void connectToMDMServer(Context context, IMDMStateCallback mdmConnectionCallback) {
		// The TaskCallbackHandler is built on the calling thread, so the task's main-thread
		// callbacks run on that thread's looper; Android's Handler constructor requires that
		// thread to have a Looper.
		connectToMDMServerTask = new ConnectToMDMServerTask(context,
				mdmConnectionCallback, new TaskCallbackHandler());
		mdmSocketTaskPoolManager.scheduleTask(CONNECT_TO_MDM_SERVER_TASK_NAME,
				connectToMDMServerTask, 0);
	}

	/**
	 * 上传设备信息
	 */
	@Override
	public void uploadDeviceInfo(Context context, IMDMStateCallback mdmConnectionCallback) {
		uploadDeviceInfoTask = new NewUploadDeviceInfoTask(context,
				mdmConnectionCallback, new TaskCallbackHandler());
		mdmSocketTaskPoolManager.scheduleTask(UPLOAD_DEVICE_INFO_TASK_NAME,
				uploadDeviceInfoTask, 0);
	}

	@Override
	public void authenticateUser(Context context, IMDMStateCallback mdmConnectionCallback) {
		authenticateUserTask = new AuthenticateUserTask(context, mdmConnectionCallback, new TaskCallbackHandler());
		mdmSocketTaskPoolManager.scheduleTask(AUTHENTICATE_USER_TASK_NAME, authenticateUserTask,0);

	}

	// 关闭网络请求
	@Override
	public void close() {
		if (connectToMDMServerTask != null) {
			connectToMDMServerTask.close();
		}
		if (uploadDeviceInfoTask != null) {
			uploadDeviceInfoTask.close();
		}
		if (authenticateUserTask != null) {
			authenticateUserTask.close();
		}
		// Cleared before the pool is stopped so that sharedMDMSocketService() called after close()
		// returns a new manager; MDMConnectionService.onStartCommand depends on this.
		SharedMDMSocketService = null;
		if (mdmSocketTaskPoolManager != null) {
			// Each stop cancels with interruption and removes that name's entry; removeAllTask
			// then cancels and clears anything still in the map.
			mdmSocketTaskPoolManager.stopTask(AUTHENTICATE_USER_TASK_NAME, true);
			mdmSocketTaskPoolManager.stopTask(UPLOAD_DEVICE_INFO_TASK_NAME, true);
			mdmSocketTaskPoolManager.stopTask(CONNECT_TO_MDM_SERVER_TASK_NAME, true);
			mdmSocketTaskPoolManager.removeAllTask();

		}
	}

}
