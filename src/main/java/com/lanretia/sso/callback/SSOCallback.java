/*
 * Adds success with a token and failure with a status code and message.
 */
package com.lanretia.sso.callback;

public interface SSOCallback extends Callback
{
    public void onSuccess(String token);
    
    public void onFailure(int statusCode, String error_msg);
}
