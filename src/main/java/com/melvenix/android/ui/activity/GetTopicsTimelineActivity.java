package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/**
 * Picks a topic for a text: the topic typed comes back as "#topic#" (extra "topic").
 */
public class GetTopicsTimelineActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        final EditText input = new EditText(this);
        input.setId(R.id.topic_input);
        Button ok = new Button(this);
        ok.setText(R.string.btn_cconfirm);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String topic = input.getText().toString().trim();
                if (topic.length() == 0) {
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("topic", "#" + topic + "#"));
                finish();
            }
        });
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }
}
