package com.dornemex.eas.eclite.ui.announcement;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * One announcement of the list (the "announcement_detail" extra): its title, publisher and content.
 */
public class AnnouncementDetailActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.announcement_item);
        AnnouncementEntity e = (AnnouncementEntity) getIntent().getSerializableExtra("announcement_detail");
        if (e != null) {
            ((TextView) findViewById(R.id.announcement_item_title)).setText(e.getTitle());
            ((TextView) findViewById(R.id.announcement_item_publisher)).setText(e.getPublisherName());
            ((TextView) findViewById(R.id.announcement_item_content)).setText(e.getContent());
        }
    }
}
