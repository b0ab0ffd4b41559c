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
                setResult(Activity.RESULT_OK, new Intent().putExtra("sl", list));
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
