package com.zenleMex.checkin.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常反馈的常用原因：一排可选的标签，一次选中一个；再点选中的标签取消选中。
 */
public class CheckinFeedbackTagsView extends LinearLayout {

    public interface OnTagChangedListener {
        void onChanged(CheckinFeedbackTagsView tagsView, String selectedTag, boolean isSelected);
    }

    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");
    private static final int COLOR_SELECTED = Color.parseColor("#FF2E9BF0");

    private final List<TextView> tagViews = new ArrayList<TextView>();
    private OnTagChangedListener listener;
    private int selected = -1;

    public CheckinFeedbackTagsView(Context context) {
        this(context, null);
    }

    public CheckinFeedbackTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTagChangeListener(OnTagChangedListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        tagViews.clear();
        selected = -1;
        if (tags == null) {
            return;
        }
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tags.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(tags.get(i));
            tv.setPadding(pad, pad / 2, pad, pad / 2);
            tv.setTextColor(COLOR_NORMAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            tagViews.add(tv);
            addView(tv);
        }
    }

    private void select(int index) {
        boolean isSelected = selected != index;
        if (selected >= 0) {
            tagViews.get(selected).setTextColor(COLOR_NORMAL);
        }
        selected = isSelected ? index : -1;
        if (isSelected) {
            tagViews.get(index).setTextColor(COLOR_SELECTED);
        }
        if (listener != null) {
            listener.onChanged(this, tagViews.get(index).getText().toString(), isSelected);
        }
    }
}
