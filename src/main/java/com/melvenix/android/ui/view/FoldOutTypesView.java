package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.util.ExpandAnimation;

/**
 * A fold-out list of names under a title, one row a name: a tap tells which row was chosen, then
 * that the list folded (as folding it away does).
 */
public abstract class FoldOutTypesView extends LinearLayout {

    protected final TextView[] items;
    private ExpandAnimation.KDAnimationListener mAnimationListener;

    protected FoldOutTypesView(Context context, AttributeSet attrs, int[] names) {
        super(context, attrs);
        setOrientation(VERTICAL);
        items = new TextView[names.length];
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            items[i] = new TextView(context);
            items[i].setText(names[i]);
            items[i].setPadding(pad, pad, pad, pad);
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                    dismissed();
                }
            });
            addView(items[i]);
        }
    }

    /** The row at index was tapped. */
    protected abstract void choose(int index);

    /** The list folded or a row was chosen. */
    protected abstract void dismissed();

    public void initExpandAnimationListener(ExpandAnimation.KDAnimationListener listener) {
        mAnimationListener = listener;
    }

    /** Folds the list out, or away when it is out. */
    public void expand(int duration) {
        final boolean folding = getVisibility() == View.VISIBLE;
        ExpandAnimation.toggle(this, duration, new ExpandAnimation.KDAnimationListener() {
            @Override
            public void onAnimationEnd() {
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationEnd();
                }
                if (folding) {
                    dismissed();
                }
            }
        });
    }
}
