/*
 * Lets a download service push an attachment's updated state to a listener.
 */
package com.lanretia.browser.service;

import com.lanretia.browser.entity.Attachment;

public interface DownloadProgressListenter {
    void onProgress(Attachment attachment);
}
