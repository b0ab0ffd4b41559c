/*
 * Shows conversation groups from a database cursor. CursorAdapter calls newView to inflate a row
 * and bindView to fill it, and bindView parses a Group from the cursor's current row. The adapter
 * starts with no cursor, so it shows nothing until a cursor is supplied through CursorAdapter's
 * own methods. getView throws away reused views that were not built from this layout.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;

public class XTGroupCursorAdapter extends CursorAdapter {

    private LayoutInflater mInflater;
    private Activity mAct;

    public XTGroupCursorAdapter(Activity act) {
        // No cursor at first, and no automatic requery.
        super(act, null, false);
        mAct = act;
        mInflater = LayoutInflater.from(act);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // If there is no holder, or it has no avatar view, the row is left as it was.
        AllCommonMemberHolder holder = AllCommonMemberHolder.returnHolder(view);
        if (holder == null || holder.avatar == null) {
            // holder 里面没有avatar
            return;
        }
        Group g = Group.fromCursor(cursor);
        holder.showUnreadCount(g);

        // A pinned-first group gets a fixed localized title, but only when the chosen language is
        // English.
        if (g.isStickFirst() && UserPrefs.getSelectLanguageCode().equals("en")){
            holder.tvName.setText(mAct.getResources().getString(R.string.undo_title));
        }else {
            holder.tvName.setText(g.groupName);
        }
        // 如果是合作伙伴显示图标
        if (g.partnerType == 1) {
            holder.mGroupClass.setVisibility(View.VISIBLE);
        } else {
            holder.mGroupClass.setVisibility(View.GONE);
        }
        // 头像根据群的类型显示不同的头像
        if (g.groupType == 1) {
            holder.loadAvatar(g);
        } else {
            holder.loadAvatar(g, R.drawable.common_img_group);
        }

        holder.setMsgContent(g);
        // 会话置顶
        if (g.isTop() && !g.isInventGroup()) {
            holder.showTopIcon();
        } else {
            holder.hideTopIcon();
        }
        // 如果处在通话中，添加左icon
        if (g.mCallStatus == 1) {
            // During a call, the group the Agora instance is currently in gets the first phone
            // icon and the in-meeting tip. Other groups in a call get the second icon.
            if (Agora.getInstance().getGroupId().equals(g.groupId)) {
                holder.showContentLeftIcon(R.drawable.message_img_phone_1);
                holder.showContentLeftTips(holder.context.getResources().getString(R.string.is_metting).toString());
            } else {
                holder.showContentLeftIcon(R.drawable.message_img_phone_2);
            }
        } else {
            holder.hideContentLeftIcon();
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.fag_common_item_withavatar, null);
    }

    @Override
    public Object getItem(int position) {
        Group g = null;
        // A negative position returns null. This moves the shared cursor, so its position changes
        // after the call.
        if (position >= 0) {
            mCursor.moveToPosition(position);
            g = Group.fromCursor(mCursor);
        }
        return g;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view whose id is not this layout's root id is dropped, so CursorAdapter
        // inflates a new row through newView.
        if (convertView != null && convertView.getId() != R.id.common_item_withavatar) {
            // 复用的 view 不是本布局时重新创建
            convertView = null;
            return super.getView(position, convertView, parent);
        }
        return super.getView(position, convertView, parent);
    }
}
