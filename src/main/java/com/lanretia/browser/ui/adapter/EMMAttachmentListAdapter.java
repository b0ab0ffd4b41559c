/*
 * Supplies the rows of an attachment download list, each showing a file name, an icon chosen from
 * the name's extension and a size text whose form depends on the download status. getView inflates
 * a row or reuses a recycled one, caching its child views in a ViewHolder stored as the row's tag.
 * For progress updates, updateItemData replaces the entry with the same uuid and updateItem
 * rewrites only the size text of that row if it is on screen, avoiding a full refresh. updateItem
 * can also reopen the swipe menu at the index given to setOpenMenuIndex, and setOpening(true)
 * suppresses that whole update. convertFileSize formats every byte count shown.
 */
package com.lanretia.browser.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanretia.browser.entity.Attachment;
import com.lanretia.browser.ui.R;
import com.lanretia.browser.util.EMMBrowserContants;

import java.util.List;

public class EMMAttachmentListAdapter extends BaseAdapter {

    /**
     * Child views are looked up once per inflated row and kept here, so a recycled row skips the
     * findViewById calls.
     */
    public class ViewHolder {
        ImageView icon;
        ImageView arrow;
        TextView control;
        TextView fileName;
        TextView fileSize;
    }

    /**
     * Holds the caller's own list reference, so entries replaced by updateItemData are visible to
     * the caller and vice versa.
     */
    private List<Attachment> mAttachments ;
    private LayoutInflater mInflater;
    private Context context;
    private ListView mListView;
    /**
     * A value of -1 means no menu to reopen; any other value is passed to smoothOpenMenu when a
     * visible row is updated.
     */
    private int mOpenMenuIndex = -1;
    /**
     * While true, updateItem leaves the row untouched: neither the menu is reopened nor the size
     * text rewritten.
     */
    private boolean isOpening = false;

    public EMMAttachmentListAdapter(Context context, List<Attachment> attachments, ListView listView) {
        mAttachments = attachments;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mListView = listView;
    }

    public void setOpenMenuIndex(int index) {
        this.mOpenMenuIndex = index;
    }

    public void setOpening(boolean opening) {
        isOpening = opening;
    }

    @Override
    public int getCount() {
        return mAttachments.size();
    }

    @Override
    public Attachment getItem(int position) {
        return mAttachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached; otherwise the holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.emm_item_download_list, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.download_list_icon);
            holder.arrow = (ImageView) convertView.findViewById(R.id.download_list_arrow_iv);
            holder.control = (TextView) convertView.findViewById(R.id.download_list_control_tv);
            holder.fileName = (TextView) convertView.findViewById(R.id.download_list_filename);
            holder.fileSize = (TextView) convertView.findViewById(R.id.download_list_filesize);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row still shows the previous
        // attachment's values.
        Attachment file = getItem(position);
        String fileName = file.getFileName();
        holder.fileName.setText(fileName);
        iconSwitch(fileName,holder.icon);

        String size = convertFileSize(Long.valueOf(file.getSize()));

