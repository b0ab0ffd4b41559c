package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Agora voice SDK's engine (io.agora.rtc:full-sdk is served as an AAR, but its
 * engine is a native library for Android devices that the JVM cannot load). It records no sound
 * and plays none: it keeps who is in which channel of this process in memory and answers the
 * calls the voice meeting makes with the callbacks a device would give (joined, left, the local
 * volume, 0 while muted). Called members only.
 */
public class RtcEngine {

    /** The channels of this process: channel name -> the engines in it. */
    private static final Map<String, Set<RtcEngine>> CHANNELS = new ConcurrentHashMap<>();

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private boolean muted;
    private int volumeInterval;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new IllegalArgumentException("context and handler are required");
        }
        return new RtcEngine(handler);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty() || channel != null) {
            return -2;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        Set<RtcEngine> others = CHANNELS.computeIfAbsent(channelName, k -> ConcurrentHashMap.newKeySet());
        final int joinedUid = uid;
        for (RtcEngine o : others) {
            final int otherUid = o.uid;
            o.main.post(() -> o.handler.onUserJoined(joinedUid, 0));
            main.post(() -> handler.onUserJoined(otherUid, 0));
        }
        others.add(this);
        main.post(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        scheduleVolume();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        Set<RtcEngine> users = CHANNELS.get(channel);
        if (users != null) {
            users.remove(this);
            final int leftUid = uid;
            for (RtcEngine o : users) {
                o.main.post(() -> o.handler.onUserOffline(leftUid, 0));
            }
        }
        channel = null;
        main.post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int muteLocalAudioStream(boolean mute) {
        muted = mute;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        scheduleVolume();
        return 0;
    }

    /** The local volume report: no microphone here, so a steady level while not muted. */
    private void scheduleVolume() {
        if (volumeInterval <= 0 || channel == null) {
            return;
        }
        final String ch = channel;
        main.postDelayed(() -> {
            if (!ch.equals(channel)) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo me = new IRtcEngineEventHandler.AudioVolumeInfo();
            me.uid = 0;
            me.volume = muted ? 0 : 100;
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{me}, me.volume);
            scheduleVolume();
        }, volumeInterval);
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        return channel == null ? -1 : 1;
    }

    /** Hands the message to the other members of the channel. */
    public int sendStreamMessage(int streamId, byte[] message) {
        Set<RtcEngine> users = channel == null ? null : CHANNELS.get(channel);
        if (users == null || streamId <= 0) {
            return -5;
        }
        final int from = uid;
        for (RtcEngine o : users) {
            if (o != this) {
                o.main.post(() -> o.handler.onStreamMessage(from, streamId, message));
            }
        }
        return 0;
    }
}
