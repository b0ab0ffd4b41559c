/*
 * A thin static entry point that hands a URI and listener to EMMFileUncompresUtil to decompress
 * the file, with no logic of its own.
 */
package com.lanretia.filereader;

import android.content.Context;
import android.net.Uri;

import com.lanretia.filereader.listener.EMMFielUncompresListener;
import com.lanretia.filereader.util.EMMFileUncompresUtil;

public class EMMCompressHelper {
    /**
     * 解压文件-根据URI
     */
    public static void onCompresFileByUri(Context context, Uri uri, EMMFielUncompresListener listener) {
        EMMFileUncompresUtil.onFileUnCompresByUri(context, uri, listener);
    }
}
