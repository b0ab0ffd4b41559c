/*
 * Supplies the function buttons of a chat session from an ordered map, each button with a label,
 * an icon and a badge. Keys are either Strings that map to ChatBottomMenu objects, or
 * string-resource ids that map to drawable ids. getView walks the map in insertion order to find
 * the entry for a position. A click hides the button's badge and passes the click to the listener
 * given in the constructor or setOnClickListener.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.ChatBottomMenu;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.util.LinkedHashMap;

public class SessionFunctionPagerAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    /**
     * Raw type so one map can hold both kinds of key; the LinkedHashMap's insertion order fixes
     * each entry's position.
     */
    private LinkedHashMap mHashMap;
    private Activity mActivity;
    private View.OnClickListener mOnClickListener;
    private ColorStateList mColorStateList;

    public SessionFunctionPagerAdapter(Activity context, LinkedHashMap<String, Integer> data, View.OnClickListener l) {
        mActivity = context;
        mInflater = LayoutInflater.from(context);
        mHashMap = data;
        mOnClickListener = l;
        // The pressed colour fills the first two arguments of getColorStateList and the normal
        // colour the last two.
        int func_text_normal = mActivity.getResources().getColor(R.color.session_message_function_text_normal);
        int func_text_press = mActivity.getResources().getColor(R.color.session_message_function_text_press);
        mColorStateList = Utils.getColorStateList(func_text_press, func_text_press, func_text_normal, func_text_normal);

    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    /**
     * Entries are looked up from the map inside getView, so getItem and getItemId return fixed
     * values.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FuncHolder holder = null;
        BadgeView badgeView = null;
        // The badge and the click listener are created once per new view; the badge is kept in the
        // button's tag, so recycled views reuse it.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.session_func_item, null);
            holder = new FuncHolder(convertView);
            badgeView = new BadgeView(mActivity, holder.ll_btn_item);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            holder.ll_btn_item.setTag(badgeView);
            holder.ll_btn_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The badge hides before the outer listener runs. The view passed on is the
                    // button layout, whose tag is the badge, and the badge's tag holds the current
                    // entry.
                    BadgeView badgeView = (BadgeView) view.getTag();
                    if (badgeView != null) {
                        badgeView.hide();
                    }
                    SessionFunctionPagerAdapter.this.onClick(view);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (FuncHolder) convertView.getTag();
            badgeView = (BadgeView) holder.ll_btn_item.getTag();
        }
        // Linear walk in which index counts every key, so position 2 is the third entry in
        // insertion order whatever its key type.
        int index = 0;
        ChatBottomMenu chatBottomMenu = null;
        for (Object object : mHashMap.keySet()) {
            if (object instanceof String) {
                String key = (String) object;
                if (index == position) {
                    chatBottomMenu = (ChatBottomMenu) mHashMap.get(key);
                    holder.text.setText(TextUtils.isEmpty(chatBottomMenu.getMenuName()) ? chatBottomMenu.getLightAppTitle() : chatBottomMenu.getMenuName());


                    LogUtil.e("chatBottomMenu.getMenuName()=", "" + chatBottomMenu.getMenuName());
                    LogUtil.e("chatBottomMenu.getLightAppTitle()=", "" + chatBottomMenu.getLightAppTitle());
                    // Throws if getLightAppTitle() returns null. Only these two titles get a
                    // special icon, so other menus show the layout's default icon.
                    holder.icon.setBackgroundResource(R.drawable.app_default_icon);
                    if (chatBottomMenu.getLightAppTitle().equals("一呼百应")) {
                        holder.icon.setBackgroundResource(R.drawable.ic_chat_callall);
                    }
                    if (chatBottomMenu.getLightAppTitle().equals("工作汇报")) {
                        holder.icon.setBackgroundResource(R.drawable.ic_chat_workreport);
                    }

                    // Stores the menu on the badge, so code holding the button's tag can tell
                    // which entry it shows.
                    badgeView.setTag(chatBottomMenu);
                    break;
                }
            } else {
                // Any non-String key is cast to Integer and used as a string resource id, and its
                // value as a drawable id; any other key type throws ClassCastException.
                int key = (Integer) object;

                if (index == position) {
                    holder.text.setText(mActivity.getResources().getString(key));
                    holder.icon.setBackgroundResource((Integer) mHashMap.get(key));

                    badgeView.setTag(key);
                    break;
                }
            }
            index++;
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mHashMap.size();
    }

    private class FuncHolder {
        public FuncHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.session_func_item_icon);
            text = (TextView) convertView.findViewById(R.id.session_func_item_text);
            ll_btn_item = (RelativeLayout) convertView.findViewById(R.id.ll_btn_item);
        }

        ImageView icon;
        TextView text;
        RelativeLayout ll_btn_item;
    }

    /**
     * Relays only when a listener is set; without one, a click just hides the badge.
     */
    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

}
