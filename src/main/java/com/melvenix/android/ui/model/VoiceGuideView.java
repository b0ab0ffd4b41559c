package com.melvenix.android.ui.model;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The voice meeting's guide to host mode (how members ask to speak): shown over the meeting from
 * the host tip, closed by a tap; the dismiss listener then hides its container.
 */
public class VoiceGuideView extends TextView {

    public interface DismissListener {
        void onDismiss();
    }

    private DismissListener dismissListener;

    public VoiceGuideView(Context context) {
        this(context, null);
    }

    public VoiceGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.media_voicemeeting_guide);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setPadding(48, 48, 48, 48);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void setOndismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
