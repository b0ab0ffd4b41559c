package com.melvenix.android.domain;

import java.io.Serializable;

/** An entry of "my files": a folder (dirInfo set) or a file (fileInfo set). */
public class KdDirOrFile implements Serializable {
    public KdDocInfos fileInfo;
    public KdDirInfo dirInfo;
}
