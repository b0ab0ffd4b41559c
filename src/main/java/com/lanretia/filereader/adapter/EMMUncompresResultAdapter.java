/*
 * Shows a list of File objects as rows with the file name and a type icon. getView inflates a row
 * only when no recycled view is given and caches its views in a ViewHold tag. It then takes a
 * lowercase extension from the name and uses the folder icon for directories, or lets setFileIcon
 * map the extension to an icon for files. setDataList replaces the whole list and asks the list
 * view to redraw, and getCount treats a null list as empty.
 */
package com.lanretia.filereader.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretia.filereader.R;

import java.io.File;
import java.util.List;

public class EMMUncompresResultAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;

    private List<File> mFileList;

    public EMMUncompresResultAdapter(Context context, List<File> dataList) {
        this.mContext = context;
        this.mFileList = dataList;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setDataList(List<File> dataList) {
        this.mFileList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; otherwise position must lie within the list.
        return mFileList == null ? null : mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder stored as the row's tag saves repeated findViewById calls when a row is
        // reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.emm_item_uncompres_file, null);
            ViewHold viewHold = new ViewHold();
            viewHold.mFileIcon = (ImageView) convertView.findViewById(R.id.emm_file_reader_file_icon);
            viewHold.mFileNameTv = (TextView) convertView.findViewById(R.id.emm_file_reader_file_tv);
            convertView.setTag(viewHold);
        }
        ViewHold viewHold = (ViewHold) convertView.getTag();
        File file = mFileList.get(position);
        viewHold.mFileNameTv.setText(file.getName());
        // Takes the text after the last dot and lowercases it: "Report.DOCX" gives "docx". A name
        // with no dot gives the whole name, so "README" gives "readme", which falls through to the
        // generic icon.
        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase();
        // Reset to the generic icon first because a recycled row may still show the previous
        // file's icon, and setFileIcon sets nothing for an empty extension, as for a name ending
        // in a dot.
        viewHold.mFileIcon.setImageResource(R.drawable.emm_cloud_list_icon_file);
        if(file.isDirectory()){
            viewHold.mFileIcon.setImageResource(R.drawable.emm_cloud_list_icon_folder);
        } else {
            setFileIcon(viewHold.mFileIcon, suffix);
        }
        return convertView;
    }

    /**
     * Matching is exact and case-sensitive, so the caller must pass an extension that is already
     * lowercased. Any extension not listed gets the generic file icon.
     */
    private void setFileIcon(ImageView iconImg, String extension) {
        if (TextUtils.isEmpty(extension)) {
            return;
        }
        if (extension.equals("doc") || extension.equals("docx") || extension
                .equals("wps")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_doc);
        } else if (extension.equals("ppt") || extension
                .equals("pptx")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_ppt);
        } else if (extension.equals("pdf")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_pdf);
        } else if (extension.equals("xls") || extension
                .equals("xlsx")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_xls);
        } else if (extension.equals("mp3") || extension.equals("wav") || extension.equals("amr") || extension.equals("wma") ||
                extension.equals("ogg") || extension.equals("awb") || extension.equals("ogg") || extension.equals("awb")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_music);
        } else if (extension.equals("mp4") || extension.equals("m4v") || extension.equals("rm") || extension.equals("rmvb") ||
                extension.equals("avi") || extension.equals("mpeg") || extension.equals("wmv") || extension.equals("flv")
                || extension.equals("3gp") || extension.equals("3gpp") || extension.equals("3gpp2") || extension.equals("dat")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_video);
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") ||
                extension.equals("jpeg") || extension.equals("bmp") || extension.equals("wbmp")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_img);
        } else if (extension.equals("zip") || extension.equals("rar") || extension.equals("tgz") || extension.equals("tar")) {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_compress);
        } else {
            iconImg.setImageResource(R.drawable.emm_cloud_list_icon_file);
        }
    }

    /**
     * Holds a row's icon and name views; getView stores it as the row's tag.
     */
    public static class ViewHold {
        ImageView mFileIcon;
        TextView mFileNameTv;
    }
}
