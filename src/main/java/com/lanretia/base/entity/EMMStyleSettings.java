/*
 * Holds three string values for PIN text, title text and title background; each is null until set,
 * and the setters store any string, including null, without parsing it. Unlike the sibling entity
 * classes, it is not Serializable.
 */
package com.lanretia.base.entity;

/**标题栏及PIN的样式设置
 */
public class EMMStyleSettings {

    private String pinTextColor;
    private String titleTextColor;
    private String titleBackgroudColor;

    public String getPinTextColor() {
        return pinTextColor;
    }

    public void setPinTextColor(String pinTextColor) {
        this.pinTextColor = pinTextColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getTitleBackgroudColor() {
        return titleBackgroudColor;
    }

    public void setTitleBackgroudColor(String titleBackgroudColor) {
        this.titleBackgroudColor = titleBackgroudColor;
    }

}
