package com.melvenix.android.ui.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.agvoice.AgoraVoiceActivity;
import com.melvenix.android.ui.agvoice.JoinEvent;
import com.melvenix.android.ui.model.AgoraBottomViewHolder;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The voice meeting of a group on the voice engine: joining and leaving the group's channel,
 * the local microphone and speaker, host mode (only members the organizer lets speak may open
 * their microphone; the others raise a hand) and file share play. It outlives its screen: the
 * meeting goes on after the screen is left, and the screen opened again for the same group takes
 * the running meeting (obtain).
 */
public class AgoraPresenter extends IRtcEngineEventHandler {

    /** Messages between the members on the channel's data stream: "kind:personId[:value]". */
    private static final String MSG_HOST = "host", MSG_HANDUP = "handup", MSG_SHARE = "share", MSG_SHARE_END = "shareend";

    private static AgoraPresenter current;

    private AgoraVoiceActivity mActivity;
    private final Group mGroup;
    private RtcEngine mEngine;
    private int mStreamId;
    private boolean mJoined;
    private boolean mMute;
    private boolean mSpeaker;
    private boolean mHandUp;
    private boolean mHostMode;
    /** This member started a share play that runs. */
    private boolean mSharing;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<Integer> mUsers = new HashSet<>();

    /** The running meeting when it is this group's, else a new one; bound to the screen. */
    public static AgoraPresenter obtain(AgoraVoiceActivity activity, Group group) {
        if (current == null || !current.mGroup.groupId.equals(group.groupId)) {
            current = new AgoraPresenter(group);
        }
        current.mActivity = activity;
        return current;
    }

    private AgoraPresenter(Group group) {
        mGroup = group;
        mHostMode = group.micDisable == 1;
    }

    public Group getGroup() {
        return mGroup;
    }

    public boolean isJoinChannel() {
        return mJoined;
    }

    /** The organizer of the running meeting, or the one who starts it when none runs. */
    public boolean isOrganizer() {
        String me = Me.get().id;
        return mGroup.mCallStatus != 1 || TextUtils.isEmpty(mGroup.mCallOrganizer)
                || mGroup.mCallOrganizer.equals(me);
    }

    public int getUserCount() {
        return mUsers.size() + (mJoined ? 1 : 0);
    }

    private AgoraBottomViewHolder bottom() {
        return mActivity == null ? null : mActivity.getBottomViewHolder();
    }

