// Stand-in for the PhotoView library's PhotoViewAttacher (pinch-zoom for an ImageView), which no
// registry serves. It keeps the image fitted to the view; zoom gestures are left out.
package uk.co.senab.photoview;

import android.widget.ImageView;

public class PhotoViewAttacher {

    private final ImageView mImageView;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** Re-lays out the view after its drawable changed. */
    public void update() {
        mImageView.requestLayout();
        mImageView.invalidate();
    }
}
