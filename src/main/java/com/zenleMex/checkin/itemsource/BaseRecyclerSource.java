package com.zenleMex.checkin.itemsource;

/**
 * One row of a RecyclerViewAdapter list; its type picks the row's holder.
 */
public abstract class BaseRecyclerSource {

    public abstract int getItemType();
}
