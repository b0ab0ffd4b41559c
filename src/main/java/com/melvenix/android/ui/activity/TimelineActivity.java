/*
 * Shows a status timeline that the user switches between four categories (public, friends, hots,
 * bulletin) with a row of tab text views. The starting category comes from the SHOW_TIMELINE
 * extra. Each tab click goes through setChooseCategory, which recolours the tabs and underlines
 * and then calls changeTimelineType. That method sets the title and calls changeOrNewFragment,
 * which swaps the fragment in the group_timeline container, looked up by category display name,
 * and records currentStatusCategory. A temporary image cache entry is deleted on resume, on
 * destroy, and when a close-system-dialogs broadcast arrives.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.utils.GreeSharedPrefsUtil;
import com.melvenix.android.dailog.DialogTimelineType;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.TimeLineFragment;
import com.melvenix.android.ui.view.TimelineTypesView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

import java.io.File;

public class TimelineActivity extends SwipeBackActivity implements View.OnClickListener {

	/**
	 * Intent extra key; its value must be the exact name of a StatusCategory constant.
	 */
	public static final String SHOW_TIMELINE = "show_timeline";
	/**
	 * Request code used when the title bar's right button opens StatusNewActivity;
	 * onActivityResult only delegates to super.
	 */
	public static final int REQUEST_CODE_WRITE = 511;

	private LinearLayout llTimelineTypesViewBg;
	private TimelineTypesView mTimelineTypesView;
	private DialogTimelineType typeDialog = null;
	/**
	 * Selected type as set by the type listeners: 0 public, 1 friends, 2 hots, 3 bulletin.
	 */
	private int mTimelineTypesIndex = 0;
	private KDBaseFragment timelineFragment = null;
	/**
	 * Null until the first changeOrNewFragment call; afterwards it names the fragment on screen
	 * and lets a re-selection of the same category be detected.
	 */
	private StatusCategory currentStatusCategory = null;

	/**
	 * Tab labels; each pairs with the underline view of the same suffix below, and
	 * setChooseCategory styles each pair together.
	 */
	private TextView tv_dongtai, tv_guanzhu;
	private TextView tv_remen;
	private TextView tv_gonggao;
	private View line_dongtai, line_guanzhu, line_remen, line_gonggao;
	private FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fag_group_timeline);
		String category = getIntent().getStringExtra(SHOW_TIMELINE);
		// Enum valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException when the extra is absent, so every caller must pass SHOW_TIMELINE.
		StatusCategory statusCategory = StatusCategory.valueOf(category);
		initActionBar(); // 使用自定义actionbar
		initTitleBar();
		initViews();
		// Must follow initViews because it styles the tab views, and it also loads the first
		// fragment.
		setChooseCategory(statusCategory);
		IntentFilter deleteFilter = new IntentFilter();
		deleteFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Registered here and unregistered in onDestroy; the pair must stay balanced or
		// unregisterReceiver throws.
		registerReceiver(deleteTempFileListerner, deleteFilter);
		 // The preference defaults to false, so the dialog appears unless HIDEDISCOVER was stored
		 // as true; both of the dialog's buttons finish the activity.
		 if(!GreeSharedPrefsUtil.getValue(this, "HIDEDISCOVER", false)){

		Tips("同事圈维护提示",
				"近期同事圈正在系统维护中，暂不开放！",
				"确定","");
		 }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 改变标题栏显示
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_eidt);
		mTitleBar.changeStatusBarStyle(this,true);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the status composer for a result and then logs a tracking event for the
				// tap.
				ActivityIntentTools.gotoActivityForResult(TimelineActivity.this, StatusNewActivity.class,
						REQUEST_CODE_WRITE);
				TrackUtil.traceEvent(TimelineActivity.this, "new_status", "inner");

			}
		});

	}

	/**
	 * 显示分类dialog
	 */
	private void showTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new DialogTimelineType(TimelineActivity.this, R.style.dialog_transparent);
			typeDialog.initTypeItemListener(new TimelineTypesView.TypeItemListener() {
				@Override
				public void onFollowClick() {
					DebugTool.info("Dialog", "onFollowClick");
					typeDialog.dismiss();
					if (mTimelineTypesIndex != 1) {
						mTimelineTypesIndex = 1;
						changeTimelineType(StatusCategory.friendsTimeline);
					} else {
						if (timelineFragment != null) {
							timelineFragment.onShowRepeat(TimelineActivity.this);
						}
					}
				}

				@Override
				public void onDiscussionClick() {
					DebugTool.info("Dialog", "onDiscussionClick");
					typeDialog.dismiss();
					if (mTimelineTypesIndex != 2) {
						mTimelineTypesIndex = 2;
						changeTimelineType(StatusCategory.hotsTimeline);
					} else {
						if (timelineFragment != null) {
							timelineFragment.onShowRepeat(TimelineActivity.this);
						}
					}
				}

				@Override
				public void onCompanyClick() {
					DebugTool.info("Dialog", "onCompanyClick");
					typeDialog.dismiss();
					if (mTimelineTypesIndex != 0) {
						mTimelineTypesIndex = 0;
						changeTimelineType(StatusCategory.publicTimeline);
					} else {
						if (timelineFragment != null) {
							timelineFragment.onShowRepeat(TimelineActivity.this);
						}
					}
				}

				@Override
				public void onBulletinClick() {
					DebugTool.info("Dialog", "onBulletinClick");
					typeDialog.dismiss();
					if (mTimelineTypesIndex != 3) {
						mTimelineTypesIndex = 3;
						changeTimelineType(StatusCategory.bulletinTimeline);
					} else {
						if (timelineFragment != null) {
							timelineFragment.onShowRepeat(TimelineActivity.this);
						}
					}
				}

				@Override
				public void onDismissListener() {
					DebugTool.info("Dialog", "onBulletinClick");
					typeDialog.dismiss();
				}
			});
			typeDialog.showCurrentItemList(mTimelineTypesIndex);
		} else {
			typeDialog.show();
		}

	}

	private void initViews() {
		tv_dongtai = (TextView) findViewById(R.id.tv_timeline_dongtai);
		tv_guanzhu = (TextView) findViewById(R.id.tv_timeline_guanzhu);
		tv_remen = (TextView) findViewById(R.id.tv_timeline_remen);
		tv_gonggao = (TextView) findViewById(R.id.tv_timeline_gonggao);
		line_dongtai = findViewById(R.id.line_timeline_dongtai);
		line_guanzhu = findViewById(R.id.line_timeline_guanzhu);
		line_remen = findViewById(R.id.line_timeline_remen);
		line_gonggao = findViewById(R.id.line_timeline_gonggao);
		tv_dongtai.setOnClickListener(this);
		tv_guanzhu.setOnClickListener(this);
		tv_remen.setOnClickListener(this);
		tv_gonggao.setOnClickListener(this);
	}

	/**
	 * 初始化显示时间线数据
	 */
	private void init() {

		llTimelineTypesViewBg = (LinearLayout) findViewById(R.id.timeline_types_ll_bg);
		llTimelineTypesViewBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimelineTypesView.expand(200);
			}
		});

		mTimelineTypesView = (TimelineTypesView) findViewById(R.id.timeline_types_view);
		mTimelineTypesView.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener() {

			@Override
			public void onAnimationEnd() {
				setTitleBarClickEnable(true);
			}

		});

		mTimelineTypesView.initTypeItemListener(new TimelineTypesView.TypeItemListener() {
			@Override
			public void onFollowClick() {
				mTimelineTypesIndex = 1;
				changeTimelineType(StatusCategory.friendsTimeline);
			}

			@Override
			public void onDismissListener() {
				if (mTimelineTypesView.getVisibility() != View.VISIBLE)
					llTimelineTypesViewBg.setVisibility(View.VISIBLE);
				else
					llTimelineTypesViewBg.setVisibility(View.GONE);

			}

			@Override
			public void onDiscussionClick() {
				mTimelineTypesIndex = 2;
				changeTimelineType(StatusCategory.hotsTimeline);
			}

			@Override
			public void onCompanyClick() {
				mTimelineTypesIndex = 0;
				changeTimelineType(StatusCategory.publicTimeline);
			}

			@Override
			public void onBulletinClick() {
				mTimelineTypesIndex = 3;
				changeTimelineType(StatusCategory.bulletinTimeline);
			}
		});
	}

	public void changeTimelineType(StatusCategory category) {
		if (category == StatusCategory.publicTimeline)
			mTitleBar.setTopTitle(R.string.publictimeline);
		else if (category == StatusCategory.friendsTimeline)
			mTitleBar.setTopTitle(R.string.friendstimeline);
		else if (category == StatusCategory.hotsTimeline)
			mTitleBar.setTopTitle(R.string.hotstimeline);
		else if (category == StatusCategory.bulletinTimeline)
			mTitleBar.setTopTitle(R.string.bulletintimeline);
		changeOrNewFragment(category);
	}

	/**
	 * 根据时间线类型切换显示的Fragment
	 * 
	 * @param statusCategory
	 */
	private void changeOrNewFragment(StatusCategory statusCategory) {
		// Looks up the fragment for the current category by its display name before the new one,
		// so both can be handed to changeFragment.
		KDBaseFragment orgFragment = (KDBaseFragment) getFragment(currentStatusCategory == null ? ""
				: currentStatusCategory.getDisplayName());
		KDBaseFragment newFragment = (KDBaseFragment) getFragment(statusCategory.getDisplayName());

		// Choosing the category already on screen does not swap anything; for example, tapping the
		// public tab while public is shown only calls onShowRepeat on the existing fragment.
		if (orgFragment != null && statusCategory == currentStatusCategory) {
			orgFragment.onShowRepeat(TimelineActivity.this);
			return;
		}

		// A fragment already registered under this display name is reused; only a category not yet
		// shown gets a new TimeLineFragment.
		if (newFragment == null) {
			newFragment = TimeLineFragment.newInstance(statusCategory, true);
		}

		// The display name passed here is the same key that the getFragment lookups above use to
		// find this fragment again.
		changeFragment(R.id.group_timeline, orgFragment, newFragment, statusCategory.getDisplayName());
		newFragment.onShowInParentActivity(TimelineActivity.this);
		// Updated only after the swap, so the check above always compares against the category
		// that was previously shown.
		currentStatusCategory = statusCategory;

	}

	// 设置标题时候可点
	private void setTitleBarClickEnable(boolean enable) {
		mTitleBar.setTitleClickEnable(enable);
		if (llTimelineTypesViewBg != null)
			llTimelineTypesViewBg.setEnabled(enable);
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to one category; clicks on other views fall through without effect.
		switch (v.getId()) {
		case R.id.tv_timeline_dongtai:
			setChooseCategory(StatusCategory.publicTimeline);
			break;
		case R.id.tv_timeline_guanzhu:
			setChooseCategory(StatusCategory.friendsTimeline);
			break;
		case R.id.tv_timeline_remen:
			setChooseCategory(StatusCategory.hotsTimeline);
			break;
		case R.id.tv_timeline_gonggao:
			setChooseCategory(StatusCategory.bulletinTimeline);
			break;
		}
	}

	private void setChooseCategory(StatusCategory category) {
		// Exactly one underline is visible for any of the four categories; INVISIBLE rather than
		// GONE keeps each underline's space, so the tabs do not shift.
		line_dongtai.setVisibility(category == StatusCategory.publicTimeline ? View.VISIBLE : View.INVISIBLE);
		line_guanzhu.setVisibility(category == StatusCategory.friendsTimeline ? View.VISIBLE : View.INVISIBLE);
		line_remen.setVisibility(category == StatusCategory.hotsTimeline ? View.VISIBLE : View.INVISIBLE);
		line_gonggao.setVisibility(category == StatusCategory.bulletinTimeline ? View.VISIBLE : View.INVISIBLE);
		// The selected tab uses main_color and the other three use secondary_fc2, matching the
		// underline choice above.
		tv_dongtai.setTextColor(getResources().getColor(
				category == StatusCategory.publicTimeline ? R.color.main_color : R.color.secondary_fc2));
		tv_guanzhu.setTextColor(getResources().getColor(
				category == StatusCategory.friendsTimeline ? R.color.main_color : R.color.secondary_fc2));
		tv_remen.setTextColor(getResources().getColor(
				category == StatusCategory.hotsTimeline ? R.color.main_color : R.color.secondary_fc2));
		tv_gonggao.setTextColor(getResources().getColor(
				category == StatusCategory.bulletinTimeline ? R.color.main_color : R.color.secondary_fc2));
		// Because this always calls changeTimelineType, tapping the tab that is already selected
		// reaches onShowRepeat in changeOrNewFragment.
		changeTimelineType(category);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the temporary entry each time the screen returns to the foreground.
		deleteTempFile();
	}

	private void deleteTempFile() {
		// The entry may be a single file or a directory; both cases are handled below, and nothing
		// happens if neither exists.
		File tempFile = new File(ImageLoaderUtils.getLocalFile(AndroidUtils.appCtx(), ".tempfile").getAbsolutePath());
		if (tempFile.isFile()) {
			tempFile.delete();
		} else if (tempFile.isDirectory()) {
			File[] childFiles = tempFile.listFiles();
			// listFiles returns null on an I/O error, so a null result is treated like an empty
			// directory and only the directory itself is deleted.
			if (childFiles == null || childFiles.length == 0) {
				tempFile.delete();
			} else {
				// File.delete cannot remove a non-empty directory, so the direct children are
				// deleted first and the parent afterwards.
				for (int i = 0; i < childFiles.length; i++) {
					childFiles[i].delete();
				}
				tempFile.delete();
			}
		}
	}

	/**
	 * Runs deleteTempFile when the system broadcasts that system dialogs should close; it is
	 * registered in onCreate.
	 */
	private BroadcastReceiver deleteTempFileListerner = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter lists only this action.
			if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				deleteTempFile();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The temporary entry is deleted before the receiver is unregistered, so cleanup happens
		// even when no broadcast arrived.
		deleteTempFile();
		unregisterReceiver(deleteTempFileListerner);
	}
	

	/**
	 * setCancelable(false) stops the back key and outside taps from dismissing the dialog; each of
	 * its buttons finishes the activity.
	 */
	public void Tips(String title, String content, String btn1, String btn2) {
	        new AlertDialog.Builder(this).setTitle(title).setMessage(content).setCancelable(false)
	        .setNegativeButton(btn2,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                       finish();
	                    }
	                }).setPositiveButton(btn1, new DialogInterface.OnClickListener()
	        {
	            public void onClick(DialogInterface dialog, int which) {
	                    finish();
	            }
	        }).show();
	    }

}
