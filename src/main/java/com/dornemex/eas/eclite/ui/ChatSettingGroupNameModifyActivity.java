/*
 * Edits a group's name and hands it back to the caller. The screen opens with the "groupname"
 * extra already in the field. After a short delay it focuses the field and opens the keyboard. A
 * clear icon shows only while the field has text. The title bar's save button returns the typed
 * name with RESULT_OK, or shows an alert if the name is blank after trimming. Pause and resume
 * report visibility to the application-wide flag.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {
	EditText groupNameEditor;

	private ImageView search_header_clear;

	@Override
	public void finish() {
		super.finish();

		// Called after super.finish() so the slide-out pair applies to this closing, both on save
		// and on any other finish.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.melvenix.client.R.layout.chat_setting_groupname_editor_activity);

		// The caller must start this screen with extras. An intent with no extras throws here
		// because getExtras() returns null. A missing "groupname" key leaves the field empty.
		String groupname = getIntent().getExtras().getString("groupname");
		groupNameEditor = (EditText) findViewById(com.melvenix.client.R.id.group_name_editor);
		groupNameEditor.setText(groupname);
		search_header_clear = (ImageView) findViewById(com.melvenix.client.R.id.search_header_clear);

		// Runs 200 ms later, after the view is laid out. The cursor goes to the end of the text,
		// so "Sales" gives selection 5. The keyboard opens only if the focus request succeeded.
		groupNameEditor.postDelayed(new Runnable() {
			@Override
			public void run() {
				String groupname = groupNameEditor.getText().toString();
				groupNameEditor.setSelection(groupname.length());
				boolean checkFocus = groupNameEditor.requestFocus();
				if (checkFocus) {
					InputMethodManager mgr = (InputMethodManager)
							ChatSettingGroupNameModifyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(groupNameEditor, 0x01);
				}
			}
		}, 200);
		groupNameEditor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start,
										  final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start,
									  final int before, final int count) {
				// The clear icon follows the current text: any character makes it visible, and an
				// empty field hides it.
				String keyword = groupNameEditor.getText().toString();
				if (keyword != null && keyword.length() > 0) {
					search_header_clear.setVisibility(View.VISIBLE);
				} else {
					search_header_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(final Editable s) {
			}
		});

		search_header_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Setting empty text also fires onTextChanged, which hides the icon again, so both
				// steps agree.
				search_header_clear.setVisibility(View.GONE);
				groupNameEditor.setText("");
			}
		});

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(com.melvenix.client.R.string.chat_group_title);
		mTitleBar.changeStatusBarStyle(this, true);
		mTitleBar.setRightBtnText(com.melvenix.client.R.string.btn_save);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Only the blank check uses the trimmed text. The result carries the untrimmed
				// text, so "  Team " is returned as "  Team ".
				if (!com.dornemex.eas.eclite.ui.utils.StringUtils
						.isBlank(groupNameEditor.getText().toString().trim())) {
					Intent i = new Intent();
					i.putExtra("groupname", groupNameEditor.getText()
							.toString());
					setResult(RESULT_OK, i);

					finish();

				} else {
					// On a blank name the alert only dismisses itself. The screen stays open and
					// no result is set.
					DialogFactory.showAlert(ChatSettingGroupNameModifyActivity.this,
							getResources().getString(
									com.melvenix.client.R.string.groupname_empty_tip),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							}, null);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume to keep the shared visibility flag in step with this screen.
		EContactApplication.activityPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}
}
