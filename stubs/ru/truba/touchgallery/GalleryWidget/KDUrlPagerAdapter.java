package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): pages for a list of
 * images, each a zoomable image view loading the image's address.
 */
public class KDUrlPagerAdapter extends PagerAdapter implements IGalleryAdapter {

    private final Context context;
    private final List<ImageInfo> items;
    private int position;

    public KDUrlPagerAdapter(Context context, List<ImageInfo> items) {
        this.context = context;
        this.items = items == null ? new ArrayList<ImageInfo>() : new ArrayList<ImageInfo>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public ImageInfo getCurrentItem() {
        return items.isEmpty() ? null : items.get(Math.min(position, items.size() - 1));
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.position = position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        KDUrlTouchImageView view = new KDUrlTouchImageView(context);
        ImageInfo info = items.get(position);
        view.setUrl(info.getImagePath());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
