package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvenix.android.domain.StatusAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures attached to a check-in or feedback, as square image tiles, followed (unless hidden)
 * by an "add" tile: an UNKNOW attachment showing the add icon. Local pictures are decoded from
 * their file (thumbUrl); the others show the icon until loaded.
 */
public class AttachmentAdapter extends BaseAdapter {

    /** Told when a picture of the list has been shown. */
    public interface ImageLoadePrograss {
        void onImageLoaded(int position);
    }

    private final Context context;
    private final List<StatusAttachment> items = new ArrayList<StatusAttachment>();
    private List<StatusAttachment> data = new ArrayList<StatusAttachment>();
    private int iconId;
    private int corner;
    private boolean hideAdd;
    private boolean hideFile;
    private ImageLoadePrograss progressListener;

    public AttachmentAdapter(Context context) {
        this.context = context;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    /** Corner radius of the tiles, in pixels. */
    public void setCorner(int corner) {
        this.corner = corner;
    }

    public void setIsHideAdd(boolean hideAdd) {
        this.hideAdd = hideAdd;
        rebuild();
    }

    /** Hides attachments that are not pictures. */
    public void setIsHideFile(boolean hideFile) {
        this.hideFile = hideFile;
        rebuild();
    }

    public void setImageLoadePrograssListener(ImageLoadePrograss listener) {
        this.progressListener = listener;
    }

    public void setAttachmentData(List<StatusAttachment> data) {
        this.data = data == null ? new ArrayList<StatusAttachment>() : data;
        rebuild();
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildItems();
        super.notifyDataSetChanged();
    }

    private void rebuild() {
        notifyDataSetChanged();
    }

    private void rebuildItems() {
        items.clear();
        for (StatusAttachment a : data) {
            if (!hideFile || a.getType() == StatusAttachment.AttachmentType.IMAGE) {
                items.add(a);
            }
        }
        if (!hideAdd) {
            items.add(new StatusAttachment());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        StatusAttachment a = items.get(position);
        Bitmap bitmap = a.getType() == StatusAttachment.AttachmentType.IMAGE && a.getThumbUrl() != null
                ? BitmapFactory.decodeFile(a.getThumbUrl()) : null;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            if (progressListener != null) {
                progressListener.onImageLoaded(position);
            }
        } else if (iconId != 0) {
            view.setImageResource(iconId);
        }
        return view;
    }
}
