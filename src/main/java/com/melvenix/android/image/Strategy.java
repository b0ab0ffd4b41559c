package com.melvenix.android.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The disk cache strategies the image loading uses, under the app's names.
 */
public final class Strategy {

    /** keep the downloaded source only */
    public static final DiskCacheStrategy SOURCE = DiskCacheStrategy.SOURCE;

    private Strategy() {
    }
}
