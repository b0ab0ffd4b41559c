package ru.truba.touchgallery.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the vendored touchgallery library (no registry serves it): one image of a gallery,
 * a local picture of the phone or a picture on the server.
 */
public class ImageInfo implements Serializable {

    public String mName;
    /** the shown (thumbnail or local) address */
    public String mUrl;
    public String orignalUrl;
    public String mContentType;
    public long mSize;
    /** 0: a file of the chat server, 1: another server's, -1: a status picture */
    public int fromServer;
    public String idOnServer;
    public String idOnXtServer;
    public int isGifType;
    /** the message has the original picture on the server */
    public boolean isOriginal;
    /** a secret file: no saving or forwarding */
    public boolean isSecFile;
    public String msgId;
    /** local pictures: path, rotation and when it was last changed (seconds) */
    public String mImagePath;
    public int mRotateDegree;
    public long mDateModify;

    public String getImagePath() {
        return mImagePath != null ? mImagePath : mUrl;
    }

    public int getRotateDegree() {
        return mRotateDegree;
    }

    /** the month the picture was last changed, e.g. 2026/12 */
    public String getDateModify() {
        return new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(new Date(mDateModify * 1000L));
    }
}
