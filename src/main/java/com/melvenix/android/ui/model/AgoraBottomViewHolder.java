/*
 * The bottom control bar of a voice-meeting screen. It binds views from the hosting activity and
 * sends clicks on mute, speaker, invite, file sharing and host mode to the presenter. It also
 * redraws the local avatar's mute, hand-up and poor-network overlay. bindInitView must run before
 * setupViewEvent, onInitView or any refresh method, because those use the view fields it fills.
 * The refresh methods and the click handler share the cached flags mCurrentMute, mCurrentHandUp,
 * mHostMode, mIsOrganizer and mPoolNetWork. While the poor-network tip is shown, mute and hand-up
 * changes are only stored, and the overlay is rebuilt from them once the tip clears.
 */
package com.melvenix.android.ui.model;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.agvoice.AgoraVoiceActivity;
import com.melvenix.android.ui.agvoice.CircleProgressView;
import com.melvenix.android.ui.viewmodel.AgoraPresenter;
import com.melvenix.android.ui.viewmodel.StatusPopUpWindow;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/**
 * One instance serves as click listener and touch listener for many views, dispatching on view id;
 * onTouch reacts only to the host-speak row.
 */
public class AgoraBottomViewHolder implements View.OnClickListener , View.OnTouchListener {
	protected View mVoiceMoreGroup;
	/**
	 * Request codes for the contact picker; REQ_ADDPERSON sends the extra "add" and any other code
	 * sends "creates".
	 */
	public static final int REQ_CREATEGROUP = 1;
	public static final int REQ_ADDPERSON = 2;
	protected RelativeLayout mVoiceGuideViewContainer;
	protected VoiceGuideView mVoiceGuideView;
	protected CircleProgressView mAvatarVolumeBg;
	protected ImageView mLocalAvatarIm;
	protected ImageView mLocalBgIm;
	protected LinearLayout mSpecialLl;
	protected LinearLayout mSharePptLl;
	protected TextView mSpaceTv;
	protected SwitchCompat mHostSpeakSw;
	protected ImageView mMuteIm;
    protected ImageView mSpeakerIm;
	protected ImageView mSharePptIm;
	protected TextView mLocalTipTv;
	protected TextView mHostSpeakTv;
	protected LinearLayout agora_voicemeeting_more_lay;
	private StatusPopUpWindow mPopUpWindow;

	protected LinearLayout mHostSpeakLl;
	protected ImageView agora_inviteIm;

	private AgoraVoiceActivity mActivity;
	private AgoraPresenter mAgoraPresenter;

	/**
	 * Previous and current scaled local volume, handed to the avatar ring as the start and end of
	 * one redraw.
	 */
	private int mOldVolume;
	private int mNewVolume;
	private boolean mCurrentHandUp = false;
	private boolean mCurrentMute = false;
	private boolean mCurrentSpeaker = false;

	private boolean mHostMode = false;
	private boolean mIsOrganizer = false;
	/**
	 * True while the poor-network tip owns the tip text and overlay; mute clicks are ignored and
	 * mute refreshes are deferred meanwhile.
	 */
	private boolean mPoolNetWork = false;

	/**
	 * True when the presenter had not joined the channel at construction; the first host-speak
	 * click clears it and may show the host tip popup.
	 */
	private boolean mBFirsrJoin = false;

	public AgoraBottomViewHolder(AgoraVoiceActivity activity, AgoraPresenter agoraPresenter) {
		mActivity = activity;
		mAgoraPresenter = agoraPresenter;
		mOldVolume = 0;
		mNewVolume = 0;
		mBFirsrJoin = !mAgoraPresenter.isJoinChannel();
		// Requires the "group" serializable extra on the activity's intent; invitePerson reads its
		// groupType before any refresh from the activity.
		mCallGroup = (Group) mActivity.getIntent().getSerializableExtra("group");
	}

