/*
 * Serializable value object for one watermark policy: overall transparency, display mode, start
 * position, size, text color, font style, face and size, line and column spacing, content pattern,
 * and policy id. EMMWatermark converts it to and from JSON, and EMMWatermarkDataUtil stores those
 * strings. The setters do no validation, so unset ints stay 0 and unset strings stay null.
 * EMMWatermarkDataUtil.clearById finds entries by the policy id.
 */
package com.lanretia.watermark.entity;

import java.io.Serializable;

public class Watermark implements Serializable {

    private int iWatermarkTransparent;        // 整个水印的透明度
    /**
     * The values 1, 2, 4 and 8 equal WatermarkContants' MODEL_CENTER, MODEL_STRETCHING,
     * MODEL_REPEAT and MODEL_SELF.
     */
    private int iShowMode;                    // 1 - 居中，2 - 拉伸适应屏幕  4 铺满  8自定义

    private int iXStart;                // 水印文字开始位置
    private int iYStart;
    private int iWidth;                    // 不平铺的时候，水印的宽高
    private int iHeight;

    private String strColor;                // 文字前景颜色
    /**
     * The values 1, 2 and 4 equal WatermarkContants' FONT_STYLE_ITALIC, FONT_STYLE_BOLD and
     * FONT_STYLE_UNDERLINE.
     */
    private int iFontStyle;            // 1 斜体 2 粗体 4 下划线
    private String strFontFaceName;        // 字体
    private int iFontSize;                // 字体尺寸
    private int iLineSpacing;        // 行间距
    private int iColumnSpacing;        //列间距
    private String strContentPattern;    // 文字格式

    /**
     * EMMWatermarkDataUtil.clearById compares this value, with equals, against the requested id to
     * pick the entry to remove.
     */
    private String uidsecpolicyid;


    public String getStrContentPattern() {
        return strContentPattern;
    }

    public void setStrContentPattern(String strContentPattern) {
        this.strContentPattern = strContentPattern;
    }

    public int getiWatermarkTransparent() {
        return iWatermarkTransparent;
    }

    public void setiWatermarkTransparent(int iWatermarkTransparent) {
        this.iWatermarkTransparent = iWatermarkTransparent;
    }

    public int getiShowMode() {
        return iShowMode;
    }

    public void setiShowMode(int iShowMode) {
        this.iShowMode = iShowMode;
    }

    public int getiXStart() {
        return iXStart;
    }

    public void setiXStart(int iXStart) {
        this.iXStart = iXStart;
    }

    public int getiYStart() {
        return iYStart;
    }

    public void setiYStart(int iYStart) {
        this.iYStart = iYStart;
    }

    public int getiWidth() {
        return iWidth;
    }

    public void setiWidth(int iWidth) {
        this.iWidth = iWidth;
    }

    public int getiHeight() {
        return iHeight;
    }

    public void setiHeight(int iHeight) {
        this.iHeight = iHeight;
    }

    public String getStrColor() {
        return strColor;
    }

    public void setStrColor(String strColor) {
        this.strColor = strColor;
    }

    public int getiFontStyle() {
        return iFontStyle;
    }

    public void setiFontStyle(int iFontStyle) {
        this.iFontStyle = iFontStyle;
    }

    public String getStrFontFaceName() {
        return strFontFaceName;
    }

    public void setStrFontFaceName(String strFontFaceName) {
        this.strFontFaceName = strFontFaceName;
    }

    public int getiFontSize() {
        return iFontSize;
    }

    public void setiFontSize(int iFontSize) {
        this.iFontSize = iFontSize;
    }

    public int getiLineSpacing() {
        return iLineSpacing;
    }

    public void setiLineSpacing(int iLineSpacing) {
        this.iLineSpacing = iLineSpacing;
    }

    public int getiColumnSpacing() {
        return iColumnSpacing;
    }

    public void setiColumnSpacing(int iColumnSpacing) {
        this.iColumnSpacing = iColumnSpacing;
    }

    /**
     * clearById calls equals on the returned value, so each stored watermark is expected to carry
     * an id.
     */
    public String getUidsecpolicyid() {
        return uidsecpolicyid;
    }

    public void setUidsecpolicyid(String uidsecpolicyid) {
        this.uidsecpolicyid = uidsecpolicyid;
    }
}
