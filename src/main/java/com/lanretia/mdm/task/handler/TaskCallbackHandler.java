/*
 * Runs a task's mainThreadCallback on this handler's looper, taking the task from the message's
 * data Bundle under TASK_CALLBACK_HANDLER_MESSAGE_KEY.
 */
package com.lanretia.mdm.task.handler;

import android.os.Handler;
import android.os.Message;

import com.lanretia.mdm.task.ITask;

/**
 * 
 * @Description mdm操作主线程回调类 
 *
 */
public class TaskCallbackHandler extends Handler {
	public static final String TASK_CALLBACK_HANDLER_MESSAGE_KEY = "TaskCallbackHandlerMessage";
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ITask task = (ITask) msg.getData().getSerializable(TASK_CALLBACK_HANDLER_MESSAGE_KEY);
		if(task != null){
			task.mainThreadCallback();
		}
	}
	

	
}
