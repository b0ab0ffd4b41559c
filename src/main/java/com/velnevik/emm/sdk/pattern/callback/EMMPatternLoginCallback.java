package com.velnevik.emm.sdk.pattern.callback;

import com.velnevik.emm.sdk.pattern.response.EMMPatternLoginResponse;

public interface EMMPatternLoginCallback {
    
    // This method will be called if the request succeeds.
    public void onSuccess(EMMPatternLoginResponse response);
    
    // This method will be called if the request starts.
    public void onStart();
    
    /**
     * Called when the server rejects the login; code 6023 makes the complex-lock screen wipe the
     * stored PIN and force a reset.
     */
    public void onFailure(int code, String message);
    
    public void onError(int code, String message);
}
