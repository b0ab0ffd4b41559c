/*
 * Holds shared constants: integer result codes for opening a file, the failure text the uncompress
 * code passes to its listener, the lowercase archive extensions that its switch compares against,
 * and names of metadata entries that archives made on macOS contain.
 */
package com.lanretia.filereader.util;

public class EMMFileReaderContants {

    /**
     * Result codes for opening a file; the WPS codes start at 1001, which keeps them apart from
     * the general codes 0 to 3.
     */
    public static final int OPEN_SUCCESS = 0;
    public static final int FILE_NOT_EXIST = 1;
    public static final int OPEN_ERROR = 2;
    public static final int NO_READER = 3;
    public static final int WPS_NOT_INSTALL = 1001;
    public static final int WPS_NOT_OPEN_FILE = 1002;

    /** 不支持的压缩格式，导致解压缩失败 ***/
    public static final String UNCOMPRES_FILE_IS_EMPTY = "uncompres_file_is_empty";

    /**
     * zip 格式
     **/
    public static final String UNCOMPRES_FILE_TYPE_ZIP = "zip";

    /**
     * rar 格式
     **/
    public static final String UNCOMPRES_FILE_TYPE_RAR = "rar";

    /**
     * 7z 格式
     **/
    public static final String UNCOMPRES_FILE_TYPE_7Z = "7z";

    /**
     * tgz 格式
     **/
    public static final String UNCOMPRES_FILE_TYPE_TGZ = "tgz";

    /**
     * These three are whole entry names rather than extensions, unlike the constants around them.
     */
    public static final String UNCOMPRES_FILE_TYPE_MAC = "__MACOSX";

    public static final String UNCOMPRES_FILE_TYPE_DSSTORE = ".DS_Store";

    public static final String UNCOMPRES_FILE_TYPE_DS = "._.DS_Store";

    public static final String UNCOMPRES_FILE_TYPE_TAR = "tar";

}
