/*
 * Shows one image full screen with pinch-zoom, reading it from disk or from the sandbox file
 * container, and adds or removes a watermark. onCreate sets the layout, then setData reads every
 * option from the launching intent, decodes the bitmap and attaches the zoom helper. onDestroy
 * later deletes the file when the intent marked it as an online download kept in this app's cache
 * folder. The static launch helper supplies only the path and name, so every other option takes
 * its default.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.lanretia.base.ui.EMMBaseActivity;
import com.lanretia.log.DebugLogger;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.watermark.thirdpart.EMMWatermarkTools;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class EMMAttachmentPhotoActivity extends EMMBaseActivity {

    private ImageView mImageView;

    private String mShowName;
    private String mWatermarkUser;

    private boolean disableWatermark;
    private String filePath;
    private String fileName;
    private boolean isDisableSandbox = false;
    /**
     * Set from the intent; when true, onDestroy may delete the file at filePath.
     */
    private boolean isOnlineFile;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_attachment_photo);
        setSwipeBackEnable(false);
        showBackButton();
        initView();
        // initView must run before setData, because setData writes the decoded bitmap into
        // mImageView.
        setData();
        initLisenter();
    }

    private void initLisenter() {

    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.attachment_iv);
    }

    private void setData() {
        Intent intent = getIntent();
        if (intent != null) {
            filePath = intent.getStringExtra("filePath");
            fileName = intent.getStringExtra("fileName");
            mWatermarkUser = intent.getStringExtra("watermarkUser");
            isDisableSandbox = intent.getBooleanExtra("isDisableSandbox", false);
            disableWatermark = intent.getBooleanExtra("disableWatermark", false);
            isOnlineFile = intent.getBooleanExtra("isOnlineFile",false);
            mShowName = intent.getStringExtra("showName");
        }
        // showName is optional, so the title is null when the launcher did not send it.
        setTitle(mShowName);

        Bitmap bitmap = null;
        // With the sandbox bypassed, filePath is a plain filesystem path; otherwise it is a key
        // inside the container, whose bytes are decoded instead. If there is no container, bitmap
        // stays null and the view stays empty.
        if (isDisableSandbox) {
            bitmap = BitmapFactory.decodeFile(filePath);
        } else {
            FileContainer container = EMMInternalUtil.getFileContainer(EMMAttachmentPhotoActivity.this);
            if (container != null) {
                byte[] bytes = container.getBytes(filePath);
                bitmap = Bytes2Bimap(bytes);
            }
        }
        // The watermark is applied or removed even when decoding failed. Without a watermarkUser
        // extra the user passed is null.
        if (disableWatermark) {
            EMMWatermarkTools.removeWaterMark(this);
        } else {
            EMMWatermarkTools.createWaterMark(this, mWatermarkUser);
        }
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.update();
        }
    }
    /**
     * Returns null for an empty array; decodeByteArray also returns null when the bytes are not an
     * image it can decode.
     */
    public  Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isOnlineFile){
            // Only paths inside this package's files/cache/emm folder are deleted, for example one
            // containing data/data/<package>/files/cache/emm/x.png; other online paths are kept.
            if(filePath.contains("data/data/"+getPackageName()+"/files/cache/emm/")) {
                DebugLogger.log(Log.VERBOSE, "EMMAttachmentPhotoActivity", "online file");
                File file = new File(filePath);
                file.delete();
            }
        }
    }
    /**
     * Only the path and name are sent, so the image is read through the sandbox container, the
     * watermark is created, and the file is never deleted.
     */
    public static void launch(Context context, String filePath, String fileName) {
        Intent intent = new Intent(context, EMMAttachmentPhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }
}