	public void bindInitView() {
		mVoiceGuideViewContainer = (RelativeLayout) mActivity.findViewById(R.id.agora_guide_view_container);
		mVoiceGuideViewContainer.setVisibility(View.GONE);
		mVoiceGuideView = (VoiceGuideView) mActivity.findViewById(R.id.agora_guide_view);
		mVoiceGuideView.setOndismissListener(new VoiceGuideView.DismissListener() {
			@Override
			public void onDismiss() {
				mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, com.melvenix.lib.R.anim.fade_out));
				mVoiceGuideViewContainer.setVisibility(View.GONE);
			}
		});
		mAvatarVolumeBg = (CircleProgressView) mActivity.findViewById(R.id.agora_me_volume_bg);
		// Ring radius is half the large avatar size so the volume ring lines up with the avatar
		// image.
		mAvatarVolumeBg.setRadius((int) mActivity.getResources().getDimension(R.dimen.agroa_large_avatar_size) / 2);
		mSpecialLl = (LinearLayout) mActivity.findViewById(R.id.agora_bottom_special);
		mSharePptLl = (LinearLayout) mActivity.findViewById(R.id.agora_share_pptLl);
		mHostSpeakLl = (LinearLayout) mActivity.findViewById(R.id.agora_host_speakLl);
		mSpaceTv = (TextView) mActivity.findViewById(R.id.agora_spaceTv);
		mLocalTipTv = (TextView) mActivity.findViewById(R.id.agora_local_tipTv);
		mHostSpeakTv = (TextView) mActivity.findViewById(R.id.agora_host_speak_Tv);
		mSharePptIm =  (ImageView) mActivity.findViewById(R.id.agora_share_pptIm);
		mHostSpeakSw = (SwitchCompat) mActivity.findViewById(R.id.agora_host_speak_sw);
		mHostSpeakSw.setThumbDrawable(mActivity.getResources().getDrawable(R.drawable.agora_switch_thumb_bg));
		mSpeakerIm = (ImageView) mActivity.findViewById(R.id.agora_speakIm);
		mSpeakerIm.setImageResource(R.drawable.agora_speak_off);
		mMuteIm = (ImageView) mActivity.findViewById(R.id.agora_muteIm);
		mLocalAvatarIm = (ImageView) mActivity.findViewById(R.id.agora_meIm);
		mLocalBgIm = (ImageView) mActivity.findViewById(R.id.agora_local_bgIm);
		agora_inviteIm = (ImageView) mActivity.findViewById(R.id.agora_inviteIm);
		agora_voicemeeting_more_lay = (LinearLayout)mActivity.findViewById(R.id.agora_voicemeeting_more_lay);
		mVoiceMoreGroup = mActivity.findViewById(R.id.agora_voice_more);
		// Clears any image so only the background drawables set by the mute and network refreshes
		// show on this overlay.
		mLocalBgIm.setImageResource(0);

		// Asks the image helper for the user's photo at size 180 and shows it cropped to a circle.
		String selfPhotoPath = ImageLoaderUtils.getResizeUrl(((Me) Me.get()).photoUrl, 180);
		ImageLoaderUtils.displayImageCircle(MelvenixApplication.getContext(), selfPhotoPath, mLocalAvatarIm);

		// File sharing is offered only when the config value is exactly "1"; INVISIBLE keeps its
		// slot in the bar so the layout does not shift.
		boolean showShareFile = "1".equals(ShellSPConfigModule.getInstance().getWpsShareEnable());
		if (showShareFile) {
			mSharePptLl.setVisibility(View.VISIBLE);
		} else {
			mSharePptLl.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds a new popup on each call, anchors it bottom-right against the host-speak switch and
	 * sets the ShowAgoraHost pref to true; its dismiss listener later counts the dismissal.
	 */
	public void initPopWindow() {
			mPopUpWindow = new StatusPopUpWindow(mActivity,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, R.style.adminlocation_popupwindow_anim, R.layout.dialog_host_tip,R.id.layout_host_close_tip);
		mPopUpWindow.setFocusable(false);
		mPopUpWindow.setOutsideTouchable(false);
		mPopUpWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(com.lanretia.sdk.R.color.transparent));
		mPopUpWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Every dismissal adds one to the stored tip count, whether it comes from the tip
				// click, a mute click or hidePopWindow.
				int tipCount = AppPrefs.getAgoraHostTip();
				AppPrefs.setAgoraHostTip(tipCount + 1);
				AppPrefs.setShowAgoraHost(false);
			}
		});
		if (!mPopUpWindow.isShowing()) {
			mPopUpWindow.showAtLocation(mHostSpeakSw, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			// A click on the tip inside the popup comes back to onClick under layout_9sec_tip.
			mPopUpWindow.setViewClickListener(R.id.layout_9sec_tip, this);
		}

		AppPrefs.setShowAgoraHost(true);
	}

	public void hidePopWindow() {
		// Does nothing if the popup was never built or is already closed.
		if (mPopUpWindow == null || !mPopUpWindow.isShowing()) {
			return;
		}
		mPopUpWindow.dismiss();

		// Runs after dismiss, whose listener set the flag to false, so the flag ends up true here.
		AppPrefs.setShowAgoraHost(true);
	}

	public void showPopWindow(){
		// Shows the tip only in host mode and while fewer than three dismissals are stored: a
		// count of 2 shows it, a count of 3 does not.
		if (mHostMode && AppPrefs.getAgoraHostTip() < 3) {
            initPopWindow();
		}
	}

	public void onInitView(boolean bIsOrganizer) {
		mIsOrganizer = bIsOrganizer;

		// Organizers get the special controls row; everyone else gets a spacer in its place.
		if (mIsOrganizer) {
			mSpecialLl.setVisibility(View.VISIBLE);
			mSpaceTv.setVisibility(View.GONE);
		} else {
			mSpecialLl.setVisibility(View.GONE);
			mSpaceTv.setVisibility(View.VISIBLE);
		}
	}

	public void setupViewEvent() {
		mLocalAvatarIm.setOnClickListener(this);
		mMuteIm.setOnClickListener(this);
		mLocalBgIm.setOnClickListener(this);

        mSpeakerIm.setOnClickListener(this);
		mSharePptLl.setOnClickListener(this);
		mSharePptLl.setOnTouchListener(this);
		// The host-speak row gets listeners only if it is visible at this moment.
		if (mHostSpeakLl.getVisibility() == View.VISIBLE) {
			mHostSpeakLl.setOnClickListener(this);
			mHostSpeakLl.setOnTouchListener(this);
		}
		agora_voicemeeting_more_lay.setOnClickListener(this);
		agora_voicemeeting_more_lay.setOnTouchListener(this);
		mVoiceGuideViewContainer.setOnClickListener(this);
		mVoiceGuideViewContainer.setOnTouchListener(this);
		agora_inviteIm.setOnClickListener(this);
        agora_inviteIm.setOnTouchListener(this);
	}

	public void refreshMeetingStatus(boolean hostMode) {
		mHostMode = hostMode;
        mHostSpeakSw.setChecked(hostMode);
        // The label is highlighted with the host-mode color when host mode is on and uses the
        // secondary color otherwise.
        mHostSpeakTv.setTextColor(hostMode ? mActivity.getResources().getColor(R.color.agora_color_fc10) : mActivity.getResources().getColor(R.color.secondary_fc2));
	}

	public void refreshSpeakerUI(boolean bIsSpeakerOpen) {

		mCurrentSpeaker = bIsSpeakerOpen;

        mSpeakerIm.setImageResource(bIsSpeakerOpen ? R.drawable.agora_speaker_on_btn_bg : R.drawable.agora_speaker_off_btn_bg);
    }

	public void refreshMuteUI(boolean bIsMuteOn, boolean bIsLocal) {

		// Stores the state first so a later network recovery can redraw from it even when this
		// redraw is skipped.
		mCurrentMute = bIsMuteOn;

		if (!mPoolNetWork) {
			refreshLocalMuteUI(mCurrentMute, mCurrentHandUp, mHostMode, mIsOrganizer);
		}
	}

	public void refreshHandUpUI(boolean bIsHandUp) {

		mCurrentHandUp = bIsHandUp;

		if (!mPoolNetWork) {
			refreshLocalMuteUI(mCurrentMute, mCurrentHandUp, mHostMode, mIsOrganizer);
		}
	}

	/**
	 * Picks the mute button icon, tip text and overlay from the state. For example, a
	 * non-organizer who is muted in host mode with a raised hand gets the hand-up-on icon and the
	 * "has request speak" text. The same person unmuted in host mode gets the disabled hand-up
	 * icon and no tip.
	 */
	private void refreshLocalMuteUI(boolean bIsMuteOn, boolean mCurrentHandUp, boolean hostMode, boolean bIsOrganizer) {
		if (!bIsOrganizer) {
			if (bIsMuteOn) {
				if (hostMode) {
					mMuteIm.setImageResource(mCurrentHandUp ? R.drawable.agora_handup_on_btn_bg : R.drawable.agora_handup_off_btn_bg);
                    mLocalTipTv.setText(mCurrentHandUp ? R.string.voicemeeting_has_request_speak : R.string.voicemeeting_click_to_request_speak);
				} else {
					mMuteIm.setImageResource(R.drawable.agora_mute_btn_bg);
                    mLocalTipTv.setText(R.string.voicemeeting_click_to_open_mic);
				}
                mLocalTipTv.setVisibility(View.VISIBLE);
                mLocalBgIm.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.agora_mute_foreground));
			} else {
				mMuteIm.setImageResource(hostMode ? R.drawable.agora_handup_disable : R.drawable.agora_unmute_btn_bg);
                mLocalTipTv.setVisibility(View.INVISIBLE);
			}
		} else {
			// Organizers are never shown hand-up icons; they only see mute and unmute, whatever
			// the host mode.
			mMuteIm.setImageResource(bIsMuteOn ? R.drawable.agora_mute_btn_bg : R.drawable.agora_unmute_btn_bg);
			if (bIsMuteOn) {
				// show "点击开启麦克风" text and the mask of white
				mLocalBgIm.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.agora_mute_foreground));
				mLocalTipTv.setText(R.string.voicemeeting_click_to_open_mic);
				mLocalTipTv.setVisibility(View.VISIBLE);
			} else {
				// hide "点击开启麦克风" text and the mask
				mLocalTipTv.setVisibility(View.INVISIBLE);
			}
		}
		// The overlay shows whenever muted and the volume ring only when unmuted, so exactly one
		// of them is visible.
		mLocalBgIm.setVisibility(bIsMuteOn ? View.VISIBLE : View.INVISIBLE);
		mAvatarVolumeBg.setVisibility(!bIsMuteOn ? View.VISIBLE : View.INVISIBLE);
	}

	public void showNetWorkTip(boolean bIsPoolNetWork) {

		// Acts only on a change, so repeated reports of the same network state cause no redraw.
		if (mPoolNetWork != bIsPoolNetWork) {
			mPoolNetWork = bIsPoolNetWork;

			if(mPoolNetWork){
                mLocalTipTv.setVisibility(View.VISIBLE);
                mLocalTipTv.setText(R.string.voicemeeting_pool_network);
                // Drops any image so the network background drawable shows through.
                mLocalBgIm.setImageResource(0);
                mLocalBgIm.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.agora_network_foregrpund));
                mLocalBgIm.setVisibility(View.VISIBLE);
                mAvatarVolumeBg.setVisibility(View.INVISIBLE);
			} else {
                // On recovery the mute or hand-up overlay is rebuilt from the cached flags,
                // replacing the network tip.
                refreshLocalMuteUI(mCurrentMute, mCurrentHandUp, mHostMode, mIsOrganizer);
			}

		}

	}

	public void onLocalVolumeChange(int volume) {
		mOldVolume = mNewVolume;
		// Scales the raw volume by 1/2.5, truncated: 255 becomes 102 and 100 becomes 40.
		mNewVolume = (int) ((1.0*volume / 2.5));
	}

	public void onLocalVolumeChange() {
		// Copies the current value into the previous one, so the next ring redraw starts and ends
		// at the same level.
		mOldVolume = mNewVolume;
	}

	public void refreshVolumeUI(float percent) {
		// The ring is drawn between the last two scaled volumes, so call one of the
		// onLocalVolumeChange methods before this.
		mAvatarVolumeBg.refreshDrawData(new CircleProgressView.RingData(mOldVolume, mNewVolume, percent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.agora_muteIm: {
                handleMuteClick();
                break;
            }
			case R.id.agora_meIm:
			case R.id.agora_local_bgIm: {
                // Only records a tracking event, named by whether the user is the organizer; the
                // click does not open anything.
                TrackUtil.traceEvent(MelvenixApplication.getContext(), mIsOrganizer ? "first_voice_portrait" : "second_voice_portrait");
                break;
            }
            case R.id.agora_speakIm: {
                // The message is chosen from the state before toggling: with the speaker on, the
                // user is told it is being closed.
                showMessage(mCurrentSpeaker ? R.string.voicemeeting_close_speaker : R.string.voicemeeting_open_speaker);
                mAgoraPresenter.changeSpeaker();
                break;
            }
			case R.id.agora_voicemeeting_more_lay:{
				mVoiceGuideViewContainer.setVisibility(View.VISIBLE);
				mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, com.melvenix.lib.R.anim.fade_in));
				mVoiceMoreGroup.setVisibility(View.VISIBLE);
				mVoiceMoreGroup.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.bottom_to_top_in));
                break;
            }
			case R.id.agora_host_speakLl: {
				mAgoraPresenter.changeMeetingStatus();

                // Only the first host-speak click after joining can show the tip popup, and only
                // if showPopWindow's conditions hold.
                if (mBFirsrJoin) {
                    mBFirsrJoin = false;
                    showPopWindow();
                }

                break;
            }
			case R.id.agora_guide_view_container: {

                closePopMenu();

                break;
            }
			case R.id.layout_9sec_tip:{
				// Dismissing here counts toward the tip limit through the dismiss listener, then
				// the guide view is shown over a faded-in container.
				mPopUpWindow.dismiss();
				mVoiceGuideViewContainer.setVisibility(View.VISIBLE);
				mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, com.melvenix.lib.R.anim.fade_in));
				mVoiceGuideView.show();
			}
			break;
			case R.id.agora_inviteIm: {
				invitePerson();
				// Any open menu or guide is closed after the contact picker is launched.
				closePopMenu();
                break;
            }
			case R.id.agora_share_pptLl: {
				// File sharing is attempted only when the share helper reports the WPS app
				// installed; otherwise the click does nothing.
				if(WPSShareFileUtil.isWpsInstalled(mActivity, false)){
					mAgoraPresenter.tryShareFile();
				}
                break;
            }
		}
	}

	private Group mCallGroup;

	private void invitePerson() {
		// groupType 2 opens the picker to add people to this group; any other type opens it to
		// create a group.
		if (mCallGroup.groupType == 2 ) {
			gotoPersonSearchActivity(REQ_ADDPERSON);
		} else{
			gotoPersonSearchActivity(REQ_CREATEGROUP);
		}

	}

	public void gotoPersonSearchActivity(int requestCode) {
		// Replaces the cached group with the activity's current one; if that has no participants,
		// it reloads the group from the cache by id.
		mCallGroup = mActivity.getGroup();
		Intent i = new Intent();
		i.setClass(mActivity, PersonContactsSelectActivity.class);
		i.putExtra("grouplist", requestCode == REQ_ADDPERSON ? "add" : "creates");
		if (mCallGroup.paticipant == null || mCallGroup.paticipant.size() == 0) {
			mCallGroup = GroupCacheItem.loadGroup(mCallGroup.groupId, "");
		}
		// The participant list goes through the IntentExtraData holder rather than as an intent
		// extra.
		IntentExtraData.getInstance().putExtra(mCallGroup.paticipant);
		i.putExtra("FromVoiceMeeting",true);
		mActivity.startActivityForResult(i, requestCode);
		mActivity.overridePendingTransition(com.melvenix.lib.R.anim.in_from_right, com.melvenix.lib.R.anim.out_to_left);
	}

	/***
	 * 取消所有弹出框
	 *
	 * @return 是否有弹出框
	 */
	public boolean closePopMenu() {
		// Returns true whenever the overlay container is visible, even if neither the guide nor
		// the more menu was visible to close.
		boolean isPopUI = false;
		if(mVoiceGuideViewContainer.getVisibility() == View.VISIBLE){
			isPopUI = true;
			if(mVoiceGuideView.getVisibility() == View.VISIBLE) {
				mVoiceGuideView.close();
			}else if(mVoiceMoreGroup.getVisibility() == View.VISIBLE){
				mVoiceMoreGroup.startAnimation(AnimationUtils.loadAnimation(mActivity,R.anim.bottom_to_top_out));
				mVoiceMoreGroup.setVisibility(View.GONE);
				mVoiceGuideViewContainer.startAnimation(AnimationUtils.loadAnimation(mActivity, com.melvenix.lib.R.anim.fade_out));
				mVoiceGuideViewContainer.setVisibility(View.GONE);
			}
		}
		return isPopUI;
	}

	private void handleMuteClick() {
		// Mute clicks are ignored entirely while the poor-network tip is shown.
		if (!mPoolNetWork) {
			// A non-organizer in host mode can only raise or lower a hand, and only while muted;
			// if unmuted they get the hand-up-disabled message.
			if (mHostMode && !mIsOrganizer) {
				if (mCurrentMute) {
					showMessage(mCurrentHandUp ? R.string.voicemeeting_handup_cancel : R.string.voicemeeting_handup_success);
					mAgoraPresenter.changeRequestSpeak();
				} else {
					showMessage(R.string.voicemeeting_handup_disable);
				}

			} else {
				// The message reflects the state before toggling: a muted user is told the mic is
				// opening.
				showMessage(mCurrentMute ? R.string.voicemeeting_open_mic : R.string.voicemeeting_close_mic);
				mAgoraPresenter.changeMute();

                // Toggling the mic also closes the host tip popup if it is open, which adds to its
                // dismissal count.
                if (mPopUpWindow != null && mPopUpWindow.isShowing()) {
                    // 取消提示框
                    mPopUpWindow.dismiss();
                    TrackUtil.traceEvent(mActivity, "second_close_guidevoicetube");
                }
			}
		}
	}

	private void sharePptTouch(boolean bIsUp) {
		if (bIsUp) {
            mSharePptLl.setBackgroundColor(Color.TRANSPARENT);
			mSharePptIm.setImageResource(R.drawable.agora_share_ppt);
		} else {
            mSharePptLl.setBackgroundColor(mActivity.getResources().getColor(R.color.agora_press_bottom));
			mSharePptIm.setImageResource(R.drawable.agora_share_ppt_press);
		}
	}

	private void muteAllTouch(boolean bIsUp) {
		if (bIsUp) {
			mHostSpeakLl.setBackgroundColor(Color.TRANSPARENT);
		} else {
			mHostSpeakLl.setBackgroundColor(mActivity.getResources().getColor(R.color.agora_press_bottom));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.agora_host_speakLl: {
				// The row stays highlighted for every action except ACTION_UP, which clears it.
				muteAllTouch(MotionEvent.ACTION_UP == event.getAction());
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the same view still gets its click.
		return false;
	}

	private void showMessage(int msgId) {
		// Uses the application context and a short toast duration.
		ToastUtils.showMessage(MelvenixApplication.getContext(), msgId, Toast.LENGTH_SHORT);
	}
}
