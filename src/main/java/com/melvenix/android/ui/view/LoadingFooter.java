package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * The footer row of a list that loads more when scrolled to the end: idle (nothing shown),
 * loading (a spinner), or the end (a text, e.g. "no more").
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final View view;
    private final ProgressBar progress;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.loading_footer, null);
        progress = view.findViewById(R.id.loading_footer_progress);
        text = view.findViewById(R.id.loading_footer_text);
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        handler.removeCallbacksAndMessages(null);
        this.state = state;
        view.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
        progress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        text.setVisibility(state == State.TheEnd ? View.VISIBLE : View.GONE);
    }

    /** Changes the state after the delay (milliseconds); the state read at once is the new one. */
    public void setState(final State state, long delay) {
        this.state = state;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delay);
    }

    public void setTheText(String s) {
        text.setText(s);
    }

    /** The end text from a string resource. */
    public void setTheText(int resId) {
        setTheText(view.getContext().getString(resId));
    }

    public void setTheTextColor(int color) {
        text.setTextColor(color);
    }
}
