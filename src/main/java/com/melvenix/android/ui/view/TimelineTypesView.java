package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.client.R;

/**
 * The fold-out list of the timelines (company, following, hot, bulletins) under the title.
 */
public class TimelineTypesView extends FoldOutTypesView {

    /** Told which timeline was chosen, and when the list folded. */
    public interface TypeItemListener {
        void onCompanyClick();

        void onFollowClick();

        void onDiscussionClick();

        void onBulletinClick();

        void onDismissListener();
    }

    private TypeItemListener mListener;

    public TimelineTypesView(Context context) {
        this(context, null);
    }

    public TimelineTypesView(Context context, AttributeSet attrs) {
        super(context, attrs, new int[]{R.string.publictimeline, R.string.friendstimeline, R.string.hotstimeline,
                R.string.bulletintimeline});
    }

    @Override
    protected void choose(int index) {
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
    }

    @Override
    protected void dismissed() {
        if (mListener != null) {
            mListener.onDismissListener();
        }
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
}
