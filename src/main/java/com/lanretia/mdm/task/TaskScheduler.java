/*
 * Adapts an ITask into the Runnable the pool executes; it extends Thread but is only handed to the
 * executor, so run() executes on a pool thread.
 */
package com.lanretia.mdm.task;

import android.util.Log;

import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.util.StringUtil;

public class TaskScheduler extends Thread {
	private String taskID = StringUtil.createUID();
	private String taskName;
	private ITask task = null;

	public TaskScheduler(String taskName, ITask task) {
		this.taskName = taskName;
		this.task = task;
	}

	@Override
	public void run() {
		DebugLogger.log(Log.VERBOSE, TaskScheduler.class.getName(), taskName
				+ "运行中...");
		// An exception from execute ends this run, and for periodic schedules the executor then
		// stops further runs.
		task.execute();
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public ITask getTask() {
		return task;
	}

	public void setTask(ITask task) {
		this.task = task;
	}

}