        // In-progress, stopped and error states all show "current/total"; for example 524288 of
        // 2097152 bytes reads "512 KB/2.0 MB". The arrow and control are set in every branch so no
        // visibility leaks over from a recycled row.
        if (file.getStatus() == EMMBrowserContants.DOWNLOAD_ING){
            holder.fileSize.setText(convertFileSize(Long.valueOf(file.getCurSize())) + "/" + size);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.control.setVisibility(View.INVISIBLE);
            holder.control.setText(context.getString(R.string.cancel));
        }else if (file.getStatus() == EMMBrowserContants.DOWNLOAD_FINISH){
            holder.fileSize.setText(size);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.control.setVisibility(View.INVISIBLE);
        }else if (file.getStatus() == EMMBrowserContants.DOWNLOAD_STOP){
            holder.fileSize.setText(convertFileSize(Long.valueOf(file.getCurSize())) + "/" + size);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.control.setVisibility(View.INVISIBLE);
            holder.control.setText(context.getString(R.string.cancel));
        }else if (file.getStatus() == EMMBrowserContants.DOWNLOAD_ERROR){
            holder.fileSize.setText(convertFileSize(Long.valueOf(file.getCurSize())) + "/" + size);
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.control.setVisibility(View.INVISIBLE);
            holder.control.setText(context.getString(R.string.cancel));
        }else {
            holder.fileSize.setText(size);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.control.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void iconSwitch(String fileName, ImageView imageView){
        // The extension is the text after the last dot, lowercased, so "Report.DOCX" gives "docx";
        // a name without a dot is compared whole, for example "archive", and falls to the generic
        // icon. "pptx" and "xlsx" are not listed here, so they get the generic icon too.
        String type = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if (type.equals("doc") || type.equals("docx") || type.equals("wps")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_doc);
        }else if (type.equals("ppt")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_ppt);
        }else if (type.equals("pdf")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_pdf);
        }else if (type.equals("xls")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_xls);
        }else if (type.equals("mp3") || type.equals("wav") || type.equals("amr") || type.equals("wma")
                || type.equals("ogg") || type.equals("awb")|| type.equals("ogg")|| type.equals("awb")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_music);
        }else if (type.equals("mp4") || type.equals("m4v") || type.equals("rm") || type.equals("rmvb")
                || type.equals("avi") || type.equals("mpeg") || type.equals("wmv") || type.equals("flv")
                || type.equals("3gp") || type.equals("3gpp") || type.equals("3gpp2") || type.equals("dat")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_video);
        }else if (type.equals("jpg") || type.equals("gif") || type.equals("png") || type.equals("jpeg")
                || type.equals("bmp") || type.equals("wbmp")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_img);
        }else if (type.equals("zip") || type.equals("rar") || type.equals("tgz")
                || type.equals("tar")){
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_compress);
        }else {
            imageView.setImageResource(R.drawable.emm_cloud_list_icon_file);
        }
    }

    /**
     * Scans the whole list without breaking, so if several entries share the uuid the last one is
     * replaced; with no match nothing changes.
     */
    public void updateItemData(Attachment entity) {
        int pos  = -1;
        for (int i = 0; i < mAttachments.size(); i++) {
            Attachment media = mAttachments.get(i);
            if (media.getUuid().equals(entity.getUuid())) {
                pos = i;
            }
        }
        if (pos != -1) {
            mAttachments.set(pos, entity);
            updateItem(pos);
        }
    }

    /**
     * Converts the adapter position to a child index of the visible rows, e.g. position 7 with
     * first visible 5 gives child 2; rows off screen yield a null child and are skipped.
     */
    private void updateItem(int pos){
        if (mListView != null) {
            int start = mListView.getFirstVisiblePosition();

            int wantedItem = pos - start;

            View view = mListView.getChildAt(wantedItem);
            if (!isOpening && view != null) {
                if (mListView instanceof SwipeMenuListView && mOpenMenuIndex!=-1){
                    ((SwipeMenuListView) mListView).smoothOpenMenu(mOpenMenuIndex);
                }

                Attachment media = getItem(pos);
                TextView textView = (TextView) view.findViewById(R.id.download_list_filesize);
                // Only the size text is rewritten, always in "current/total" form whatever the
                // status; name, icon and arrow keep what getView last set.
                textView.setText(convertFileSize(Long.valueOf(media.getCurSize())) + "/" + convertFileSize(Long.valueOf(media.getSize())));
            }
        }
    }

    /**
     * Uses binary units with inclusive thresholds: 1023 gives "1023 B", 1536 gives "1.5 KB", and
     * 157286400 gives "150 MB" because values above 100 drop the decimal. String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    public static String convertFileSize(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            // Gigabytes always keep one decimal, with no check against 100.
            return String.format("%.1f GB", (float) size / gb);
        }else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        }else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        }else{
            return String.format("%d B", size);
        }
    }


}
