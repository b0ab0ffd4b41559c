package com.velnevik.emm.sdk.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad of the lock screens. A drawn pattern is the string of the touched nodes'
 * numbers (1-9, row by row) in drawing order; each node counts once.
 */
public class PatternLockView extends View {

    /** Told when a drawing starts and when the finger leaves with the drawn pattern. */
    public interface OnDrawActionListener {
        void onStart();

        void onComplete(String password);
    }

    private static final long DEFAULT_CLEAR_DELAY = 500L;

    private final List<Integer> mSelected = new ArrayList<Integer>();
    private final Paint mNodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawActionListener mListener;
    private int mMinPasswordLength = 4;
    private float mTouchX = -1;
    private float mTouchY = -1;
    private final Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            mSelected.clear();
            mTouchX = -1;
            invalidate();
        }
    };

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#3E8EF7"));
        mLinePaint.setStrokeWidth(8);
    }

    public void setOnCompleteListener(OnDrawActionListener listener) {
        mListener = listener;
    }

    public void setMinPasswordLength(int length) {
        mMinPasswordLength = length;
    }

    public int getMinPasswordLength() {
        return mMinPasswordLength;
    }

    /** Clears the drawn pattern after a short look at it. */
    public void clearPassword() {
        clearPassword(DEFAULT_CLEAR_DELAY);
    }

    /** Clears the drawn pattern after the given delay in milliseconds (0: at once). */
    public void clearPassword(long delay) {
        removeCallbacks(mClearRunnable);
        if (delay <= 0) {
            mClearRunnable.run();
        } else {
            postDelayed(mClearRunnable, delay);
        }
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    /** The node (0-8) whose circle holds the point, or -1. */
    private int nodeAt(float x, float y) {
        float cw = cellWidth();
        float ch = cellHeight();
        if (cw <= 0 || ch <= 0) {
            return -1;
        }
        int col = (int) (x / cw);
        int row = (int) (y / ch);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        float cx = (col + 0.5f) * cw;
        float cy = (row + 0.5f) * ch;
        float r = Math.min(cw, ch) * 0.35f;
        if ((x - cx) * (x - cx) + (y - cy) * (y - cy) > r * r) {
            return -1;
        }
        return row * 3 + col;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(mClearRunnable);
                mSelected.clear();
                if (mListener != null) {
                    mListener.onStart();
                }
                addNode(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addNode(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addNode(x, y);
                break;
            case MotionEvent.ACTION_UP:
                addNode(x, y);
                mTouchX = -1;
                if (!mSelected.isEmpty() && mListener != null) {
                    mListener.onComplete(getPassword());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPassword(0);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addNode(float x, float y) {
        mTouchX = x;
        mTouchY = y;
        int node = nodeAt(x, y);
        if (node >= 0 && !mSelected.contains(node)) {
            mSelected.add(node);
        }
    }

    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (int node : mSelected) {
            sb.append(node + 1);
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellWidth();
        float ch = cellHeight();
        float r = Math.min(cw, ch) * 0.2f;
        for (int i = 1; i < mSelected.size(); i++) {
            int a = mSelected.get(i - 1);
            int b = mSelected.get(i);
            canvas.drawLine((a % 3 + 0.5f) * cw, (a / 3 + 0.5f) * ch, (b % 3 + 0.5f) * cw, (b / 3 + 0.5f) * ch, mLinePaint);
        }
        if (!mSelected.isEmpty() && mTouchX >= 0) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine((last % 3 + 0.5f) * cw, (last / 3 + 0.5f) * ch, mTouchX, mTouchY, mLinePaint);
        }
        for (int i = 0; i < 9; i++) {
            mNodePaint.setColor(mSelected.contains(i) ? Color.parseColor("#3E8EF7") : Color.parseColor("#BBBBBB"));
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, r, mNodePaint);
        }
    }
}
