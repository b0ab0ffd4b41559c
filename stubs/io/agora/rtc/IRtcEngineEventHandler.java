package io.agora.rtc;

/**
 * Stand-in for the Agora voice SDK's event handler (io.agora.rtc:full-sdk is served as an AAR, but
 * its engine is a native library for Android devices that the JVM cannot load). Only the callbacks
 * the voice meeting (AgoraPresenter) overrides; RtcEngine calls them.
 */
public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        /** 0 is the local user. */
        public int uid;
        public int volume;
    }

    public static class RtcStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }
}
