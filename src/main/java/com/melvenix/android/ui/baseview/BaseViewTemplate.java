package com.melvenix.android.ui.baseview;

import android.view.View;

/**
 * A list row's binder: the row's view holder (H) is kept in the row view's tag, made once per
 * view by returnNewViewHolder; bindView fills it from one item (T).
 */
public abstract class BaseViewTemplate<T, H> {

    protected H mHolder;

    @SuppressWarnings("unchecked")
    public void initViewHolder(View convertView) {
        Object tag = convertView.getTag();
        if (tag == null) {
            mHolder = returnNewViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (H) tag;
        }
    }

    public abstract H returnNewViewHolder(View convertView);

    public abstract void bindView(T data);
}
