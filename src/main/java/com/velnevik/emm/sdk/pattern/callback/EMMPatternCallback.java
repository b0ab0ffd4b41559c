package com.velnevik.emm.sdk.pattern.callback;

public interface EMMPatternCallback {
    
    // This method will be called if the request succeeds.
    public void onSuccess();
    
    // This method will be called if the request starts.
    public void onStart();
    
    /**
     * Called when the server answers but rejects the request; the message is shown to the user as
     * given.
     */
    public void onFailure(int code, String message);
    
    public void onError(int code, String message);
}
