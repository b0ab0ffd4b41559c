package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvenix.client.R;

/**
 * One picture slot of a status: the picture, with a "GIF" badge or a video's play mark and size.
 */
public class SingleImageView extends RelativeLayout {

    private final ImageView image;
    private final TextView badge;

    public SingleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.single_image_view, this);
        image = findViewById(R.id.single_image);
        badge = findViewById(R.id.single_image_badge);
    }

    public void setLayoutParam(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    /** The only picture of a status, shown whole. */
    public void loadImageOne(String url) {
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(getContext()).load(url).placeholder(R.drawable.image_default_pic).into(image);
    }

    public void loadImage(String url) {
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url).placeholder(R.drawable.image_default_pic).into(image);
    }

    /** The thumbnail first, replaced by the middle size when it has come. */
    public void loadImageMiddle(String thumbnail, String middle) {
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(middle).thumbnail(Glide.with(getContext()).load(thumbnail))
                .placeholder(R.drawable.image_default_pic).into(image);
    }

    public void showVideo(String videoSize) {
        badge.setVisibility(View.VISIBLE);
        badge.setText(videoSize == null ? "▶" : "▶ " + videoSize);
    }

    public void showGif() {
        badge.setVisibility(View.VISIBLE);
        badge.setText("GIF");
    }

    public void showPicOnly() {
        badge.setVisibility(View.GONE);
    }
}
