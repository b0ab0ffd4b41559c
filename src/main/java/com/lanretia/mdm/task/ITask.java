package com.lanretia.mdm.task;

/**
 * 程序中所有子线程的抽象类
 *         负责管理整个业务的线程
 */
public interface ITask {
	/**
	 * 核心工作类
	 */
	void execute();

	/**
	 * 主线程回调
	 */
	void mainThreadCallback();

	/**
	 * 关闭网络请求
	 * 
	 */
	void close();

}
