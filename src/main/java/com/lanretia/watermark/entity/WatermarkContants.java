/*
 * Integer codes for Watermark.iShowMode and Watermark.iFontStyle. Each group uses distinct powers
 * of two: 1, 2, 4 and 8 for modes, and 1, 2 and 4 for font styles.
 */
package com.lanretia.watermark.entity;

public class WatermarkContants {

    /**
     * 水印展示模式:居中
     */
    public static final int MODEL_CENTER = 1;
    /**
     * 水印展示模式:拉伸适应屏幕
     */
    public static final int MODEL_STRETCHING = 2;
    /**
     * 水印展示模式:按原尺寸平铺
     */
    public static final int MODEL_REPEAT = 4;
    /**
     * 水印展示模式:自定义
     */
    public static final int MODEL_SELF = 8;

    /**
     * 水印字体样式:斜体
     */
    public static final int FONT_STYLE_ITALIC = 1;
    /**
     * 水印字体样式:粗体
     */
    public static final int FONT_STYLE_BOLD = 2;
    /**
     * 水印字体样式:下划线
     */
    public static final int FONT_STYLE_UNDERLINE = 4;


}
