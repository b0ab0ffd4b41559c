package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served by any registry): a layout
 * around the activity's content; a swipe from the left edge past a third of the width finishes
 * the activity, telling the listeners first.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    public static final int EDGE_LEFT = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private boolean enableGesture = true;
    private float downX = -1;
    private final int edgeSize;

    public SwipeBackLayout(Context context) {
        super(context);
        edgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Moves the activity's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content != null && content != this) {
            decor.removeView(content);
            addView(content);
        }
        decor.addView(this);
    }

    /** Finishes the activity as a completed swipe does. */
    public void scrollToFinishActivity() {
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onScrollOverThreshold();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableGesture && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() <= edgeSize) {
            downX = ev.getX();
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onEdgeTouch(EDGE_LEFT);
            }
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downX < 0) {
            return super.onTouchEvent(ev);
        }
        float percent = getWidth() == 0 ? 0 : (ev.getX() - downX) / getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                for (SwipeListener l : new ArrayList<>(listeners)) {
                    l.onScrollStateChange(STATE_DRAGGING, percent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = -1;
                if (percent > 1f / 3) {
                    scrollToFinishActivity();
                } else {
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onScrollStateChange(STATE_IDLE, 0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }
}
