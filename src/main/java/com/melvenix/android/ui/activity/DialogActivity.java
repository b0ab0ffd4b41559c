/*
 * Dialog-styled activity asking whether to join someone's shared file playback. A shared "dialog
 * showing" flag is set on create and cleared in both finish and onDestroy. The message starts with
 * the group name, or a generic text, and is rewritten once getPerson loads the sender's details on
 * a background task. Bus events reload the sender on a new share message, or close the dialog when
 * that same sender ends sharing. Confirming joins only when the WPS check passes.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.agvoice.MessageEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.WPSShareFileUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.squareup.otto.Subscribe;

public class DialogActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView content;
	private TextView btnLeft;
	private TextView btnRight;
	private int mTaskId;
	private String mPersonId;
	private XTPersonDataHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The flag is raised before anything else so it is already set while the dialog is being
		// built.
		WPSShareFileUtil.get().getDialogShowing().set(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog_btn_normal);
		BusProvider.register(this);
		title = (TextView) findViewById(R.id.mydialog_title);
		content = (TextView) findViewById(R.id.mydialog_content);
		btnLeft = (TextView) findViewById(R.id.mydialog_btn_left);
		btnRight = (TextView) findViewById(R.id.mydialog_btn_right);
		btnLeft.setText(getString(com.lanretia.sdk.R.string.cancel));
		btnRight.setText(getString(com.lanretia.sdk.R.string.sure));
		String mStr = getString(R.string.have_people);
		Group group = Agora.getInstance().getGroup();
		if (group != null) {
			mStr = group.getGroupName();
		}
		content.setText(mStr
				+ getString(R.string.share_file_playing));
		title.setText(getString(R.string.join_wps_file_play));
		title.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		// Sender id from the launching intent; getPerson ignores it when null or empty.
		String mPersID = getIntent().getStringExtra("message_sender_id");
		getPerson(mPersID);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mydialog_btn_left:
			// 点击取消
			finish();
			break;
		case R.id.mydialog_btn_right:
			// 点击确定加入共享播放
			if (WPSShareFileUtil.isWpsInstalled(this, true)) {
				WPSShareFileUtil.get().joinSharePlay();
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onMessageEvent(final MessageEvent event) {
		// Bus events can arrive off the main thread, so the view updates and finish are moved onto
		// the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String mPersID = event.getAccount();
				if (event.isShareFileMsg()) {
					getPerson(mPersID);
				} else if (event.isFinishShare()) {
					// Only the sender last passed to getPerson can close the dialog, which also
					// drops the group's access code.
					if (null != mPersID && mPersID.equals(mPersonId)) {
						WPSShareFileUtil.get().removeAccesCode(
								Agora.getInstance().getGroupId());
						finish();
					}
				}
			}
		});
	}

	private void getPerson(final String mPersID) {
		if (TextUtils.isEmpty(mPersID)) {
			return;
		}
		// Recorded before loading, so a finish-share event matches even if the detail lookup
		// fails.
		mPersonId = mPersID;
		TaskManager
				.TaskRunnable<Object> taskRunnable = new TaskManager.TaskRunnable<Object>() {
					// Filled by run and read by success, which show the result of the same lookup.
					private PersonDetail p;

					@Override
					public void run(Object data) throws AbsException {
						p = PersonCacheItem.getPersonDetail(mPersID);
					}

					@Override
					public void success(Object data) {
						if (p != null && p.name != null) {
							Group group = Agora.getInstance().getGroup();
							String mStr = p.name
									+ getResources().getString(
											R.string.share_file_playing);
							if (group != null) {
								String mGroupName = group.getGroupName();
								// With an empty group name the text stays "<name><playing>";
								// otherwise it becomes "<name><at><group><playing>".
								if (!TextUtils.isEmpty(mGroupName))
									mStr = p.name
											+ getResources().getString(
													R.string.at)
											+ mGroupName
											+ getResources().getString(
													R.string.share_file_playing);
							}
							content.setText(mStr);
						}
					}

					@Override
					public void fail(Object data, AbsException exception) {
					}
				};
		// Each call overwrites mTaskId, so onDestroy cancels only the most recent lookup.
		mTaskId = TaskManager.runInConcurrentTaskManager(null, taskRunnable);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate, so bus events reach the dialog until it is destroyed, paused or not.
		BusProvider.unregister(this);
		WPSShareFileUtil.get().getDialogShowing().set(false);
		TaskManager.getInstance().getConcurrentEngineManager()
				.cancelById(mTaskId, true);
	}

	@Override
	public void finish() {
		super.finish();
		// Clearing the flag here as well covers both finishing by a button or event and
		// destruction without finish.
		WPSShareFileUtil.get().getDialogShowing().set(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume hooks report to tracking and to the application's foreground state.
		TrackUtil.traceActivityrPause(this);
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TrackUtil.traceActivityrResume(this);
		EContactApplication.activityResumed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		TrackUtil.traceCountlyOnStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TrackUtil.traceCountlyOnStop();
	}
}
