/*
 * Screen for writing and publishing a group announcement. It reads the target group from an intent
 * parcelable and shows a live count of characters left in the content. When publish is tapped,
 * title and content lengths are checked, and only valid input sends the create request with the
 * group id and open token. On success it posts an announcement-change event, returns RESULT_OK and
 * finishes; on a server error it shows the returned message. A single progress dialog covers the
 * request and is closed in the callback or in onDestroy.
 */
package com.dornemex.eas.eclite.ui.announcement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.CreateAnnounceRequest;
import com.dornemex.eas.eclite.message.CreateAnnounceResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

/**
 * 描述：发布群组公告界面
 */
public class AnnouncementEditActivity extends SwipeBackActivity {

    /**
     * Loaded from the extra keyed by the class name; publishAnnouncement takes its group id.
     */
    private AnnouncementParam intentParam;
    private EditText mTitleEdit;
    private EditText mContentEdit;
    private TextView mCountTips; // 内容字数统计提示
    /**
     * Holds at most one dialog; null while none is showing.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Bounds are inclusive character counts: titles 4–40, content 15–500.
     */
    private int TILTE_MIN_COUNT = 4;
    private int TITLE_MAX_COUNT = 40;
    private int CONTENT_MIN_COUNT = 15;
    private int CONTENT_MAX_COUNT = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.act_announcement_edit);
        initView();
        initIntentData();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement_edit));
        mTitleBar.setRightBtnText(getString(R.string.group_announcement_publish));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless both the title and the content pass.
                if (checkAnnouncement()) {
                    publishAnnouncement();
                }
            }
        });
        mTitleBar.changeStatusBarStyle(this, true);
    }

    private void initView() {

        mTitleEdit = (EditText) findViewById(R.id.announcement_title);
        mContentEdit = (EditText) findViewById(R.id.announcement_content);
        mCountTips = (TextView) findViewById(R.id.count_tips);

        // Focus and the soft keyboard are requested 500 ms later, not at once; the keyboard opens
        // only if focus was granted.
        mTitleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean checkFocus = mTitleEdit.requestFocus();
                if (checkFocus) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(mTitleEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 500);

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows characters left: 480 typed gives "20" in the normal color, 510 gives "-10"
                // in the caution color, 500 gives "0". It updates only after the first edit.
                if (s != null) {
                    int len = s.length();
                    if (len > CONTENT_MAX_COUNT) {
                        mCountTips.setTextColor(getResources().getColor(R.color.caution_fc4));
                        int temp = len - CONTENT_MAX_COUNT;
                        mCountTips.setText("-" + temp);
                    } else {
                        int temp = CONTENT_MAX_COUNT - len;
                        mCountTips.setTextColor(getResources().getColor(R.color.secondary_fc2));
                        mCountTips.setText(temp + "");
                    }
                }

            }
        });

    }


    private void initIntentData() {
        intentParam = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    // 校验公告标题和公告内容是否符合要求
    private boolean checkAnnouncement() {
        // Short-circuits: a failing title shows its own error and the content is not checked.
        return checkText(true, mTitleEdit.getText().toString()) && checkText(false, mContentEdit.getText().toString());
    }


    /**
     * Returns true only when the length is within bounds. Otherwise it focuses the field and
     * toasts the matching tip: empty before too short before too long. A title "abc" has length 3,
     * below 4, so it gets the not-enough tip.
     */
    private boolean checkText(boolean isTitle, String text) {

        boolean result = false;

        int minCount = CONTENT_MIN_COUNT;
        int maxCount = CONTENT_MAX_COUNT;
        String minTips = getString(R.string.content_error_not_enough);
        String maxTips = getString(R.string.content_error_too_much);
        String nullTips = getString(R.string.content_error_null);
        if (isTitle) {
            minCount = TILTE_MIN_COUNT;
            maxCount = TITLE_MAX_COUNT;
            minTips = getString(R.string.title_error_not_enough);
            maxTips = getString(R.string.title_error_too_much);
            nullTips = getString(R.string.title_error_null);
        }

        int len = TextUtils.isEmpty(text) ? 0 : text.length();
        String tips = "";
        if (len == 0) {
            tips = nullTips;
        } else if (len < minCount) {
            tips = minTips;
        } else if (len > maxCount) {
            tips = maxTips;
        }

        // A non-empty tip means the check failed.
        if (!TextUtils.isEmpty(tips)) {
            dealCheckError(isTitle);
            ToastUtils.showMessage(this, tips);
        } else {
            result = true;
        }

        return result;
    }

    private void dealCheckError(boolean isTitle) {
        EditText editText = isTitle ? mTitleEdit : mContentEdit;

        // Puts the cursor at the end so the user continues where the text stops.
        editText.setSelection(editText.length());

        boolean requestFocus = editText.requestFocus();
        if (requestFocus) {
            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // When focus is refused, the keyboard is hidden.
            ActivityUtils.hideInputManager(this);
        }
    }

    // 发布群组公告
    private void publishAnnouncement() {
        // Does nothing if a dialog is already showing.
        showProgress(getString(R.string.publish_announcement_loading));
        CreateAnnounceRequest request = new CreateAnnounceRequest();
        CreateAnnounceResponse resp = new CreateAnnounceResponse();
        request.setParam(intentParam.getGroupId(), mTitleEdit.getText().toString(), mContentEdit.getText().toString(), HttpRemoter.openToken);
        NetInterface.doHttpRemote(this, request, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {

                // A response for a finishing activity is ignored; onDestroy closes the dialog
                // instead.
                if (!isFinishing()) {

                    dismissProgress();
                    // A null response closes the dialog with no message.
                    if (response != null) {
                        CreateAnnounceResponse resp = (CreateAnnounceResponse) response;
                        if (resp.isSuccess()) {
                            // The event is posted on the main thread with showPopup set before the
                            // result is returned and the screen closes.
                            AnnouncementChangeEvent announcementChangeEvent = new AnnouncementChangeEvent();
                            announcementChangeEvent.setShowPopup(true);
                            BusProvider.postOnMain(announcementChangeEvent);
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.showMessage(AnnouncementEditActivity.this, resp.getError());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the request is still pending when the activity is destroyed.
        dismissProgress();
    }

    public void showProgress(String str) {
        if (mProgressDialog == null) {
            mProgressDialog = DialogFactory.getProgressDlg(this, str);
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next showProgress creates a fresh dialog.
            mProgressDialog = null;
        }
    }
}
