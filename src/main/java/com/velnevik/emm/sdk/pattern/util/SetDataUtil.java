/*
 * Reads and writes a first-entry flag in a named SharedPreFile container. The container is
 * obtained once from EMMInternalUtil and cached in a static field. Both accessors do nothing and
 * fall back quietly when the container is null.
 */
package com.velnevik.emm.sdk.pattern.util;

import android.content.Context;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;

public class SetDataUtil {

	private static SharedPreFile mContainer;
	
    private static final String IS_FIRST_IN_EMM = "is_first_in_emm"; // 是否是第一次进入
    
    private static final String CONTAINER_NAME = "policy_data_container";
    
    private static SharedPreFile getDataContainer(Context context) {
		if(mContainer == null) {
			synchronized (SetDataUtil.class) {
				if(mContainer == null) {
					// The application context is used here, so the cached container does not hold
					// on to the caller's Activity.
					mContainer = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(),CONTAINER_NAME);
				}
			}
		}
		
		return mContainer;
	}
    
    /**
	 * 设置是第一次进入emm的标识
	 * @param context
	 * @param flag
	 */
	public synchronized static void setFirstInEMM(Context context,boolean flag) {
		SharedPreFile container = getDataContainer(context);
		if(container != null) {
			container.edit().putBoolean(IS_FIRST_IN_EMM,flag);
		}
	}
	
	
	public synchronized static boolean isFirstInEMM(Context context) {
		// Returns false both when the key was never written and when no container could be
		// obtained.
		SharedPreFile container = getDataContainer(context);
		if(container != null) {
			return container.getBoolean(IS_FIRST_IN_EMM,false);
		}
		
		return false;
	}
}
