package com.melvenix.android.ui.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Binds one item (T) to a view: the given view, or one inflated from the layout when there is
 * none; its views are looked up once into the holder (H) by initViewHolder.
 */
public abstract class BaseDataView<T, H> {

    /** The looked-up views of the bound view. */
    public static class ViewHolder<H> {
        public H itemViews;
    }

    protected final Context ctx;
    protected final View convertView;
    protected final ViewHolder<H> viewHolder = new ViewHolder<H>();

    public BaseDataView(Context ctx, View convertView, int currentLayoutId) {
        this.ctx = ctx;
        this.convertView = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(currentLayoutId, null);
        initViewHolder(this.convertView);
    }

    public abstract void initViewHolder(View convertView);

    /** Shows the item; answers the bound view. */
    public abstract View getDataView(T t);
}
