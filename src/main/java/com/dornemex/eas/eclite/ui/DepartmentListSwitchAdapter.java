package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

/**
 * 组织结构顶部的部门路径（面包屑）。列表的第0项是当前部门，其后是各级上级；显示时从根部门排到当前部门，
 * 点击某一级时回调该级的部门与它的显示位置。
 */
public class DepartmentListSwitchAdapter extends RecyclerView.Adapter<DepartmentListSwitchAdapter.ViewHolder> {

    public interface OnRecyclerItemClickListener {
        void itemClick(OrgInfo item, int position, RecyclerView.Adapter adapter);
    }

    private final Context context;
    private final List<OrgInfo> path;
    private OnRecyclerItemClickListener listener;

    public DepartmentListSwitchAdapter(Context context, List<OrgInfo> path) {
        this.context = context;
        this.path = path;
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    private OrgInfo itemAt(int position) {
        return path.get(path.size() - 1 - position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(com.melvenix.client.R.layout.department_switch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final OrgInfo item = itemAt(position);
        // 当前部门（最后一级）不带箭头
        holder.name.setText(position == getItemCount() - 1 ? item.getName() : item.getName() + " >");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemClick(item, position, DepartmentListSwitchAdapter.this);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return path.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(com.melvenix.client.R.id.department_switch_name);
        }
    }
}
