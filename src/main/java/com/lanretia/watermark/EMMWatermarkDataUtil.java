/*
 * Keeps watermark policy data as JSON strings in a shared-preference container named
 * "watermark_container", opened from the application context. One watermark is kept under one key
 * and a list under another, and EMMWatermark's formaterWatermark and formaterWatermarkList convert
 * between JSON and Watermark objects. getWatermarkList falls back to the single watermark when the
 * list key is missing or empty, so callers get a list either way. The container sits in a static
 * field shared by every caller. getInstance(Context) must run first, and each accessor returns
 * null, false or an empty list when the container could not be opened.
 */
package com.lanretia.watermark;

import android.content.Context;
import android.text.TextUtils;

import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.watermark.entity.Watermark;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础信息数据存储
 */

public class EMMWatermarkDataUtil {
    private static final String CONTAINER = "watermark_container";
    private static final String WATERMARK_LIST = "watermark_list";
    private static final String WATERMARK = "watermark";
    /**
     * Static, so every caller sees the same container. The constructor sets it, and getInstance
     * opens it again if it is still null after the instance exists.
     */
    private static SharedPreFile mSharePreFile;
    private static EMMWatermarkDataUtil mInstance = null;

    private EMMWatermarkDataUtil(Context mContext) {
        mSharePreFile = EMMInternalUtil.getShareFileContainer(mContext.getApplicationContext(), CONTAINER);
    }

    public static EMMWatermarkDataUtil getInstance(Context context) {
        if (mInstance == null) {
            // Locks the EMMWatermarkUtil class object, so this creation waits on the same monitor
            // as EMMWatermarkUtil's own singleton creation.
            synchronized (EMMWatermarkUtil.class) {
                if (mInstance == null) {
                    mInstance = new EMMWatermarkDataUtil(context);
                }
            }
        } else if (mSharePreFile == null) {
            // Retries opening the container with the current caller's context if the first attempt
            // left it null.
            mSharePreFile = EMMInternalUtil.getShareFileContainer(context.getApplicationContext(), CONTAINER);
        }
        return mInstance;
    }

    public Watermark getWatermark() {
        Watermark watermark = null;
        if (mSharePreFile != null) {
            // A missing key and a stored empty string both mean no watermark. After
            // setWatermark(null) this method returns null.
            String watermarkJson = mSharePreFile.getString(WATERMARK, "");
            if (!TextUtils.isEmpty(watermarkJson)) {
                watermark = EMMWatermark.formaterWatermark(watermarkJson);
            }
        }
        return watermark;
    }

    public boolean setWatermark(Watermark watermark) {
        if (mSharePreFile != null) {
            if (watermark == null) {
                // A null watermark writes an empty string instead of removing the key, which
                // getWatermark and the list fallback both read as nothing stored.
                return mSharePreFile.edit().putString(WATERMARK, "");
            }
            return mSharePreFile.edit().putString(WATERMARK, EMMWatermark.formaterWatermark(watermark));
        }
        return false;
    }

    /**
     * A null list returns false and leaves the stored list unchanged. An empty list is stored as
     * "[]", so getWatermarkList() does not fall back to the single stored watermark.
     */
    public boolean setWatermarkList(List<Watermark> watermarks) {
        if (watermarks == null) {
            return false;
        }
        if (mSharePreFile != null) {
            if (watermarks != null && !watermarks.isEmpty()) {
                return mSharePreFile.edit().putString(WATERMARK_LIST, EMMWatermark.formaterWatermarkList(watermarks));
            }
            return mSharePreFile.edit().putString(WATERMARK_LIST, "[]");
        }
        return false;
    }

    public List<Watermark> getWatermarkList() {
        List<Watermark> watermarks = null;
        if (mSharePreFile != null) {
            // A stored "[]" is not empty, so an explicitly saved empty list stops the
            // single-watermark fallback below.
            String watermarkListJson = mSharePreFile.getString(WATERMARK_LIST, "");
            if (!TextUtils.isEmpty(watermarkListJson)) {
                watermarks = EMMWatermark.formaterWatermarkList(watermarkListJson);
            } else {
                String watermarkJson = mSharePreFile.getString(WATERMARK, "");
                if (!TextUtils.isEmpty(watermarkJson)) {
                    Watermark watermark = EMMWatermark.formaterWatermark(watermarkJson);
                    if (watermark != null) {
                        if (watermarks == null) {
                            watermarks = new ArrayList<>();
                        }
                        watermarks.add(watermark);
                    }
                }
            }
        }
        // Ensures the result is never null: it is an empty list when there is no container, no
        // stored data, or parsing gave null.
        if (watermarks == null) {
            watermarks = new ArrayList<>();
        }
        return watermarks;
    }

    public boolean clear() {
        if (mSharePreFile != null) {
            // Wipes every key in the container, both the single watermark and the list.
            return mSharePreFile.edit().clear();
        }
        return false;
    }

    /**
     * Removes only the first watermark whose policy id equals id, then writes the list back, an
     * empty one included.
     */
    public boolean clearById(String id) {
        if (mSharePreFile != null) {
            List<Watermark> watermarks = getWatermarkList();
            // An empty id or an empty stored list returns false without writing.
            if (watermarks != null && !watermarks.isEmpty() && !TextUtils.isEmpty(id)) {
                for (int i = 0, length = watermarks.size(); i < length; i++) {
                    Watermark watermark = watermarks.get(i);
                    // For example, with stored ids "a", "b", "a" and id "a", only index 0 is
                    // removed, leaving "b", "a".
                    if (watermark.getUidsecpolicyid().equals(id)) {
                        watermarks.remove(i);
                        break;
                    }
                }
                // Writes the list even when nothing matched. A list built by the single-watermark
                // fallback is then stored under the list key, which takes precedence from then on.
                return setWatermarkList(watermarks);
            }
        }
        return false;
    }


}
