package com.velnevik.emm.sdk.pattern;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Feeds the 3x3 preview grid: a node shows filled when the current pattern holds it.
 */
public class LockAdapter extends BaseAdapter {

    private final Context mContext;
    private String mPwd = "";

    public LockAdapter(Context context) {
        mContext = context;
    }

    /** Shows the given pattern (node numbers 1-9) in the preview. */
    public void setmPwd(String pwd) {
        mPwd = pwd == null ? "" : pwd;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return mPwd.indexOf(String.valueOf(position + 1)) >= 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View node = convertView;
        if (node == null) {
            node = new View(mContext);
            int size = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            node.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        boolean selected = (Boolean) getItem(position);
        dot.setColor(selected ? Color.parseColor("#3E8EF7") : Color.parseColor("#DDDDDD"));
        node.setBackgroundDrawable(dot);
        node.setSelected(selected);
        return node;
    }
}
