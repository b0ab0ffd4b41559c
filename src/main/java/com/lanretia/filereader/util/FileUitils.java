package com.lanretia.filereader.util;

import java.io.File;

/**
 * File helpers of the office viewer screen.
 */
public class FileUitils {

    /** The MIME type of the file by its extension (the same table ThirdPartAppUtil uses). */
    public static String getMIMEType(File file) {
        return ThirdPartAppUtil.getMIMEType(file.getName());
    }
}
