package com.zenleMex.checkin.itemview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenleMex.checkin.itemsource.BaseRecyclerSource;

import java.util.List;

/**
 * The holder of one RecyclerViewAdapter row: finds its views once and binds a source to them.
 */
public abstract class BaseRecyclerItemHolder extends RecyclerView.ViewHolder {

    public interface ItemHolderInterface {
        void onItemViewClicked(View view, int position);

        default void onItemViewLongClicked(View view, int position) {
        }
    }

    public BaseRecyclerItemHolder(View itemView) {
        super(itemView);
        findView(itemView);
    }

    public abstract void findView(View v);

    public abstract void setViewResource(List<BaseRecyclerSource> mData, List<BaseRecyclerSource> mSelectedDateList, int position);
}
