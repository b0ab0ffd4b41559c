package com.dornemex.eas.eclite.controller;

import android.graphics.Point;

/**
 * 消息图片的尺寸
 */
public class ImageController {

    /** 大图（全屏查看）的宽高 */
    public static final Point BigSize = new Point(720, 1280);
    /** 列表里的缩略图 */
    public static final Point SmallSize = new Point(180, 180);
}
