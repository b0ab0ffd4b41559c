/*
 * Holds the options a file reader runs with as a plain mutable bean: the reader type, whether the
 * watermark is disabled, its text and colour, screenshot blocking, a hook flag and whether the
 * sandbox is bypassed. It is Serializable so that a whole instance can travel as an Intent extra.
 * EMMUncompresResultActivity reads one back from the "file_read_setting" extra and builds its own
 * copy from it.
 */
package com.lanretia.filereader.entity;

import com.lanretia.filereader.util.EMMFileReaderType;

import java.io.Serializable;

public class EMMFileReaderSettings implements Serializable {

    private EMMFileReaderType type;
    private boolean disableWatermark;
    private String watermarkText;
    /**
     * Stays 0 unless it is set.
     */
    private int watermarkColor;
    /**
     * All the booleans start false, so a new instance has the watermark and sandbox not disabled,
     * and screenshot blocking and the hook off.
     */
    private boolean isScreenshotForbid;

    /**
     * EMMUncompresResultActivity always sets this to true on the copy it passes to each
     * EMMFileReader.
     */
    private boolean isHook;

    private boolean isDisableSandbox;

    public EMMFileReaderType getType() {
        return type;
    }

    public boolean isDisableWatermark() {
        return disableWatermark;
    }

    public void setDisableWatermark(boolean disableWatermark) {
        this.disableWatermark = disableWatermark;
    }

    public void setType(EMMFileReaderType type) {
        this.type = type;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public int getWatermarkColor() {
        return watermarkColor;
    }

    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    public boolean isScreenshotForbid() {
        return isScreenshotForbid;
    }

    public void setScreenshotForbid(boolean screenshotForbid) {
        isScreenshotForbid = screenshotForbid;
    }

    public boolean isHook() {
        return isHook;
    }

    public void setHook(boolean hook) {
        isHook = hook;
    }

    public boolean isDisableSandbox() {
        return isDisableSandbox;
    }

    public void setDisableSandbox(boolean disableSandbox) {
        isDisableSandbox = disableSandbox;
    }
}
