package com.zenleMex.checkin.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenleMex.checkin.domain.SignGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendance groups of the group management list, loaded page by page; a fixed group's row has
 * its edit and remove buttons, a shift group's row a link to the web page where it is set.
 */
public class CheckinGroupManageAdapter extends BaseAdapter {

    private final Activity activity;
    private final CheckinGroupManageFixedItemView.OnFixedItemClickListener fixedListener;
    private final CheckinGroupManageShiftItemView.OnShiftItemClickListener shiftListener;
    private final List<SignGroupInfo> groups = new ArrayList<SignGroupInfo>();

    public CheckinGroupManageAdapter(Activity activity,
                                     CheckinGroupManageFixedItemView.OnFixedItemClickListener fixedListener,
                                     CheckinGroupManageShiftItemView.OnShiftItemClickListener shiftListener) {
        this.activity = activity;
        this.fixedListener = fixedListener;
        this.shiftListener = shiftListener;
    }

    public void addDataSet(List<SignGroupInfo> list) {
        groups.addAll(list);
        notifyDataSetChanged();
    }

    public void remove(SignGroupInfo info) {
        groups.remove(info);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public SignGroupInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isShiftGroup() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItem(position).isShiftGroup()) {
            CheckinGroupManageShiftItemView shift = convertView instanceof CheckinGroupManageShiftItemView
                    ? (CheckinGroupManageShiftItemView) convertView : new CheckinGroupManageShiftItemView(activity);
            shift.display(getItem(position), position + 1);
            shift.setOnItemClickListener(shiftListener);
            return shift;
        }
        CheckinGroupManageFixedItemView item = convertView instanceof CheckinGroupManageFixedItemView
                ? (CheckinGroupManageFixedItemView) convertView : new CheckinGroupManageFixedItemView(activity);
        item.display(getItem(position), position + 1);
        item.setOnItemClickListener(fixedListener);
        return item;
    }
}
