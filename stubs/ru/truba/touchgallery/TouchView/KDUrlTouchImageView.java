package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): one page of a gallery,
 * an image view showing a local file or an address (the original replaces the thumbnail once
 * loaded).
 */
public class KDUrlTouchImageView extends FrameLayout {

    private final ImageView imageView;
    private String url;

    public KDUrlTouchImageView(Context context) {
        this(context, null);
    }

    public KDUrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        if (url == null) {
            return;
        }
        File file = new File(url);
        if (file.exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(url));
        } else {
            Glide.with(getContext()).load(url).into(imageView);
        }
    }

    public void setOriginalUrl(String originalUrl) {
        setUrl(originalUrl);
    }
}