    /** Joins the group's channel; a group without a meeting gets one, organized by this user. */
    public void join() {
        if (mEngine != null) {
            return;
        }
        if (mGroup.mCallStatus != 1) {
            mGroup.mCallStatus = 1;
            mGroup.mCallOrganizer = Me.get().id;
            mGroup.mcallCreator = Me.get().id;
            mGroup.mCallStartTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(mGroup.channelId)) {
                mGroup.channelId = mGroup.groupId;
            }
            storeCallState();
        }
        try {
            mEngine = RtcEngine.create(mActivity.getApplicationContext(),
                    ShellSPConfigModule.getInstance().getAgoraVendorId(), this);
        } catch (Exception e) {
            mActivity.finish();
            return;
        }
        mEngine.enableAudioVolumeIndication(1000, 3);
        String channel = TextUtils.isEmpty(mGroup.channelId) ? mGroup.groupId : mGroup.channelId;
        mEngine.joinChannel(null, channel, Me.get().id, 0);
    }

    public void leave() {
        if (mEngine == null) {
            return;
        }
        if (mUsers.isEmpty()) {
            // the last one out ends the meeting
            mGroup.mCallStatus = 0;
            storeCallState();
        }
        if (mSharing) {
            mSharing = false;
            send(MSG_SHARE_END, null);
            WPSShareFileUtil.get().removeAccesCode(mGroup.groupId);
        }
        mEngine.leaveChannel();
    }

    private void storeCallState() {
        new XTMessageDataHelper(EContactApplication.getContext()).updateMCall(mGroup.groupId, mGroup.mCallStatus,
                mGroup.mCallStartTime, mGroup.mCallOrganizer, mGroup.channelId);
    }

    /** Draws the whole bar from the meeting's state (a screen opened on a running meeting). */
    public void refreshAll() {
        AgoraBottomViewHolder b = bottom();
        if (b == null) {
            return;
        }
        b.refreshMeetingStatus(mHostMode);
        b.refreshSpeakerUI(mSpeaker);
        b.refreshHandUpUI(mHandUp);
        b.refreshMuteUI(mMute, true);
        mActivity.showMeetingState();
    }

    public void changeMute() {
        mMute = !mMute;
        mEngine.muteLocalAudioStream(mMute);
        if (!mMute && mHandUp) {
            mHandUp = false;
        }
        AgoraBottomViewHolder b = bottom();
        if (b != null) {
            b.refreshMuteUI(mMute, true);
        }
    }

    public void changeSpeaker() {
        mSpeaker = !mSpeaker;
        mEngine.setEnableSpeakerphone(mSpeaker);
        AgoraBottomViewHolder b = bottom();
        if (b != null) {
            b.refreshSpeakerUI(mSpeaker);
        }
    }

    /** A member in host mode raises or lowers a hand to ask the organizer to speak. */
    public void changeRequestSpeak() {
        mHandUp = !mHandUp;
        send(MSG_HANDUP, mHandUp ? "1" : "0");
        AgoraBottomViewHolder b = bottom();
        if (b != null) {
            b.refreshHandUpUI(mHandUp);
        }
    }

    /** The organizer turns host mode on or off for everyone. */
    public void changeMeetingStatus() {
        if (!isOrganizer()) {
            return;
        }
        mHostMode = !mHostMode;
        mGroup.micDisable = mHostMode ? 1 : 0;
        send(MSG_HOST, mHostMode ? "1" : "0");
        AgoraBottomViewHolder b = bottom();
        if (b != null) {
            b.refreshMeetingStatus(mHostMode);
            b.refreshMuteUI(mMute, true);
        }
    }

    /** Shares a file with the meeting through WPS; the others are asked to join the play. */
    public void tryShareFile() {
        String code = WPSShareFileUtil.get().startSharePlay(mActivity, mGroup.groupId);
        mSharing = true;
        send(MSG_SHARE, code);
    }

    private void send(String kind, String value) {
        if (mEngine == null || mStreamId <= 0) {
            return;
        }
        String msg = kind + ":" + Me.get().id + (value == null ? "" : ":" + value);
        mEngine.sendStreamMessage(mStreamId, msg.getBytes(StandardCharsets.UTF_8));
    }

    /** The engine calls back on its own thread; the meeting's state changes on the main one. */
    private void onUi(Runnable r) {
        mMain.post(r);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (mEngine == null) {
                    return;
                }
                mJoined = true;
                mStreamId = mEngine.createDataStream(true, true);
                // in host mode a member comes in with the microphone closed
                mMute = mHostMode && !isOrganizer();
                mEngine.muteLocalAudioStream(mMute);
                Agora.getInstance().setJoin(mGroup);
                BusProvider.post(new JoinEvent(true));
                refreshAll();
            }
        });
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        onUi(new Runnable() {
            @Override
            public void run() {
                mJoined = false;
                mEngine = null;
                if (current == AgoraPresenter.this) {
                    current = null;
                }
                Agora.getInstance().setJoin(null);
                BusProvider.post(new JoinEvent(false));
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onUserJoined(final int uid, int elapsed) {
        onUi(new Runnable() {
            @Override
            public void run() {
                mUsers.add(uid);
                if (mActivity != null) {
                    mActivity.showMeetingState();
                }
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        onUi(new Runnable() {
            @Override
            public void run() {
                mUsers.remove(uid);
                if (mActivity != null) {
                    mActivity.showMeetingState();
                }
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
        onUi(new Runnable() {
            @Override
            public void run() {
                AgoraBottomViewHolder b = bottom();
                if (b == null) {
                    return;
                }
                for (AudioVolumeInfo s : speakers) {
                    if (s.uid == 0) {
                        b.onLocalVolumeChange(mMute ? 0 : s.volume);
                        b.refreshVolumeUI(1f);
                    }
                }
            }
        });
    }

    @Override
    public void onNetworkQuality(int uid, final int txQuality, final int rxQuality) {
        if (uid != 0) {
            return;
        }
        onUi(new Runnable() {
            @Override
            public void run() {
                AgoraBottomViewHolder b = bottom();
                if (b != null) {
                    // 4 and above: poor, bad, down
                    b.showNetWorkTip(txQuality >= 4 || rxQuality >= 4);
                }
            }
        });
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        final String[] parts = new String(data, StandardCharsets.UTF_8).split(":", 3);
        if (parts.length < 2) {
            return;
        }
        onUi(new Runnable() {
            @Override
            public void run() {
                String kind = parts[0];
                String sender = parts[1];
                String value = parts.length > 2 ? parts[2] : null;
                if (MSG_HOST.equals(kind)) {
                    mHostMode = "1".equals(value);
                    mGroup.micDisable = mHostMode ? 1 : 0;
                    if (mHostMode && !isOrganizer() && !mMute) {
                        mMute = true;
                        mEngine.muteLocalAudioStream(true);
                    }
                    refreshAll();
                } else if (MSG_HANDUP.equals(kind)) {
                    if (isOrganizer() && "1".equals(value)) {
                        PersonDetail p = PersonCacheItem.getPersonDetail(sender);
                        ToastUtils.showMessage(EContactApplication.getContext(), EContactApplication.getContext()
                                .getString(R.string.voicemeeting_member_handup, p == null ? sender : p.name));
                    }
                } else if (MSG_SHARE.equals(kind)) {
                    WPSShareFileUtil.get().onShareMessage(EContactApplication.getContext(), mGroup.groupId, sender, value);
                } else if (MSG_SHARE_END.equals(kind)) {
                    WPSShareFileUtil.get().onShareMessage(EContactApplication.getContext(), mGroup.groupId, sender, null);
                }
            }
        });
    }

    /** The screen is gone; the meeting goes on without it. */
    public void detach(AgoraVoiceActivity activity) {
        if (mActivity == activity) {
            mActivity = null;
        }
    }
}
