package com.zenleMex.checkin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row of the settings screens: a text on the left.
 */
public class CommonListItem extends LinearLayout {

    /** The holder of a single-line row. */
    public class SingleHolder {
        private final TextView leftText;

        SingleHolder(TextView leftText) {
            this.leftText = leftText;
        }

        public void setLeftText(String text) {
            leftText.setText(text);
        }
    }

    private final SingleHolder singleHolder;

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView left = new TextView(context);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        singleHolder = new SingleHolder(left);
    }

    public SingleHolder getSingleHolder() {
        return singleHolder;
    }
}
