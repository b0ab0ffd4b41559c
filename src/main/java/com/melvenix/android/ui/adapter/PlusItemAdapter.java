package com.melvenix.android.ui.adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.dailog.AnimationPopUpWindow;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the plus menu: each pair is (the title's string id, the icon's drawable id); a tap
 * hands the title's string id to the listener, which tells the items apart by it.
 */
public class PlusItemAdapter extends RecyclerView.Adapter<PlusItemAdapter.Holder> {

    private List<Pair<Integer, Integer>> mData = new ArrayList<>();
    private AnimationPopUpWindow.OnItemClickListener mListener;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_plus_item);
        }
    }

    public void setData(List<Pair<Integer, Integer>> data) {
        mData = data;
    }

    public void setmListener(AnimationPopUpWindow.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plus_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Pair<Integer, Integer> item = mData.get(position);
        holder.text.setText(item.first);
        holder.text.setCompoundDrawablesWithIntrinsicBounds(item.second, 0, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(item.first);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
