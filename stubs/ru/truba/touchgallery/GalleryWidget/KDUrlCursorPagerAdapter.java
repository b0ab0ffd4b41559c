package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import ru.truba.touchgallery.TouchView.KDUrlTouchImageView;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): pages for the images
 * of a media store cursor (a folder of the phone).
 */
public class KDUrlCursorPagerAdapter extends PagerAdapter implements IGalleryAdapter {

    private final Context context;
    private Cursor cursor;
    private int position;

    public KDUrlCursorPagerAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ImageInfo getItem(int position) {
        cursor.moveToPosition(position);
        return ImageInfoFactory.getItemInfo(cursor);
    }

    @Override
    public ImageInfo getCurrentItem() {
        return getCount() == 0 ? null : getItem(Math.min(position, getCount() - 1));
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void clear() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.position = position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        KDUrlTouchImageView view = new KDUrlTouchImageView(context);
        view.setUrl(getItem(position).getImagePath());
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
