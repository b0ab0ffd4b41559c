package com.zenleMex.checkin.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zenleMex.checkin.itemsource.BaseRecyclerSource;
import com.zenleMex.checkin.itemsource.ChatDirectriesItemSource;
import com.zenleMex.checkin.itemsource.ShareFileSourceHolder;
import com.zenleMex.checkin.itemsource.SignPointItemSource;
import com.zenleMex.checkin.itemview.BaseRecyclerItemHolder;
import com.zenleMex.checkin.itemview.ChatDirectryItemHolder;
import com.zenleMex.checkin.itemview.ChatFileItemHolder;
import com.zenleMex.checkin.itemview.ShareImgItemHolder;
import com.zenleMex.checkin.itemview.SignPointItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of sources, each row made by the holder of its source's type (check points, file rows,
 * image cells, folders).
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<BaseRecyclerItemHolder> {

    private final Activity activity;
    private final BaseRecyclerItemHolder.ItemHolderInterface listener;
    private List<BaseRecyclerSource> data = new ArrayList<BaseRecyclerSource>();
    private final List<BaseRecyclerSource> selected = new ArrayList<BaseRecyclerSource>();

    public RecyclerViewAdapter(Activity activity, BaseRecyclerItemHolder.ItemHolderInterface listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setListResource(List<BaseRecyclerSource> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    public BaseRecyclerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SignPointItemSource.ITEM_TYPE) {
            return new SignPointItemHolder(parent, listener);
        }
        if (viewType == ShareFileSourceHolder.ITEM_TYPE_FILE) {
            return new ChatFileItemHolder(activity, parent, listener);
        }
        if (viewType == ShareFileSourceHolder.ITEM_TYPE_IMAGE) {
            return new ShareImgItemHolder(activity, parent, listener);
        }
        if (viewType == ChatDirectriesItemSource.ITEM_TYPE) {
            return new ChatDirectryItemHolder(activity, parent, listener);
        }
        throw new IllegalArgumentException("no holder for item type " + viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerItemHolder holder, int position) {
        holder.setViewResource(data, selected, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
