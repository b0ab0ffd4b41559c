package com.velnevik.emm.sdk.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a system message of the EMM server: its title and text, or for type "3" the page its
 * link names.
 */
public class EMMMessageDialogActivity extends Activity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_CONTENT = "content";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CAN_BACK = "can_back";

    /** Type of a message whose content is the address of a page. */
    private static final String TYPE_LINK = "3";

    private boolean mCanBack;

    /**
     * @param canBack true: back just closes the message; false: the app is left as out of date
     */
    public static void launch(Context context, String title, String content, String type, boolean canBack) {
        Intent intent = new Intent(context, EMMMessageDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_CAN_BACK, canBack);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_message_dialog);
        Intent intent = getIntent();
        mCanBack = intent.getBooleanExtra(EXTRA_CAN_BACK, true);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        ((TextView) findViewById(R.id.emm_message_title_tv)).setText(intent.getStringExtra(EXTRA_TITLE));
        TextView contentTv = (TextView) findViewById(R.id.emm_message_content_tv);
        WebView webView = (WebView) findViewById(R.id.emm_message_web);
        if (TYPE_LINK.equals(intent.getStringExtra(EXTRA_TYPE))) {
            contentTv.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(content);
        } else {
            webView.setVisibility(View.GONE);
            contentTv.setText(content);
        }
    }

    @Override
    public void onBackPressed() {
        if (!mCanBack) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("emm_out_of_date"));
        }
        finish();
    }
}
