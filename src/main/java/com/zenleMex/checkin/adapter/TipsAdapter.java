package com.zenleMex.checkin.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleMex.checkin.domain.Tip;

import java.util.List;

/**
 * 帮助弹层的提示列表：每行一个标题和一段说明。
 */
public class TipsAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Tip> tips;

    public TipsAdapter(Activity activity, List<Tip> tips) {
        this.activity = activity;
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Tip getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(0, 12, 0, 12);
            TextView title = new TextView(activity);
            title.setTextColor(0xFF333333);
            title.setTextSize(16);
            row.addView(title);
            TextView content = new TextView(activity);
            content.setTextColor(0xFF666666);
            row.addView(content);
        }
        Tip tip = tips.get(position);
        ((TextView) row.getChildAt(0)).setText(tip.title);
        ((TextView) row.getChildAt(1)).setText(tip.content);
        return row;
    }
}
