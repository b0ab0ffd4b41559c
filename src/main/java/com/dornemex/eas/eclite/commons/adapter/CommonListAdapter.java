package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表（或表格）的通用适配器：每项用同一个布局，由子类在 render 中填内容
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int layoutRes;
    private final List<T> items = new ArrayList<T>();

    public CommonListAdapter(Context context, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /** 换成这些项 */
    public void reload(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    protected abstract void render(T item, View view, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        render(getItem(position), convertView, position);
        return convertView;
    }
}
