/*
 * Contract for a unit of work that RequestTaskExecutor takes from the queue and runs.
 */
package com.velnevik.emm.sdk.pattern.util;

public interface RequestTask {
	public void run();
}
