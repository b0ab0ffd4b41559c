/*
 * Start and error notifications shared by callbacks; an error carries a state code and a message.
 */
package com.lanretia.sso.callback;

/**
 * 接口回调用接口，onStart,onError
 */
public interface Callback
{
    public void onStart();
    
    public void onError(int state, String msg);
}
