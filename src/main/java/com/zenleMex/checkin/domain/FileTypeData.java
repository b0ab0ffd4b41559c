package com.zenleMex.checkin.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * What a file list tab has loaded so far: the files, the next page to ask for and whether the
 * last page has come.
 */
public class FileTypeData {
    public List<KdFileInfo> fileInfoList = new ArrayList<KdFileInfo>();
    public int pageNum = 1;
    public boolean isLoadAll;
}
