/*
 * Pull-to-refresh container that applies the app's spinner colors and offset in both constructors
 * and offers a call to stop the spinner.
 */
package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.melvenix.client.R;

public class PullToRefreshLayout extends SwipeRefreshLayout {
    public PullToRefreshLayout(Context context) {
        super(context);

        initPullLayout();
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPullLayout();
    }

    private void initPullLayout(){
        setColorSchemeResources(R.color.main_color);
        setProgressBackgroundColorSchemeResource(R.color.backgroud_1);

        // Uses no scaling, and the spinner travels from 30 px above the top to 100 px down.
        setProgressViewOffset(false,-30, 100);
    }

    public void setRefreshComplete(){
        setRefreshing(false);
    }
}
