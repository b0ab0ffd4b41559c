/*
 * Declares what a media controller must support: showing it (plain, with a timeout, or once for a
 * view), hiding it, checking visibility, anchoring, binding a player and enabling it.
 */
package com.lanretia.filereader.view;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void show();

    void show(int timeout);

    void showOnce(View view);

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);

    void setEnabled(boolean enabled);
}
