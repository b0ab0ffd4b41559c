/*
 * Binds cloud-document entries, either folders or files, to list rows with an icon, name,
 * timestamps, size, owner and an optional checkbox. Folder-like entries show a folder icon and an
 * arrow. Plain files show a type icon or image thumbnail, their size, and a checkbox whose state
 * comes from checkList. Each getView call also records the parent view and position, which
 * getListView exposes to code outside the adapter.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.KdDirOrFile;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 云文档文件列表适配器
 */
public class KdFileListAdatper extends BaseAdapter {
    private LayoutInflater mInflater;
    public List<KdDirOrFile> dirOrFiles;
    private Context ctx;
    /**
     * Holds checked row positions as decimal strings, for example "3". getCheckList returns this
     * live list, so callers add or remove positions and the next getView reads them.
     */
    private List<String> checkList = new ArrayList<String>();
    /**
     * listView对象参数，当adapter需要获取getView里面的列表控件时，能够通过
     * getListView获取ListView对象，ListView的索引
     */
    private ViewGroup listView;
    /**
     * Overwritten on every getView call, so it holds the most recently bound position, not a
     * selected one.
     */
    private int position;
    /**
     * 是否显示复选框
     */
    private boolean isShowCheck;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public KdFileListAdatper(Context context, List<KdDirOrFile> dirOrFiles, boolean isShowCheck) {
        this.ctx = context;
        mInflater = LayoutInflater.from(context);
        this.dirOrFiles = dirOrFiles;
        this.isShowCheck = isShowCheck;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only calls the BaseAdapter method.
        super.notifyDataSetChanged();
    }

    public List<String> getCheckList() {
        return checkList;
    }

    @Override
    public int getCount() {
        // dirOrFiles must be non-null here and in getItem and getView.
        return dirOrFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return dirOrFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class FileListViewHolder {
        public ImageView filType;
        public TextView fileName;
        public TextView createTime;
        // 最小单位周，天，时，分
        public TextView createTimeMin;
        public TextView fileSize;
        public ImageView nextDir;
        public CheckBox ivFileCheck;
        public TextView fileOwner;

        public FileListViewHolder(View convertView) {
            fileName = (TextView) convertView.findViewById(R.id.fileName);
            filType = (ImageView) convertView.findViewById(R.id.filType);
            nextDir = (ImageView) convertView.findViewById(R.id.nextDir);
            ivFileCheck = (CheckBox) convertView.findViewById(R.id.share_file_item_iv_check);
            createTime = (TextView) convertView.findViewById(R.id.createTime);
            fileSize = (TextView) convertView.findViewById(R.id.fileSize);
            fileOwner = (TextView) convertView.findViewById(R.id.tv_fileowner);
            createTimeMin = (TextView) convertView.findViewById(R.id.createTimeMin);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        FileListViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fag_xtshare_file_item, null);
            holder = new FileListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FileListViewHolder) convertView.getTag();

            // The file branch sets the check, arrow and owner only conditionally. Without this
            // reset, a recycled row could show an earlier row's check or owner.
            holder.ivFileCheck.setChecked(false);
            holder.nextDir.setVisibility(View.GONE);
            holder.fileOwner.setText("");

        }
        // Runs before the item is read, so getListView and the stored position always reflect the
        // current bind.
        setListViewAndPosition(parentView, position);
        KdDirOrFile item = dirOrFiles.get(position);

