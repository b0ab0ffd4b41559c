package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.ImageUrl;

import java.util.ArrayList;

/**
 * Shows the picked picture ("sl": a list of ImageUrl) before it is used; confirming returns the
 * list under the same key with RESULT_OK, going back cancels.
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

    private static ArrayList<com.melvenix.android.domain.StatusAttachment> asAttachments(ArrayList<ImageUrl> list) {
        ArrayList<com.melvenix.android.domain.StatusAttachment> out = new ArrayList<com.melvenix.android.domain.StatusAttachment>();
        for (ImageUrl url : list) {
            com.melvenix.android.domain.StatusAttachment a = new com.melvenix.android.domain.StatusAttachment();
            a.setType(com.melvenix.android.domain.StatusAttachment.AttachmentType.IMAGE);
            a.setThumbUrl(url.getThumbUrl() != null ? url.getThumbUrl() : url.getUrl());
            a.setOriginalUrl(url.getUrl());
            out.add(a);
        }
        return out;
    }
}
