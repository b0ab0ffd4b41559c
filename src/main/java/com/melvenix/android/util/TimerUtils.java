package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：startTimer(毫秒, 监听)每秒报一次剩余秒数，到时报结束；再次startTimer重新计时，cancelTimer停止
 */
public class TimerUtils {

    public interface TimerListener {
        void timeOnTick(long sencond);

        void timeOnFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endAt;
    private TimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endAt - System.currentTimeMillis();
            TimerListener l = listener;
            if (l == null) {
                return;
            }
            if (left <= 0) {
                listener = null;
                l.timeOnFinish();
            } else {
                l.timeOnTick((left + 999) / 1000);
                handler.postDelayed(this, Math.min(1000, left));
            }
        }
    };

    public void startTimer(long delay, TimerListener listener) {
        cancelTimer();
        this.listener = listener;
        endAt = System.currentTimeMillis() + delay;
        handler.postDelayed(tick, Math.min(1000, Math.max(delay, 0)));
    }

    public void cancelTimer() {
        listener = null;
        handler.removeCallbacks(tick);
    }
}
