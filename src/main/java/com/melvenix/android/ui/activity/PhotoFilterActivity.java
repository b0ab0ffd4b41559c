package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the picked picture ("sl": a list of ImageUrl) before it is used; confirming returns the
 * list under the same key with RESULT_OK, going back cancels. Asked for a watermark
 * ("fromwhere" waterMark), it draws the time and the place ("waterMark_location") on the picture.
 */
public class PhotoFilterActivity extends Activity {

    /** Opens the screen for one picture at path; its result comes back under requestCode. */
    public static void gotoPhotoFilter(Activity activity, String path, int requestCode) {
        ArrayList<ImageUrl> list = new ArrayList<ImageUrl>();
        ImageUrl url = new ImageUrl(path);
        url.setThumbUrl(path);
        list.add(url);
        activity.startActivityForResult(new Intent(activity, PhotoFilterActivity.class).putExtra("sl", list)
                .putExtra("fromwhere", "checkin"), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<ImageUrl> list = (ArrayList<ImageUrl>) getIntent().getSerializableExtra("sl");
        if ("waterMark".equals(getIntent().getStringExtra("fromwhere")) && list != null) {
            for (ImageUrl url : list) {
                url.setThumbUrl(waterMark(url, getIntent().getStringExtra("waterMark_location")));
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        if (list != null && !list.isEmpty()) {
            image.setImageBitmap(BitmapFactory.decodeFile(list.get(0).getThumbUrl() != null
                    ? list.get(0).getThumbUrl() : list.get(0).getUrl()));
        }
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check-in screens (they say where they come from) take the pictures back as attachments
                setResult(Activity.RESULT_OK, new Intent().putExtra("sl",
                        getIntent().hasExtra("fromwhere") ? asAttachments(list) : list));
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    /** A copy of the picture, upright, with the time and the place drawn at its bottom left; its path. */
    private String waterMark(ImageUrl url, String place) {
        Bitmap photo = ImageUtils.rotate(url.getRotateDegree(), ImageUtils.getSuitableBigBitmap(this, url.getUrl()));
        if (photo == null) {
            return url.getThumbUrl();
        }
        Bitmap marked = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, Math.min(marked.getWidth(), marked.getHeight()) / 12f));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float line = paint.getFontSpacing();
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()),
                line / 2, marked.getHeight() - line * 1.5f, paint);
        canvas.drawText(place == null ? "" : place, line / 2, marked.getHeight() - line / 2, paint);
        File out = new File(ImageLoaderUtils.getLocalFile(this, ImageLoaderUtils.WATERMARK_DIR_NAME), new File(url.getUrl()).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            marked.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            return url.getThumbUrl();
        }
        return out.getAbsolutePath();
    }

    private static ArrayList<StatusAttachment> asAttachments(ArrayList<ImageUrl> list) {
        ArrayList<StatusAttachment> out = new ArrayList<StatusAttachment>();
        for (ImageUrl url : list) {
            StatusAttachment a = new StatusAttachment();
            a.setType(StatusAttachment.AttachmentType.IMAGE);
            a.setThumbUrl(url.getThumbUrl() != null ? url.getThumbUrl() : url.getUrl());
            a.setOriginalUrl(url.getUrl());
            out.add(a);
        }
        return out;
    }
}
