package com.lanretia.base.callback;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * function：自动授权处理回调
 */

public abstract interface EMMAutoPermissionSetCallback
{
    /**
     * 处理自动授权
     * @param accessibilityService
     * @param accessibilityEvent
     */
    public abstract void onAutoPermissionSet(AccessibilityService accessibilityService, AccessibilityEvent accessibilityEvent);


    /**
     * 是否支持自动授权
     * @param accessibilityEvent
     * @return
     */
    public abstract boolean isCanAutoPermissionSet(AccessibilityEvent accessibilityEvent);
}
