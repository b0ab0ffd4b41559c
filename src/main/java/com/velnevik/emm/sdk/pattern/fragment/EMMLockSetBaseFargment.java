package com.velnevik.emm.sdk.pattern.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velnevik.emm.sdk.pattern.callback.EMMLockSetCallback;

/**
 * Base of the lock set fragments (pattern, number, complex) that EMMLockSetBaseActivity hosts.
 */
public abstract class EMMLockSetBaseFargment extends Fragment {

    /** Argument: the old code was already verified, so the fragment starts at the new one. */
    public static final String IS_VERIFY_SUCCESS = "is_verify_success";

    /** Starts the input over (the screen's reset link). */
    public abstract void reset();

    /** Told when the old code has been verified by the server. */
    public abstract void setCallback(EMMLockSetCallback callback);

    /** Hides the soft keyboard of the given input. */
    public void hideSoftInput(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
