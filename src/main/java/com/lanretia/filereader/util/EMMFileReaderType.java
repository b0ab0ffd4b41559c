/*
 * Lists the kinds of reader that can open a file.
 */
package com.lanretia.filereader.util;

public enum EMMFileReaderType {

    WPS,
    THIRD,
    LIBEROFFICE,
    EMM
}
