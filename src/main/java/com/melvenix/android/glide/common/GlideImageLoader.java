package com.melvenix.android.glide.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * Looks an address up in Glide's disk cache of original downloads (keyed by the address).
 */
public class GlideImageLoader {

    private static final int DISK_CACHE_SIZE = 250 * 1024 * 1024;

    /** The key Glide gives the source data of a plain address. */
    private static class UrlKey implements Key {
        private final String url;

        UrlKey(String url) {
            this.url = url;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            messageDigest.update(url.getBytes(STRING_CHARSET_NAME));
        }
    }

    public static File findInDiskCache(Context context, String url) {
        File dir = Glide.getPhotoCacheDir(context);
        if (dir == null || url == null) {
            return null;
        }
        return DiskLruCacheWrapper.get(dir, DISK_CACHE_SIZE).get(new UrlKey(url));
    }

    public static boolean isCachedInDisk(Context context, String url) {
        File f = findInDiskCache(context, url);
        return f != null && f.exists();
    }
}
