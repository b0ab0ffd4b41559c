package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a search: persons (0), groups (1), public accounts (2), files (3, 5) and messages
 * (4), each section under its tip (unless hidden) and the word marked; "more" under a section that
 * has more than it shows (unless hidden).
 */
public class SearchCommonAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SearchInfo> mData = new ArrayList<SearchInfo>();
    private String mKeyWord;
    private boolean ifHideTipsHeader;
    private boolean ifHideTipsFooter;

    public SearchCommonAdapter(Context context) {
        mContext = context;
    }

    public void setIfHideTipsHeader(boolean hide) {
        ifHideTipsHeader = hide;
    }

    public void setIfHideTipsFooter(boolean hide) {
        ifHideTipsFooter = hide;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void addAll(List<SearchInfo> items) {
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void removeAll(List<SearchInfo> items) {
        if (items != null) {
            mData.removeAll(items);
        }
        notifyDataSetChanged();
    }

    public void reload(List<SearchInfo> items) {
        mData.clear();
        addAll(items);
    }

    public void reset() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public SearchInfo getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int sectionTip(int searchType) {
        switch (searchType) {
            case 0:
                return R.string.search_section_contact;
            case 1:
                return R.string.search_section_group;
            case 2:
                return R.string.search_section_public_account;
            case 4:
            case 6:
                return R.string.search_section_message;
            default:
                return R.string.search_section_file;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_common_item, parent, false);
        }
        SearchInfo item = mData.get(position);
        TextView tip = (TextView) convertView.findViewById(R.id.search_item_section);
        TextView title = (TextView) convertView.findViewById(R.id.search_item_title);
        TextView content = (TextView) convertView.findViewById(R.id.search_item_content);
        TextView more = (TextView) convertView.findViewById(R.id.search_item_more);
        boolean first = position == 0 || sectionTip(mData.get(position - 1).searchType) != sectionTip(item.searchType);
        tip.setVisibility(!ifHideTipsHeader && first ? View.VISIBLE : View.GONE);
        tip.setText(sectionTip(item.searchType));
        more.setVisibility(!ifHideTipsFooter && item.ifNextUpToLimit ? View.VISIBLE : View.GONE);

        int color = mContext.getResources().getColor(R.color.search_color);
        String name;
        String text = null;
        if (item.searchType == 0 && item.person != null) {
            name = item.person.name;
            text = item.person.department;
        } else if (item.message != null) {
            name = item.group != null && item.group.groupName != null ? item.group.groupName : item.message.nickname;
            text = item.message.content;
            if (item.message.param != null && !item.message.param.isEmpty() && item.message.param.get(0).name != null) {
                text = item.message.param.get(0).name;
            }
        } else {
            name = item.group != null ? item.group.groupName : null;
        }
        title.setText(VerifyTools.getHighLightText(name, mKeyWord, color));
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
        content.setText(VerifyTools.getHighLightText(text, mKeyWord, color));
        return convertView;
    }
}
