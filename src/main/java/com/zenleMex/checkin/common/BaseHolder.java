package com.zenleMex.checkin.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view.BadgeView;

/**
 * The views of one CommonListItem row: found once from the row's layout, set up from the
 * item's XML attributes.
 */
public abstract class BaseHolder {

    protected final Context mContext;
    /** 头像上的状态角标 */
    protected BadgeView badgeStatusView;

    public BaseHolder(Context context) {
        mContext = context;
    }

    /** 按CommonListItem的XML属性设置各个view */
    public abstract void initAttars(AttributeSet attrs);
}
