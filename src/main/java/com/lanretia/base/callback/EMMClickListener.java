package com.lanretia.base.callback;

import android.content.DialogInterface;

/**
 * Receives link clicks from a dialog together with the link's URL and display text.
 */
public interface EMMClickListener {

    /**
     * 点击链接
     * @param dialogInterface dialogInterface
     * @param url 传入的链接
     * @param text 传入的文本
     */
    void clickLink(DialogInterface dialogInterface, String url, String text);
}
