package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import com.melvenix.client.R;

/**
 * 设备相关的工具
 */
public class DeviceTool {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * 设备是否已root：能找到su
     */
    public static boolean isDeviceRooted() {
        for (String p : SU_PATHS) {
            if (new File(p).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Clicks on a view that follow each other within this time count as one multi-click. */
    private static final long CLICK_INTERVAL = 300;

    public interface OnViewClickListener {
        void onClicking(View view, int clickTimes);

        void onClicked(View view, int clickTimes);
    }

    private static final Handler clickHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts the clicks on the view: each one is reported by onClicking; once no further click
     * follows, or maxTimes is reached, onClicked gets the count.
     */
    public static void onViewClickTimes(final View view, int maxTimes, final OnViewClickListener listener) {
        Object tag = view.getTag(R.id.metab2_click_count);
        final int[] count = tag instanceof int[] ? (int[]) tag : new int[1];
        view.setTag(R.id.metab2_click_count, count);
        clickHandler.removeCallbacksAndMessages(count);
        count[0]++;
        listener.onClicking(view, count[0]);
        Runnable done = new Runnable() {
            @Override
            public void run() {
                int times = count[0];
                count[0] = 0;
                listener.onClicked(view, times);
            }
        };
        if (count[0] >= maxTimes) {
            done.run();
        } else {
            clickHandler.postAtTime(done, count, SystemClock.uptimeMillis() + CLICK_INTERVAL);
        }
    }

    /** Puts the cursor of the input at the end of its text. */
    public static void setEditTextIndex(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
