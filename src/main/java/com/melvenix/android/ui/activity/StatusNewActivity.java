package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientMultipartUploadPacket;
import com.melvenix.android.packet.HttpClientStatusesUpdatePacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Writing a new status.
 */
public class StatusNewActivity extends SwipeBackActivity {

    private static final int REQUEST_TAKE_PHOTO = 31;

    private EditText etContent;
    private ImageView ivPicture;
    /** The photos to post with the text, in the order taken. */
    private final ArrayList<StatusAttachment> mAttachments = new ArrayList<StatusAttachment>();
    private File mPhotoFile;
    private boolean mSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_status_new);
        etContent = (EditText) findViewById(R.id.status_new_content);
        ivPicture = (ImageView) findViewById(R.id.status_new_picture);
        // a check-in shared as a status comes with its text
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            etContent.setText(content);
        }
        findViewById(R.id.status_new_take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoFile = new File(ImageLoaderUtils.getLocalFile(StatusNewActivity.this, ".tempfile"),
                        Utils.getPhotoFileName());
                openCameraCapture(StatusNewActivity.this, REQUEST_TAKE_PHOTO, mPhotoFile);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.status_new_title);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(R.string.status_new_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && mPhotoFile != null && mPhotoFile.length() > 0) {
            StatusAttachment a = new StatusAttachment();
            a.setType(StatusAttachment.AttachmentType.IMAGE);
            a.setOriginalUrl(mPhotoFile.getAbsolutePath());
            mAttachments.add(a);
            ivPicture.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayFileImage(this, mPhotoFile.getAbsolutePath(), ivPicture, R.drawable.timeline_picture_default, false);
        }
    }

    /**
     * Uploads the photos one after another, then posts the text naming them; the screen closes
     * with RESULT_OK when the status is posted.
     */
    private void send() {
        String text = etContent.getText().toString().trim();
        if (mSending) {
            return;
        }
        if (!StringUtils.hasText(text) && mAttachments.isEmpty()) {
            ToastUtils.showMessage(this, getString(R.string.status_notnull));
            return;
        }
        HttpClientStatusesUpdatePacket packet = new HttpClientStatusesUpdatePacket();
        packet.mText = text;
        packet.mAttachments = mAttachments;
        HttpClientMultipartUploadPacket last = null;
        for (StatusAttachment a : mAttachments) {
            HttpClientMultipartUploadPacket upload = new HttpClientMultipartUploadPacket(a.getOriginalUrl(), "image/jpeg");
            upload.setPreBasePacket(last);
            last = upload;
        }
        packet.setPreBasePacket(last);
        mSending = true;
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this,
                new GJHttpCallBack<HttpClientStatusesUpdatePacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientStatusesUpdatePacket p) {
                        mSending = false;
                        Toast.makeText(StatusNewActivity.this, R.string.status_new_sent, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent().putExtra("status", p.mStatus));
                        finish();
                    }

                    @Override
                    public void onFail(int id, HttpClientStatusesUpdatePacket p, AbsException exception) {
                        mSending = false;
                        ToastUtils.showMessage(StatusNewActivity.this, getString(R.string.status_new_failed));
                    }
                });
    }

    /** Opens the camera to take a photo into the file; the result comes to requestCode. */
    public static void openCameraCapture(Activity activity, int requestCode, File file) {
        Utils.openCameraCapture(activity, requestCode, file);
    }
}
