package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.FileSaveManager;
import com.melvenix.client.R;

import java.util.Collections;
import java.util.List;

/**
 * 底部菜单主页面adapter
 */
public class GVMenuAdapter extends BaseAdapter {

    public static final String SAVE_FILE_NAME = "GridMenuItem.sortlist";

    private LayoutInflater mInflater;
    private List<GridMenuItem> datas;
    private int mHidePosition = -1;
    private int currentMenuSelection = -1;// 当前选中的menu position
    private boolean isNeedSave = true;
    private View appIconView;
    private Context ctx;
    private int beforeSelectIconStr;

    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    private ClickListener mListener = null;

    public interface ClickListener {
        void onSingleClick(int pos);

        void onMultiClick(int pos);
    }

    public void setIsNeedSave(boolean isNeedSave) {
        this.isNeedSave = isNeedSave;
    }

    public GVMenuAdapter(Context context, List<GridMenuItem> mAppEntries) {
        this.ctx = context;
        mInflater = LayoutInflater.from(context);
        datas = mAppEntries;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridMenuItem item = datas.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.act_footer_menu_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_item_string = (TextView) convertView
                    .findViewById(R.id.footer_menu_item_text);
            viewHolder.iv_item_normal = (ImageView) convertView
                    .findViewById(R.id.footer_menu_item_icon);
            viewHolder.iv_item_big = (ImageView) convertView
                    .findViewById(R.id.footer_menu_item_icon_big);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A value of -2, set by removeCurrentSelection, makes the first bind of position 0
        // reselect item 0 and turn currentMenuSelection back into 0; other items keep their
        // itemSelected flag.
        if (currentMenuSelection == -2) {
            if (position == 0) {
                currentMenuSelection = 0;
                item.itemSelected = true;
            }
        }
        viewHolder.tv_item_string.setVisibility(View.VISIBLE);
        viewHolder.iv_item_normal.setVisibility(View.VISIBLE);
        viewHolder.iv_item_big.setVisibility(View.GONE);

        viewHolder.iv_item_normal.setImageResource(item.itemSelected ? item.iconDownRid
                : item.iconNormalRid);
        viewHolder.tv_item_string.setTextColor(item.itemSelected ? ctx.getResources().getColor(R.color.main_color) : ctx
                .getResources().getColor(R.color.common_textcolor_black));

        viewHolder.tv_item_string.setText(item.itemStr);

        final View layout = convertView.findViewById(R.id.footer_menu_item_ll_details);
        // The BadgeView is kept in the inner layout's tag so a recycled row reuses its badge
        // instead of wrapping the layout again.
        BadgeView badgeView = (BadgeView) layout.getTag();
        if (badgeView == null) {
            badgeView = new BadgeView(this.ctx, layout);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            layout.setTag(badgeView);
        }
        // The badge shows only for a positive count; type 2 shows the plain badge, type 0 the big
        // dot drawable, and any other type the icon-only form.
        if (item.unReadCount > 0l) {

            if (item.unReadType == 2) {
                badgeView.show();
            } else if (item.unReadType == 0) {
                badgeView.show(R.drawable.common_tip_dot_big);
            } else {
                badgeView.showOnlyIcon(true, 0, 3);
            }

        } else {
            // 隐藏badgeView
            badgeView.hide();
        }
        // Only hides the view; nothing here makes it visible again, so a recycled view that was
        // once hidden stays INVISIBLE when reused for another position.
        if (position == mHidePosition) {
            convertView.setVisibility(View.INVISIBLE);
        }

        if (mListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeviceTool.onViewClickTimes(v, 3, new DeviceTool.OnViewClickListener() {
                        @Override
                        public void onClicking(View view, int clickTimes) {
                        }

                        @Override
                        public void onClicked(View view, int clickTimes) {
                            // A click count of 1 within the DeviceTool window counts as a single
                            // click; any higher count, up to the limit of 3 passed above, goes to
                            // onMultiClick.
                            if (clickTimes == 1)
                                mListener.onSingleClick(position);
                            else
                                mListener.onMultiClick(position);

                            // Runs after the listener, so beforeSelectIconStr holds the string
                            // resource of the item clicked last, whether single or multi click.
                            beforeSelectIconStr = item.itemStrRid;
                        }
                    });
                }
            });
        }
        return convertView;

    }

    public void removeCurrentSelection() {
        currentMenuSelection = -2;
    }

    /**
     * Both -1 and -2 mean no recorded selection, so the first item flagged itemSelected wins; with
     * none flagged, or an empty list, this returns 0.
     */
    public int getCurrentSelection() {
        if (currentMenuSelection == -1 || currentMenuSelection == -2) {
            for (int i = 0; i < datas.size(); i++) {
                GridMenuItem item = datas.get(i);
                if (item.itemSelected)
                    return i;
            }
            return 0;
        } else {
            return currentMenuSelection;
        }
    }

    /**
     * Returns 0 both for a match at the first item and for no match at all, so callers cannot tell
     * the two apart.
     */
    public int getPositionByStrRid(int strRid) {
        for (int i = 0; i < datas.size(); i++) {
            GridMenuItem item = datas.get(i);
            if (strRid == item.itemStrRid)
                return i;
        }
        return 0;
    }

    /**
     * An out-of-range position changes nothing, yet the grid is still refreshed and any hidden
     * item is shown again.
     */
    public void setItemUnreadCount(int position, long unReadCount, int unReadType) {
        for (int i = 0; i < this.getCount(); i++) {
            GridMenuItem item = (GridMenuItem) this.getItem(i);
            if (position == i) {
                item.unReadCount = unReadCount;
                item.unReadType = unReadType;
            }
        }
        setItemHide(-1);
    }

    /**
     * Any position outside the list clears every item's selected flag while still recording that
     * position.
     */
    public void setSelectedIconRes(int downPosition) {
        // 记录当前选中的menu,用于取消选中时找回选中的menu
        currentMenuSelection = downPosition;
        for (int i = 0; i < this.getCount(); i++) {
            GridMenuItem item = (GridMenuItem) this.getItem(i);
            item.itemSelected = downPosition == i;
        }
        setItemHide(-1);

        saveListDatas();

    }

    /**
     * Moves the item at from to to and shifts the ones in between by one; for example from 1 to 3
     * on A B C D gives A C D B. The moved item is then hidden, and the recorded selection is reset
     * to -1.
     */
    public void onChange(int from, int to) {
        // 如果拖动菜单取消了一个菜单时,还原之前选中menu的原来状态
        currentMenuSelection = -1;
        GridMenuItem temp = datas.get(from);
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(datas, i, i + 1);
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(datas, i, i - 1);
            }
        }
        datas.set(to, temp);
        setItemHide(to);
    }

    /**
     * Returns null when saving is switched off, so callers must handle null as well as whatever
     * the file holds.
     */
    public List<GridMenuItem> getLocalListDatas() {
        if (!isNeedSave) return null;
        return (List<GridMenuItem>) FileSaveManager.getInfosFromFile(ctx, SAVE_FILE_NAME);
    }

    /**
     * Writes on a background task and hands it the live datas list rather than a copy; failures
     * are silently ignored, and an empty or null list is never written.
     */
    public void saveListDatas() {
        if (!isNeedSave) return;
        if (datas == null || datas.size() <= 0)
            return;

        TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<List<GridMenuItem>>() {
            @Override
            public void run(List<GridMenuItem> data) throws AbsException {
                FileSaveManager.saveInfosToFile(ctx, SAVE_FILE_NAME, datas);
            }

            @Override
            public void success(List<GridMenuItem> data) {

            }

            @Override
            public void fail(List<GridMenuItem> data, AbsException e) {

            }
        });
    }

    // 隐藏指定位置
    public void setItemHide(int position) {
        // -1 matches no position, so passing it shows every item.
        mHidePosition = position;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv_item_string;
        ImageView iv_item_normal;

        ImageView iv_item_big;
    }
}
