package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/**
 * Glide requests of one context.
 */
public class ReqManager {

    private final Context context;

    public ReqManager(Context context) {
        this.context = context;
    }

    public DrawableTypeRequest<Integer> load(int resourceId) {
        return Glide.with(context).load(resourceId);
    }
}
