package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.LoginPersonTemp;

import java.util.List;

/**
 * 登录页下拉的本机登录过的账号
 */
public class LoginPersonListAdapter extends BaseAdapter {

    private final Context context;
    private final List<LoginPersonTemp> users;

    public LoginPersonListAdapter(Context context, List<LoginPersonTemp> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public LoginPersonTemp getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(getItem(position).name);
        return tv;
    }
}
