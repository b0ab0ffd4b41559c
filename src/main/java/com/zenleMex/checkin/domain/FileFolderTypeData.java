package com.zenleMex.checkin.domain;

/**
 * One level of an opened folder: its id and what of its content has been loaded.
 */
public class FileFolderTypeData extends FileTypeData {
    public final String pFolderId;

    public FileFolderTypeData(String folderId) {
        pFolderId = folderId;
    }
}
