package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人页底部已选的人，横排；点一人即交给监听（取消选择）。
 */
public class SelectPersonsAdapter extends RecyclerView.Adapter<SelectPersonsAdapter.Holder> {

    public interface OnRecyclerItemClickListener {
        void itemClick(PersonDetail item, int position, RecyclerView.Adapter adapter);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView v) {
            super(v);
            name = v;
        }
    }

    private final Context context;
    private final List<PersonDetail> data = new ArrayList<PersonDetail>();
    private OnRecyclerItemClickListener listener;

    public SelectPersonsAdapter(Context context, List<PersonDetail> data) {
        this.context = context;
        setData(data);
    }

    public void setData(List<PersonDetail> persons) {
        data.clear();
        if (persons != null) {
            data.addAll(persons);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final PersonDetail p = data.get(position);
        holder.name.setText(p.name);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClick(p, holder.getAdapterPosition(), SelectPersonsAdapter.this);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
