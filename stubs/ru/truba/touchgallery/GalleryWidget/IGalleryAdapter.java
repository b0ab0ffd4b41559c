package ru.truba.touchgallery.GalleryWidget;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): the pages of a gallery.
 */
public interface IGalleryAdapter {

    int getCount();

    ImageInfo getItem(int position);

    /** the page last shown */
    ImageInfo getCurrentItem();

    void setPosition(int position);

    void clear();

    void notifyDataSetChanged();
}
