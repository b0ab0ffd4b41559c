// Stand-in for the dl7 player's IjkPlayerView (a video player view on ijkplayer, not served by any
// registry). It plays with the platform VideoView: the sources are given per quality, and
// setMediaQuality picks one of them.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class IjkPlayerView extends FrameLayout {

    private VideoView mVideoView;
    private TextView mTitleView;
    private String[] mSources = new String[5];
    private int mPosition;

    public IjkPlayerView(Context context) {
        super(context);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkPlayerView init() {
        if (mVideoView == null) {
            mVideoView = new VideoView(getContext());
            addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mTitleView = new TextView(getContext());
            addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public IjkPlayerView setTitle(String title) {
        mTitleView.setText(title);
        return this;
    }

    /** Danmaku (bullet comments) are not shown by this stand-in either way. */
    public IjkPlayerView enableDanmaku(boolean enable) {
        return this;
    }

    /** The sources of the five qualities (smooth, medium, high, super, blu-ray); null when absent. */
    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHigh, String bd) {
        mSources = new String[]{smooth, medium, high, superHigh, bd};
        return this;
    }

    /** Plays the source of the given quality, or the nearest given one. */
    public IjkPlayerView setMediaQuality(int quality) {
        String path = null;
        for (int d = 0; d < mSources.length && path == null; d++) {
            if (quality - d >= 0 && quality - d < mSources.length) {
                path = mSources[quality - d];
            }
            if (path == null && quality + d < mSources.length) {
                path = mSources[quality + d];
            }
        }
        if (path != null) {
            mVideoView.setVideoPath(path);
            mVideoView.start();
        }
        return this;
    }

    public void onResume() {
        if (mVideoView != null && mPosition > 0) {
            mVideoView.seekTo(mPosition);
            mVideoView.start();
        }
    }

    public void onPause() {
        if (mVideoView != null) {
            mPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    public void configurationChanged(Configuration newConfig) {
        requestLayout();
    }

    /** Turns the music stream up or down for the volume keys; true when the key was handled. */
    public boolean handleVolumeKey(int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode == KeyEvent.KEYCODE_VOLUME_UP
                ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
    }

    /** The player has no full-screen mode of its own to leave, so back is never taken here. */
    public boolean onBackPressed() {
        return false;
    }
}
