package com.melvenix.android.domain;

import android.graphics.Bitmap;

import java.io.Serializable;

/** What is shared to another app: title, text, link, icon or a picture. shareType 2 is a picture. */
public class MediaMessage implements Serializable {
    public int shareType;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareIconUrl;
    public transient Bitmap bitmap;
}
