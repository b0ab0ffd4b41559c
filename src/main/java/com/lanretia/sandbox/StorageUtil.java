package com.lanretia.sandbox;

import android.content.Context;

import com.lanretia.sandbox.container.DataContainer;
import com.lanretia.sandbox.container.FileContainer;
import com.lanretia.sandbox.container.SharedPreFile;
import com.lanretia.sandbox.util.MD5FileUtil;

import java.io.File;

/**
 * 沙盒存储位置: each user has a folder of the app's private files named by the MD5 of the user
 * name, holding the data containers (data/) and the file container (files/).
 */
public class StorageUtil {

    static final String SANDBOX_DIR = "emm_sandbox";

    public static File getUserDir(Context context, String userName) {
        return new File(new File(context.getFilesDir(), SANDBOX_DIR), MD5FileUtil.getMD5String(userName));
    }

    public static DataContainer getDataContainer(Context context, String userName, String dataFile, boolean isEncrypt) {
        File file = new File(new File(getUserDir(context, userName), "data"), dataFile + ".dat");
        return new DataContainer(file, isEncrypt);
    }

    public static FileContainer getFileContainer(Context context, String userName) {
        return new FileContainer(new File(getUserDir(context, userName), "files"));
    }

    public static SharedPreFile getSharedFileContainer(Context context, String filename) {
        if (context == null) {
            return null;
        }
        return new SharedPreFile(filename, context);
    }
}
