/*
 * Shows one image with pinch-zoom and titles it by its file name. launch() packs a path, a display
 * name and a sandbox flag into an Intent. onCreate binds the views, loads the image in setData and
 * wires the back button. With the sandbox flag set, the image is decoded either from the Intent's
 * data URI or from the plain file at path. Otherwise its bytes come from the FileContainer for
 * that path. Decoding runs on the UI thread, and nothing is shown when the bytes are empty or do
 * not decode.
 */
package com.lanretia.filereader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretia.filereader.R;
import com.lanretia.sandbox.EMMInternalUtil;
import com.lanretia.sandbox.container.FileContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片格式附件查看
 * 
 */

public class EMMAttachmentPhotoActivity extends Activity {
    private ImageButton mBackImg;

    private ImageView mImageView;

    private String path;
    private TextView mTitleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emm_activity_attachment_photo);
        // initView must run before setData, because setData writes into mTitleTv and mImageView.
        initView();
        setData();
        initLisenter();
    }

    /**
     * 事件监听
     */
    private void initLisenter() {
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The on-screen back button behaves the same as the system back key.
                onBackPressed();
            }
        });

    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.attachment_iv);
        mTitleTv = (TextView) findViewById(R.id.title_content);

        mBackImg = (ImageButton) findViewById(R.id.title_action_left);
        mBackImg.setVisibility(View.VISIBLE);
    }

    /**
     * 填充数据
     */
    private void setData() {
        path = getIntent().getStringExtra("path");

        Uri uri = null;
        // The data URI is read only when no path extra was given, so an Intent built by launch()
        // with a non-empty path never uses the URI.
        if (TextUtils.isEmpty(path)) {
            uri = getIntent().getData();
        }

        String name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            // When there is no name extra, the title falls back to the last path segment. For
            // example, "/sdcard/pics/b.png" gives "b.png". A path with no "/" leaves name unset.
            String uripath = uri != null ? uri.getPath() : path;
            int index = uripath.lastIndexOf("/");
            if (index != -1) {
                name = uripath.substring(index + 1);
            }
        }

        mTitleTv.setText(name);

        boolean disableSandbox = getIntent().getBooleanExtra("disable_sandbox", false);

        setTitle(name);
        if (disableSandbox) {
            // the file it is given, or else the intent's URI
            Bitmap bitmap = uri != null ? uri2Bitmap(uri) : Bytes2Bimap(file2byte(path));
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);

                // PhotoViewAttacher adds zoom and pan to the ImageView. update() is called after
                // the bitmap is set so that it recomputes for the new drawable.
                PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
                mAttacher.update();
            }

        } else {
            FileContainer container = EMMInternalUtil.getFileContainer(this);
            if (container != null) {
                // The same path is looked up inside the container instead of on disk. If
                // getFileContainer returns null, the view stays empty.
                byte[] bytes = container.getBytes(path);

                Bitmap bm = Bytes2Bimap(bytes);
                if (bm != null) {
                    mImageView.setImageBitmap(bm);
                    PhotoViewAttacher mAttacher = new PhotoViewAttacher(mImageView);
                    mAttacher.update();
                }
            }

        }

    }

    /**
     * 字符数组转bitmap
     * 
     * @param bytes
     * @return
     */
    public Bitmap Bytes2Bimap(byte[] bytes) {
        // Null or zero-length input returns null without decoding. decodeByteArray also returns
        // null for bytes that are not an image.
        if (bytes != null && bytes.length != 0) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * 启动EMMAttachmentPhotoActivity
     *
     * @param context
     * @param path
     */
    public static void launch(Context context, String path, String name, boolean isDisableSandbox) {

        Intent intent = new Intent(context, EMMAttachmentPhotoActivity.class);
        // NEW_TASK lets callers start this from a non-Activity Context, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("path", path);
        intent.putExtra("name", name);
        intent.putExtra("disable_sandbox", isDisableSandbox);
        context.startActivity(intent);

    }

    /*
     * 读取本地文件转成byte[]
     */
    public static byte[] file2byte(String filePath) {
        // Stays null, and is returned as null, when the file cannot be opened or read.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                // read returns -1 at end of file, and the last chunk may be short, so only n bytes
                // are copied. For example, a 2500-byte file is read as 1024, 1024 and 452 bytes.
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public Bitmap uri2Bitmap(Uri uri) {
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                // openInputStream throws FileNotFoundException when the content cannot be opened.
                // That case returns null, as does a stream that does not decode.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

}
