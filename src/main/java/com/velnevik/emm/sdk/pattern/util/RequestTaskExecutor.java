package com.velnevik.emm.sdk.pattern.util;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that drains a shared queue; quit() clears the flag and interrupts a blocked
 * take().
 */
public class RequestTaskExecutor extends Thread {

	private BlockingQueue<RequestTask> mTaskQueue;
	private boolean isRunning = true;

	public RequestTaskExecutor(BlockingQueue<RequestTask> queue) {
		mTaskQueue = queue;
	}

	public void quit() {
		isRunning = false;
		interrupt();
	}

	@Override
	public void run() {
		RequestTask iTask;
		while (isRunning) {
			try {
				iTask = mTaskQueue.take(); // 可能会阻塞
			} catch (InterruptedException e) {
				// An interrupt only ends the loop after quit(); otherwise the wait resumes with
				// the next take().
				if(!isRunning) {
					interrupt();
					return;
				}
				continue;
			}

			// A task that throws is skipped, and the loop goes on with the next queued task.
			try {
				iTask.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
