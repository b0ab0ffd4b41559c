package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.Task;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * The grid of a task's executors: avatar and name each; a null entry is the "add" cell.
 */
public class UserItemImageAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Task.Executor> mData;
    private int mPadding;

    public UserItemImageAdapter(Context context, List<Task.Executor> data) {
        mContext = context;
        mData = data;
    }

    public void setItemPadding(int padding) {
        mPadding = padding;
    }

    public void setDataSet(List<Task.Executor> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Task.Executor getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.task_executor_item, parent, false);
        }
        convertView.setPadding(mPadding, mPadding, mPadding, mPadding);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.task_executor_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.task_executor_name);
        Task.Executor e = getItem(position);
        if (e == null) {
            avatar.setImageResource(R.drawable.task_executor_add);
            name.setText(R.string.task_executor_add);
        } else {
            ImageLoaderUtils.displayImage(mContext, e.user.profileImageUrl, avatar, R.drawable.common_img_userpic_normal);
            name.setText(e.user.screenName);
        }
        return convertView;
    }
}
