package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

/**
 * The fold-out list of the timelines (company, following, hot, bulletins) under the title.
 */
public class TimelineTypesView extends LinearLayout {

    /** Told which timeline was chosen, and when the list folded. */
    public interface TypeItemListener {
        void onCompanyClick();

        void onFollowClick();

        void onDiscussionClick();

        void onBulletinClick();

        void onDismissListener();
    }

    private static final int[] NAMES = {R.string.publictimeline, R.string.friendstimeline, R.string.hotstimeline,
            R.string.bulletintimeline};

    private final TextView[] items = new TextView[NAMES.length];
    private TypeItemListener mListener;
    private ExpandAnimation.KDAnimationListener mAnimationListener;

    public TimelineTypesView(Context context) {
        this(context, null);
    }

    public TimelineTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            items[i] = new TextView(context);
            items[i].setText(NAMES[i]);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            items[i].setPadding(pad, pad, pad, pad);
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                }
            });
            addView(items[i]);
        }
    }

    private void choose(int index) {
        showCurrentItem(index);
        if (mListener == null) {
            return;
        }
        switch (index) {
            case 0:
                mListener.onCompanyClick();
                break;
            case 1:
                mListener.onFollowClick();
                break;
            case 2:
                mListener.onDiscussionClick();
                break;
            default:
                mListener.onBulletinClick();
                break;
        }
        mListener.onDismissListener();
    }

    /** Marks the timeline shown (0 company, 1 following, 2 hot, 3 bulletins). */
    public void showCurrentItem(int index) {
        for (int i = 0; i < items.length; i++) {
            items[i].setTextColor(getResources().getColor(i == index ? R.color.main_color : R.color.secondary_fc2));
        }
    }

    public void initTypeItemListener(TypeItemListener listener) {
        mListener = listener;
    }

    public void initExpandAnimationListener(ExpandAnimation.KDAnimationListener listener) {
        mAnimationListener = listener;
    }

    /** Folds the list out, or away when it is out. */
    public void expand(int duration) {
        ExpandAnimation.toggle(this, duration, new ExpandAnimation.KDAnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
                if (mListener != null) {
                    mListener.onDismissListener();
                }
            }
        });
    }
}
