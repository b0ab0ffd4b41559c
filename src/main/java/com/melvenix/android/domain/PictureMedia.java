package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A picture (or a video's cover) of a status in its three sizes, with its type.
 */
public class PictureMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    public String thumbnail_pic;
    public String bmiddle_pic;
    public String original_pic;
    public String contentType = "image/jpeg";
    public boolean hasVideo;
    /** the video's size as shown on the cover, e.g. "1.2M" */
    public String videoSize;
}
