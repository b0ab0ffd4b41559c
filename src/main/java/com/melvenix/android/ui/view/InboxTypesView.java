package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.client.R;

/**
 * The fold-out list of the message boxes (all, @me, comments) under the title.
 */
public class InboxTypesView extends LinearLayout {

    /** Told which box was chosen, and when the list folded. */
    public interface TypeItemListener {
        void onInboxClick();

        void onMentionClick();

        void onCommentClick();

        void onDismissListener();
    }

    private static final int[] NAMES = {R.string.inbox_all, R.string.inbox_mention, R.string.inbox_comment};

    private TypeItemListener mListener;
    private ExpandAnimation.KDAnimationListener mAnimationListener;

    public InboxTypesView(Context context) {
        this(context, null);
    }

    public InboxTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(NAMES[i]);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener == null) {
                        return;
                    }
                    if (index == 0) {
                        mListener.onInboxClick();
                    } else if (index == 1) {
                        mListener.onMentionClick();
                    } else {
                        mListener.onCommentClick();
                    }
                    mListener.onDismissListener();
                }
            });
            addView(item);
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
