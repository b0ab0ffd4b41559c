package com.dornemex.eas.eclite;

import android.content.Context;
import android.media.AudioManager;

/**
 * Playing of sound in the program. OtherPlayerManagerImpl makes the other players of the device
 * (music, radio) pause while the program plays something of its own, and lets them go on after.
 */
public class VoicePlayer {

    public static class OtherPlayerManagerImpl implements AudioManager.OnAudioFocusChangeListener {

        private static OtherPlayerManagerImpl instance;

        private final AudioManager audioManager;
        private boolean holding;

        private OtherPlayerManagerImpl(Context context) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        public static synchronized OtherPlayerManagerImpl getInstance(Context context) {
            if (instance == null) {
                instance = new OtherPlayerManagerImpl(context);
            }
            return instance;
        }

        /** Takes the sound for the program for a while: the other players pause. */
        public void pauseOtherPlayer() {
            if (!holding) {
                holding = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }

        /** Gives the sound back: the other players go on. */
        public void replyOtherPlayer() {
            if (holding) {
                audioManager.abandonAudioFocus(this);
                holding = false;
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                holding = false;
            }
        }
    }
}