        // 判断当前是文件还是文件夹
        if (item.dirInfo != null || item.fileInfo.isConcration == true) {
            if (item.dirInfo != null) {
                holder.fileName.setText(item.dirInfo.boxName);
                // updateTime and fileInfo.time are Unix times kept as strings. A non-numeric value
                // makes Long.parseLong throw NumberFormatException. createTime and createTimeMin
                // get two renderings of the same instant.
                holder.createTime.setText(DateUtil
                        .fromUnixTime(Long.valueOf(Long.parseLong(item.dirInfo.updateTime))));
                holder.createTimeMin.setText(DateUtil
                        .fromUnixTimeMin(Long.valueOf(Long.parseLong(item.dirInfo.updateTime))));
            } else {
                holder.fileName.setText(item.fileInfo.fileName);
                holder.createTime.setText(DateUtil
                        .fromUnixTime(Long.valueOf(Long.parseLong(item.fileInfo.time))));
                holder.createTimeMin
                        .setText(DateUtil.fromUnixTimeMin(Long.valueOf(Long.parseLong(item.fileInfo.time))));
            }
            holder.ivFileCheck.setVisibility(View.GONE);
            holder.nextDir.setVisibility(View.VISIBLE);
            if (item.dirInfo != null) {
                // Every name maps to the same folder icon, because getDirResource returns a fixed
                // drawable.
                holder.filType.setImageResource(getDirResource(item.dirInfo.boxName));
            } else {
                holder.filType.setImageResource(getDirResource(item.fileInfo.fileName));
            }
            holder.fileSize.setVisibility(View.GONE);
        } else {
            if (item.fileInfo != null) {
                holder.fileName.setText(item.fileInfo.fileName);
                // In the file branch the checkbox follows isShowCheck on each bind. In the folder
                // branch it is always hidden.
                if (isShowCheck) {
                    holder.ivFileCheck.setVisibility(View.VISIBLE);
                } else {
                    holder.ivFileCheck.setVisibility(View.GONE);
                }
                holder.nextDir.setVisibility(View.GONE);
                // 得到对应文件图标
                int imageId = ImageUitls
                        .getFileIconRes(item.fileInfo.fileExt, false, item.fileInfo.encrypted);
                // When the type icon is the JPEG drawable, a thumbnail is loaded from the
                // document's "thumbnail" URL. The icon serves as the placeholder. Other types show
                // their icon directly.
                if (imageId == R.drawable.file_img_jpg_big_normal
                        || imageId == R.drawable.file_img_jpg_big_normal) {
                    String uri = ImageLoaderUtils
                            .getDocumentPicUrl(item.fileInfo.fileID, "thumbnail");
                    ImageLoaderUtils.displayImage(ctx, uri, holder.filType, imageId, false);
                } else {
                    holder.filType.setImageResource(imageId);
                }
                holder.fileSize.setVisibility(View.VISIBLE);
                // The byte length is passed as a string to StringUtils.getFileSize for display
                // formatting.
                holder.fileSize.setText(StringUtils.getFileSize(String.valueOf(item.fileInfo.length)));
                holder.createTime.setText(DateUtil
                        .fromUnixTime(Long.valueOf(Long.parseLong(item.fileInfo.time))));
                holder.createTimeMin
                        .setText(DateUtil.fromUnixTimeMin(Long.valueOf(Long.parseLong(item.fileInfo.time))));
                // A blank owner leaves the owner text empty.
                if (!StringUtils.isStickBlank(item.fileInfo.ownerName)) {
                    holder.fileOwner.setText(item.fileInfo.ownerName);
                }
                // Positions in checkList are compared as strings, so position 3 matches only "3".
                // Unchecked rows keep the false state set during recycling.
                if (checkList.contains(String.valueOf(position))) {
                    holder.ivFileCheck.setChecked(true);
                    holder.ivFileCheck.setTag(true);
                }
            }
        }
        return convertView;
    }

    public void setListViewAndPosition(ViewGroup listview, int position) {
        this.listView = listview;
        this.position = position;
    }

    /**
     * Returns the parent from the latest getView, or null before any row has been bound.
     */
    public ViewGroup getListView() {
        return listView;
    }

    private int getDirResource(String fileName) {
        return R.drawable.file_img_folder_normal;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public void setShowCheck(boolean isShowCheck) {
        this.isShowCheck = isShowCheck;
    }

}
