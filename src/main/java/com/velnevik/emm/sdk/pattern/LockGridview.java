package com.velnevik.emm.sdk.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The small 3x3 preview of the drawn pattern above the pad: a grid that takes the full height of
 * its cells instead of scrolling.
 */
public class LockGridview extends GridView {

    public LockGridview(Context context) {
        super(context);
    }

    public LockGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
