/*
 * A ListView-style BaseAdapter that lists work types, showing each type's name and its pending
 * count. Rows are recycled through convertView, with each row's view references kept in a
 * ViewHolder stored as the view's tag. The three named systems that open in a web view elsewhere
 * get a different badge background for their count.
 */
package com.talveren.pendingwork.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talveren.pendingwork.modle.UserWorkType;
import com.melvenix.client.R;

import java.util.List;

public class UserWorkTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context context;

    private List<UserWorkType> userworkList;
    public UserWorkTypeAdapter(Context context,
                               List<UserWorkType> userworkList) {
        this.context = context;
        this.userworkList =userworkList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return userworkList.size();
    }

    @Override
    public Object getItem(int position) {

        return userworkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserWorkType uwt=userworkList.get(position);
        ViewHolder holder;
        // A row view is inflated and its views looked up only on the first use. After that the
        // holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gl_userworktypeitem, null);
            holder.tvTypeName = (TextView) convertView.findViewById(R.id.txtType);
            holder.tvTypeNumber = (TextView) convertView.findViewById(R.id.txtTypeNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTypeName.setText(uwt.getWorkName());
        // Appending "" turns the numeric count into text. Passing the int directly to setText
        // would be treated as a string resource id.
        holder.tvTypeNumber.setText(uwt.getWorkNumber()+"");

        // Both branches set a background, so a recycled row never keeps the badge from the type it
        // showed before.
        if (uwt.getWorkName().equals("合同管理系统")||
                uwt.getWorkName().equals("工程项目信息管理系统") ||
                uwt.getWorkName().equals("非生产物料集中采购平台")) {
            holder.tvTypeNumber.setBackgroundResource(R.drawable.shapeunreadcount2);
        }else {
            holder.tvTypeNumber.setBackgroundResource(R.drawable.shapeunreadcount);
        }
        return convertView;
    }

    public final class ViewHolder {
        public TextView tvTypeName;
        public TextView tvTypeNumber;
    }
}
