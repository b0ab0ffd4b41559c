/*
 * Keeps one ScheduledExecutorService and a concurrent map from each task name to the
 * ScheduledFuture of its latest submission. Each schedule method wraps the ITask in a
 * TaskScheduler, submits it with millisecond timing and stores the future, cancelling without
 * interruption any future the name held before. stopTask and removeAllTask cancel futures and drop
 * map entries. The no-argument constructor leaves the executor null, so only instances from
 * createTaskPool or the int constructor can schedule.
 */
package com.lanretia.mdm.task;

import android.util.Log;

import com.lanretia.log.DebugLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({ "rawtypes", "unchecked" })
/**
 * 任务管理对象
 * 
 */
public class TaskPoolManager {

	// ConcurrentHashMap lets scheduling, stopping and the iteration in removeAllTask run from
	// different threads without ConcurrentModificationException.
	private Map<String, ScheduledFuture<?>> taskMap = new ConcurrentHashMap<String, ScheduledFuture<?>>();
	private ScheduledExecutorService scheduledExecutorPool;

	/**
	 * 创建线程池
	 * 
	 * @param executorCount 线程池大小
	 * @return TaskPoolManager
	 */
	public static TaskPoolManager createTaskPool(int executorCount) {
		return new TaskPoolManager(executorCount);
	}

	public TaskPoolManager() {

	}

	@SuppressWarnings("static-access")
	public TaskPoolManager(int executorCount) {
		// A fixed core pool of executorCount threads; scheduled work beyond that waits in the
		// executor's queue.
		scheduledExecutorPool = Executors
				.newScheduledThreadPool(executorCount);
		DebugLogger.log(Log.VERBOSE, TaskPoolManager.class.getName(),
				"initTaskPool size:" + executorCount);
	}

	/**
	 * 提交延时执行任务
	 * 
	 * @param taskName 任务名
	 * @param task 任务
	 * @param delay 延迟时间
	 */
	public void scheduleTask(String taskName, ITask task, long delay) {
		DebugLogger.log(Log.VERBOSE, TaskPoolManager.class.getName(),
				"submitTaskDelay:" + taskName);
		TaskScheduler taskScheduler = new TaskScheduler(taskName, task);
		ScheduledFuture scheduledFuture = scheduledExecutorPool.schedule(
				taskScheduler, delay, TimeUnit.MILLISECONDS);
		// One future per name: scheduling under an existing name replaces the entry and
		// cancels the older future.
		ScheduledFuture<?> oldFuture = taskMap.put(taskName, scheduledFuture);
		if (oldFuture != null) {
			// Passing false lets a run that has already started finish; only a run that has not
			// started yet is dropped.
			oldFuture.cancel(false);
		}
	}

	/**
	 * 
	 * @Describe 提交定时任务
	 * @param taskName 任务名
	 * @param task 任务
	 * @param initialDelay 初始化时间
	 * @param executePeriod 执行间隔
	 * void
	 */
	public void scheduleTaskAtFixedRate(String taskName, ITask task,
			long initialDelay, long executePeriod) {
		DebugLogger.log(Log.VERBOSE, TaskPoolManager.class.getName(),
				"submitSchedualeTaskRate:" + taskName);
		TaskScheduler taskScheduler = new TaskScheduler(taskName, task);
		// Runs start at initialDelay, initialDelay+executePeriod, and so on; for example, 0 and
		// 1000 give runs at 0, 1000 and 2000 ms, and a run that overruns delays the next one
		// instead of overlapping it.
		ScheduledFuture scheduledFuture = scheduledExecutorPool
				.scheduleAtFixedRate(taskScheduler, initialDelay, executePeriod,
						TimeUnit.MILLISECONDS);
		ScheduledFuture<?> oldFuture = taskMap.put(taskName, scheduledFuture);
		if (oldFuture != null) {
			oldFuture.cancel(false);
		}
	}

	/**
	 * 
	 * @Describe 提交固定间隔的重复任务
	 * @param taskName 任务名
	 * @param task 任务
	 * @param initialDelay 初始化时间
	 * @param delay 两次执行之间的间隔
	 * void
	 */
	public void scheduleWithFixedDelay(String taskName, ITask task,
			long initialDelay, long delay) {
		DebugLogger.log(Log.VERBOSE, TaskPoolManager.class.getName(),
				"submitSchedualeTaskDelay:" + taskName);
		TaskScheduler taskScheduler = new TaskScheduler(taskName, task);
		// The gap is counted from the end of one run to the start of the next; for example,
		// initialDelay 0, delay 1000 and 300 ms runs start at 0, 1300 and 2600 ms.
		ScheduledFuture scheduledFuture = scheduledExecutorPool
				.scheduleWithFixedDelay(taskScheduler, initialDelay, delay,
						TimeUnit.MILLISECONDS);
		ScheduledFuture<?> oldFuture = taskMap.put(taskName, scheduledFuture);
		if (oldFuture != null) {
			oldFuture.cancel(false);
		}
	}

	/**
	 * 
	 * @Describe 取消并移除所有任务
	 * void
	 */
	public void removeAllTask() {
		if (taskMap != null) {
			Iterator<String> iterator = taskMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				ScheduledFuture<?> scheduledFuture = taskMap.get(key);
				if (scheduledFuture != null) {
					if (!scheduledFuture.isCancelled()) {
						// Passing true interrupts a run in progress; futures that are already
						// cancelled are skipped here but are still cleared below.
						scheduledFuture.cancel(true);
					}
				}

			}
			taskMap.clear();
		}
	}

	/**
	 * 
	 * @Describe 取消并移除指定任务
	 * @param taskName 任务名
	 * @param isForceCancel 是否杀死任务
	 * void
	 */
	@SuppressWarnings("static-access")
	public void stopTask(String taskName, boolean isForceCancel) {
		DebugLogger.log(Log.VERBOSE, TaskPoolManager.class.getName(),
				"removeTask:" + taskName);
		ScheduledFuture scheduledFuture = taskMap.get(taskName);
		if (scheduledFuture != null) {
			// A future that is already cancelled is neither cancelled again nor removed, so its
			// entry stays until removeAllTask or a new submission under that name.
			if (!scheduledFuture.isCancelled()) {
				scheduledFuture.cancel(isForceCancel);
				taskMap.remove(taskName);
			}
		}
	}
}
