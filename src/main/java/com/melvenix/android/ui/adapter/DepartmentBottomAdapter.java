package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.melvenix.client.R;

import java.util.List;

/**
 * The departments picked so far, in the bottom bar of the department picker.
 */
public class DepartmentBottomAdapter extends BaseAdapter {

    private final Context context;
    private final List<OrgInfo> picked;

    public DepartmentBottomAdapter(Context context, List<OrgInfo> picked) {
        this.context = context;
        this.picked = picked;
    }

    @Override
    public int getCount() {
        return picked.size();
    }

    @Override
    public OrgInfo getItem(int position) {
        return picked.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.department_chip_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.dept_chip_name)).setText(getItem(position).getName());
        return convertView;
    }
}
