package com.lanretia.base.util;

import java.io.File;

/**
 * Where the virtual space keeps its storage: its root (set once the sandbox is open) and the
 * folder of the attachments downloaded inside it.
 */
public class VirtualAppContants {
    public static String VP_STORAGE_ROOT_PATH = "";
    public static String VP_STORAGE_ATTACHMENT_PATH = "attachment";

    /** Sets the root; the attachment folder follows it. */
    public static void setVpStorageRootPath(String rootPath) {
        VP_STORAGE_ROOT_PATH = rootPath;
        VP_STORAGE_ATTACHMENT_PATH = rootPath + File.separator + "attachment";
    }
}
