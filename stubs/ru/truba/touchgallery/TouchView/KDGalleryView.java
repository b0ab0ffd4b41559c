package ru.truba.touchgallery.TouchView;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.glide.compat.FileNameGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.KDUrlPagerAdapter;
import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): the full-screen image
 * viewer: a pager of images with a back button, the "n/m" index, "view original", "edit" and a
 * "more" button over it; it saves the shown image to the phone's pictures.
 */
public class KDGalleryView extends FrameLayout {

    public interface OnCurrentItemChanged {
        void onItemChanged(int currentItem);

        void onItemLongClick(int position);
    }

    public final View mMoreVew;
    public final TextView Edit;
    public final TextView tv_original;
    public final TextView mIndifyTv;
    public final TextView back_tv;

    public KDUrlPagerAdapter mAdapter;
    private final GalleryViewPager pager;
    private List<ImageInfo> images = new ArrayList<ImageInfo>();
    private OnCurrentItemChanged listener;
    private FileNameGenerator nameGenerator;
    private final Handler main = new Handler(Looper.getMainLooper());

    public KDGalleryView(Context context) {
        this(context, null);
    }

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new GalleryViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        back_tv = text(context, "<", Gravity.TOP | Gravity.LEFT);
        mIndifyTv = text(context, "", Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tv_original = text(context, "", Gravity.BOTTOM | Gravity.LEFT);
        Edit = text(context, "", Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mMoreVew = text(context, "...", Gravity.BOTTOM | Gravity.RIGHT);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
                if (listener != null) {
                    listener.onItemChanged(position);
                }
            }
        });
    }

    private TextView text(Context context, String s, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setPadding(24, 24, 24, 24);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public View getMulti_images_frame_root() {
        return this;
    }

    public void initImageLoaderNameGenerator(FileNameGenerator generator) {
        nameGenerator = generator;
    }

    public void setOnItemChangeListener(OnCurrentItemChanged listener) {
        this.listener = listener;
    }

    public void showImageList(List<ImageInfo> list) {
        images = list == null ? new ArrayList<ImageInfo>() : list;
        mAdapter = new KDUrlPagerAdapter(getContext(), images);
        pager.setAdapter(mAdapter);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(getCurrentItem());
                }
                return true;
            }
        });
        showIndex(0);
    }

    public void setCurrentIndex(int index) {
        pager.setCurrentItem(index, false);
        showIndex(index);
        if (listener != null) {
            listener.onItemChanged(index);
        }
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** the page shown now (a KDUrlTouchImageView) */
    public View getCurrentView() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof KDUrlTouchImageView) {
                String url = ((KDUrlTouchImageView) child).getUrl();
                ImageInfo info = images.isEmpty() ? null : images.get(getCurrentItem());
                if (info != null && url != null && url.equals(info.getImagePath())) {
                    return child;
                }
            }
        }
        return pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
    }

    private void showIndex(int position) {
        mIndifyTv.setText((position + 1) + "/" + images.size());
    }

    /** Saves the shown image (the original where there is one) into the phone's pictures. */
    public void saveToGallery() {
        if (images.isEmpty()) {
            return;
        }
        final ImageInfo info = images.get(getCurrentItem());
        final String source = info.orignalUrl != null ? info.orignalUrl : info.getImagePath();
        final Context context = getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File saved = null;
                try {
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    String name = nameGenerator != null ? nameGenerator.generate(source) : String.valueOf(source.hashCode());
                    String ext = "image/gif".equals(info.mContentType) ? ".gif" : ".jpg";
                    File target = new File(dir, name + ext);
                    File local = new File(source);
                    try (InputStream in = local.exists() ? new FileInputStream(local) : new URL(source).openStream();
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, target.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, info.mContentType == null ? "image/jpeg" : info.mContentType);
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    saved = target;
                } catch (Exception e) {
                    saved = null;
                }
                final File result = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, result != null ? "已保存到 " + result.getParent() : "保存失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
