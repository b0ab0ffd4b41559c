package com.lanretia.base.callback;

/**
 * function：UEM操作
 */

public abstract interface EMMActionCallback
{
    /**
     * UEM Action调用接口
     *
     * @param actionName
     */
    public abstract void onEMMAction(String actionName);
}
