package com.melvenix.android.domain;

import java.io.Serializable;

/** An entry of "my files": a folder or a file (fileInfo set). */
public class KdDirOrFile implements Serializable {
    public KdDocInfos fileInfo;
}
