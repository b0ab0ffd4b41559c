package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.client.R;

/**
 * The fold-out list of the message boxes (all, @me, comments) under the title.
 */
public class InboxTypesView extends FoldOutTypesView {

    /** Told which box was chosen, and when the list folded. */
    public interface TypeItemListener {
        void onInboxClick();

        void onMentionClick();

        void onCommentClick();

        void onDismissListener();
    }

    private TypeItemListener mListener;

    public InboxTypesView(Context context) {
        this(context, null);
    }

    public InboxTypesView(Context context, AttributeSet attrs) {
        super(context, attrs, new int[]{R.string.inbox_all, R.string.inbox_mention, R.string.inbox_comment});
    }

    @Override
    protected void choose(int index) {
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
    }

    @Override
    protected void dismissed() {
        if (mListener != null) {
            mListener.onDismissListener();
        }
    }

    public void initTypeItemListener(TypeItemListener listener) {
        mListener = listener;
    }
}
