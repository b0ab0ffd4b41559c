package com.melvenix.android.glide.compat;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The stages of loading one image into a view.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
