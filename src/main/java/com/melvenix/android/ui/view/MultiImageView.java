/*
 * Lays out and fills up to nine image slots from one inflated layout for a timeline item. Callers
 * pick a size (defaults from dimension resources, one third of the screen width, or a size derived
 * from the first bitmap) and a list of PictureMedia. loadMultiImages first shows, hides and sizes
 * the slots through setMultiImageSize, then loads each slot and marks it as video, gif or plain
 * picture. The threepicw and displayw widths are computed once in the constructor from the default
 * display and shared by the sizing paths. A tap on a slot is reported through ItemClickLister with
 * that slot's index.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.domain.PictureMedia;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.LogUtil;

import java.util.ArrayList;

public class MultiImageView extends RelativeLayout {

    /**
     * MAX_COUNT must match the length of SINGLE_IMAGEVIEW_IDS, because initLayout indexes that
     * array up to MAX_COUNT.
     */
    private final int MAX_COUNT = 9;
    private final int[] SINGLE_IMAGEVIEW_IDS = {
            R.id.timeline_item_multi_image_0, R.id.timeline_item_multi_image_1, R.id.timeline_item_multi_image_2,
            R.id.timeline_item_multi_image_3, R.id.timeline_item_multi_image_4, R.id.timeline_item_multi_image_5,
            R.id.timeline_item_multi_image_6, R.id.timeline_item_multi_image_7, R.id.timeline_item_multi_image_8};

    private SingleImageView[] singleImageViews;
    private ItemClickLister mItemClickLister = null;
    private final int DEFAULT_MULTI_WIDTH;
    private final int DEFAULT_MULTI_HEIGHT;
    private final int DEFAULT_SINGLE_WIDTH;
    private final int DEFAULT_SINGLE_HEIGHT;
    private final int DEFAULT_BODY_LIST_MULTI_WIDTH;
    private final int DEFAULT_BODY_LIST_MULTI_HEIGHT;


    private Context mContext;
    /**
     * Width of one cell when three images share a row: the display width minus 26dp, divided by
     * three. For example, 918 px left after that margin gives 306.
     */
    private int threepicw;
    /**
     * Display width minus 20dp, used as the target width when a wide single image is scaled in
     * loadSingleImageThumbnail.
     */
    private int displayw;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        displayw = display.getWidth() - Utils.dip2px(context, 20);
        threepicw = display.getWidth() - Utils.dip2px(context, 26);
        threepicw = threepicw / 3;

        DEFAULT_MULTI_WIDTH = (int) context.getResources().getDimension(R.dimen.common_pic_multi_size);
        DEFAULT_MULTI_HEIGHT = (int) context.getResources().getDimension(R.dimen.common_pic_multi_size);
        DEFAULT_SINGLE_WIDTH = (int) context.getResources().getDimension(R.dimen.common_pic_single_size);
        DEFAULT_SINGLE_HEIGHT = (int) context.getResources().getDimension(R.dimen.common_pic_single_size);

        DEFAULT_BODY_LIST_MULTI_WIDTH = (int) context.getResources().getDimension(R.dimen.common_pic_multi_size_body_bottom_list);
        DEFAULT_BODY_LIST_MULTI_HEIGHT = (int) context.getResources().getDimension(R.dimen.common_pic_multi_size_body_bottom_list);

        // Inflation has to come before initLayout, which finds the nine slots by id inside the
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.fag_timeline_item_multi_imageview, this);
        initLayout();
    }

    private void initLayout() {
        singleImageViews = new SingleImageView[MAX_COUNT];
        for (int i = 0; i < MAX_COUNT; ++i) {
            // Each id must resolve to a SingleImageView in the inflated layout, or the cast or the
            // listener call below fails.
            singleImageViews[i] = (SingleImageView) findViewById(SINGLE_IMAGEVIEW_IDS[i]);
            // The loop index is copied so each listener reports its own slot. The value is the
            // slot index, so in the four-image layout slots 3 and 4, which show the third and
            // fourth items, report 3 and 4.
            final int position = i;
            singleImageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickLister != null) {
                        mItemClickLister.onItemClickLister(position);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(ItemClickLister lister) {
        mItemClickLister = lister;
    }

    public interface ItemClickLister {
        public void onItemClickLister(int position);
    }

    public void setMultiImageDefaultSize(int imageCount) {
        setMultiImageSize(imageCount, DEFAULT_MULTI_WIDTH, DEFAULT_MULTI_HEIGHT);
    }

    /**
     * Slots below imageCount are shown at the given size and the rest are set to gone. A count of
     * 0 hides every slot, and counts above nine show all nine.
     */
    public void setMultiImageSize(int imageCount, int imageWidth, int imageheight) {
        for (int i = 0; i < MAX_COUNT; i++) {
            if (i < imageCount) {
                singleImageViews[i].setVisibility(View.VISIBLE);
                singleImageViews[i].setLayoutParam(imageWidth, imageheight);
            } else {
                singleImageViews[i].setVisibility(View.GONE);
            }
            // This block runs on every pass, after the slot's own update. Slot 4 therefore stays
            // visible even though the else branch hides it at i = 4, and with four images the
            // visible slots end as 0, 1, 3 and 4.
            if (imageCount == 4) {
                singleImageViews[2].setVisibility(View.GONE);
                singleImageViews[4].setVisibility(View.VISIBLE);
                singleImageViews[4].setLayoutParam(imageWidth, imageheight);
            }
        }
    }

    public void setSingleImageSize(int imageWidth, int imageheight) {
        setMultiImageSize(1, imageWidth, imageheight);
    }

    public void setSingleImageDefaultSize() {
        setSingleImageSize(DEFAULT_SINGLE_WIDTH, DEFAULT_SINGLE_HEIGHT);
    }

    public void loadSingleImageMiddle(ArrayList<PictureMedia> urlMiddles, int w, int h) {
        loadMultiImages(urlMiddles, w, h, 1);
    }

    public void loadSingleImageMiddle(ArrayList<PictureMedia> imageUrls) {
        loadMultiImages(imageUrls, DEFAULT_SINGLE_WIDTH, DEFAULT_SINGLE_HEIGHT, 1);
    }

    public void loadSingleImageThumbnail(ArrayList<PictureMedia> urlMiddles, int w, int h) {
        loadMultiImages(urlMiddles, w, h, 0);
    }

    /**
     * Sizes a single image from the first item's middle bitmap before loading it, so the list must
     * not be empty. The Glide request is asynchronous, so the slot is sized and loaded only once
     * onResourceReady runs.
     */
    public void loadSingleImageThumbnail(final ArrayList<PictureMedia> picMedias) {
        if (picMedias.get(0).bmiddle_pic != null) {
            Glide.with(mContext)
                    .load(picMedias.get(0).bmiddle_pic)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            // Worked cases with threepicw 300 and displayw 1000: 200x200 becomes
                            // 300x300; 200x400 becomes 300x600; 400x1000 becomes 248x620, capping
                            // the height at (300 + 10) * 2; 900x300 becomes 1000x333; 400x350
                            // matches no branch and keeps its size.
                            if (width == height && width <= threepicw) {
                                width = threepicw;
                                height = threepicw;
                            } else if (width <= threepicw && width != height) {
                                // The bitmap is scaled to one cell wide and its height keeps the
                                // bitmap's aspect ratio.
                                height = threepicw * height / width;
                                width = threepicw;
                            } else if (height > (threepicw * 2) && height > width) {
                                width = (threepicw + 10) * 2 * width / height;
                                height = (threepicw + 10) * 2;
                            } else if (width > height * 1.5 || width >= displayw) {
                                height = displayw * height / width;
                                width = displayw;
                            }
                            LogUtil.w("height1==width1", width + "--" + height);
                            loadMultiImages(picMedias, width, height, 0);
                        }
                    });
        } else {
            // Without a middle-size URL, the image falls back to one square cell.
            loadMultiImages(picMedias, threepicw, threepicw, 0);
        }
    }

    public void loadMultiImages(ArrayList<PictureMedia> imageUrls) {
        loadMultiImages(imageUrls, threepicw, threepicw);
    }

    public void loadMultiImagesInBodyBottomList(ArrayList<PictureMedia> imageUrls) {
        loadMultiImages(imageUrls, 100, 100, 0);
    }

    /**
     * The type chooses which URL every slot loads, but only for counts other than one and four: 2
     * loads the original, 1 loads thumbnail plus middle, and any other value loads the middle URL.
     * Counts of one and four always load bmiddle_pic. Lists longer than nine are clipped to their
     * first nine items.
     */
    public void loadMultiImages(ArrayList<PictureMedia> urls, int w, int h, int type) {
        int imgCount = urls.size();
        if (imgCount > MAX_COUNT) {
            imgCount = MAX_COUNT;
        }
        setMultiImageSize(imgCount, w, h);
        DebugTool.info("Pic", "loadMultiImages -- " + imgCount + " -- " + w + " x " + h);
        if (imgCount == 1) {
            // A single image goes through loadImageOne and gets exactly one marker, with video
            // taking precedence over gif. contentType must be non-null here, because equals is
            // called on it.
            PictureMedia picmedia = urls.get(0);
            singleImageViews[0].loadImageOne(picmedia.bmiddle_pic);
            if (picmedia.hasVideo) {
                singleImageViews[0].showVideo(picmedia.videoSize);
            } else if (picmedia.contentType.equals("image/gif")) {
                singleImageViews[0].showGif();
            } else {
                singleImageViews[0].showPicOnly();
            }
        } else if (imgCount == 4) {
            // The third and fourth items go into slots 3 and 4, matching the slots
            // setMultiImageSize leaves visible for a count of four. This branch sets no video or
            // gif marker.
            singleImageViews[0].loadImage(urls.get(0).bmiddle_pic);
            singleImageViews[1].loadImage(urls.get(1).bmiddle_pic);
            //下一排只显示两个
            singleImageViews[3].loadImage(urls.get(2).bmiddle_pic);
            singleImageViews[4].loadImage(urls.get(3).bmiddle_pic);
        } else {
            for (int i = 0; i < imgCount; i++) {
                PictureMedia picmedia = urls.get(i);
                if (type == 2) {
                    //原图
                    singleImageViews[i].loadImage(picmedia.original_pic);
                } else if (type == 1) {
                    //中等图
                    singleImageViews[i].loadImageMiddle(picmedia.thumbnail_pic, picmedia.bmiddle_pic);
                } else {
                    singleImageViews[i].loadImage(picmedia.bmiddle_pic);
                }
                if (picmedia.hasVideo == true) {
                    singleImageViews[i].showVideo(picmedia.videoSize);
                } else {
                    if (picmedia.contentType.equals("image/gif")) {
                        singleImageViews[i].showGif();
                    } else {
                        singleImageViews[i].showPicOnly();
                    }
                }
            }
        }
    }

    public void loadMultiImages(ArrayList<PictureMedia> imageUrls, int w, int h) {
        loadMultiImages(imageUrls, w, h, 0);
    }
}
